/*
 * Shows a list of CallDto records as cell_information rows in a RecyclerView. The list comes from
 * KRUtil.loadList via the history screen. The visible flag switches each row between a result
 * label and a delete button. A delete removes the entry, saves the rest with KRUtil.saveList and
 * rebinds every row.
 */
package com.calvavia.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvavia.KRUtil
import com.calvavia.anyalltaxi.jungup.R
import com.calvavia.dto.CallDto
import com.calvavia.util.Finals
import com.calvavia.util.Funcs

class ArcAdapter(val context: Context): RecyclerView.Adapter<ArcAdapter.ViewHolder>() {

    /**
     * Shown and changed in place, and written back whole on delete, so it should be the stored
     * history list.
     */
    var callList: MutableList<CallDto> = mutableListOf()
    /**
     * Read only while binding, so a change shows only after the rows are rebound.
     */
    var visible: Boolean = false

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(i: CallDto, p:Int) {
            val call = itemView.findViewById<TextView>(R.id.call)
            val done = itemView.findViewById<TextView>(R.id.done)

            val start = itemView.findViewById<TextView>(R.id.start)
            val startPlace = itemView.findViewById<TextView>(R.id.startPlace)
            val startTime = itemView.findViewById<TextView>(R.id.startTime)

            val end = itemView.findViewById<TextView>(R.id.end)
            val endPlace = itemView.findViewById<TextView>(R.id.endPlace)
            val endTime = itemView.findViewById<TextView>(R.id.endTime)
            val remove = itemView.findViewById<TextView>(R.id.delete)
            val index = itemView.findViewById<TextView>(R.id.index)

            // Three date strings come from getDateStr with arguments 0, 1 and 3, for the call,
            // start and end labels.
            call.text = i.getDateStr(0)
            // res is converted with toInt() and used as an index into Finals.resStr, so it must
            // fall inside that array.
            done.text = "["+ Funcs.onlyStr(Finals.resStr[i.res.toInt()])+"]"

            start.text = "출발"
            // trim drops leading and trailing chars up to space, but not inner gaps: gu "A",
            // details "" and name "B" give "A  B".
            startPlace.text = (i.startgu + " " + i.startdetails + " " + i.startname).trim { it <= ' ' }
            startTime.text = i.getDateStr(1)

            end.text = "도착"
            endPlace.text = (i.endgu + " " + i.enddetails + " " + i.endname).trim { it <= ' ' }
            endTime.text = i.getDateStr(3)

            // The row's position is stored as text so the delete listener can read it back.
            index.text = p.toString()


            if(visible){
                remove.visibility = View.VISIBLE
                done.visibility = View.GONE
            }else{
                remove.visibility = View.GONE
                done.visibility = View.VISIBLE
            }
            // The position is read from the label at click time rather than taken from p.
            remove.setOnClickListener { v: View? ->

                var position = index.text.toString().toInt()
                // The listener removes from the list and saves it, then notifyDataSetChanged
                // rebinds every row so the index labels are renumbered after removal.
                callList.removeAt(position)
                KRUtil.saveList(callList)
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Logs the item count to stdout on each call.
     */
    override fun getItemCount(): Int {
        var result = "리사이클러뷰 아이탬 갯수 : " + callList.size
        System.out.println(result)
        return callList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.cell_information, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(callList[position], position)
    }
}
