/*
 * Screen that lists the stored call history. onCreate attaches an ArcAdapter to the RecyclerView
 * and fills it from KRUtil.loadList. Tapping the bottom box toggles delete mode, and the back icon
 * closes the screen.
 */
package com.calvavia.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvavia.KRUtil
import com.calvavia.anyalltaxi.jungup.R

class CallHistoryActivity : AppCompatActivity() {


    lateinit var rvRecycler : RecyclerView
    lateinit var arcAdapter: ArcAdapter
    lateinit var ivBack: ImageView
    lateinit var remove: TextView
    lateinit var bottomBox: LinearLayout

    /**
     * Delete-mode flag; it starts false, so rows first show the result label, and it is mirrored
     * into arcAdapter.visible.
     */
    private var change: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_history)


        rvRecycler = findViewById(R.id.rvRecycler)
        arcAdapter = ArcAdapter(this)
        rvRecycler.adapter = arcAdapter
        // The list is loaded once here, so history added while this screen is paused is not shown
        // on resume.
        arcAdapter.callList = KRUtil.loadList()



        insertData()
        // These views must be found before the listeners below use them.
        remove = findViewById(R.id.remove)
        bottomBox = findViewById(R.id.bottomBox)
        ivBack = findViewById(R.id.ivBack)


        bottomBox.setOnClickListener {
            // Flips between normal and delete mode and sets the button text to match.
            if (change == true) {
                change = false
                remove.text = "삭제"
                arcAdapter.visible = false
            } else {
                change = true
                remove.text = "완료"
                arcAdapter.visible = true
            }
            // A full rebind is needed because rows read visible only when bound.
            arcAdapter.notifyDataSetChanged()
        }
        // The back icon closes this screen.
        ivBack.setOnClickListener {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()

        insertData()

    }


    fun insertData() {
    }
}
