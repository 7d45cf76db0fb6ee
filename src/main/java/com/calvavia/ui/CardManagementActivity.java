/*
 * Lists the user's payment cards from the server and lets the user make one the payment card by
 * tapping its row, delete one with its remove icon, or close with Finals.RESULT_REG_CARD to ask
 * for a new card. Each request is an OkHttp enqueue whose callback reads the body on a background
 * thread and posts the UI work to the main thread. Vars.cardList holds the parsed list and feeds
 * the dialogs by position. setMainCard always ends in getCardList. removeCard ends in setMainCard
 * or getCardList. getCardList calls setMainCard when no card has cate "1".
 */
package com.calvavia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CardDto;
import com.calvavia.util.Finals;
import com.calvavia.util.Vars;
import com.norlelin.lottieproegressdialog.LottieProgressDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import timber.log.Timber;

public class CardManagementActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View v01 = null;
    private ListView lv = null;
    private CardAdapter cardAdapter = null;

    private LinearLayout cardAdd = null;


    /**
     * Progress dialog shown only while getCardList is waiting; null when nothing is showing.
     */
    private LottieProgressDialog loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_management);

        lv = (ListView) findViewById(R.id.chLV01);

        v01 = findViewById(R.id.chV01);

        cardAdd = findViewById(R.id.cardAdd);


        lv.setOnItemClickListener(this);

        v01.setOnClickListener(this);

        cardAdd.setOnClickListener(this);


        // The adapter starts empty and is filled when the first getCardList response arrives.
        cardAdapter = new CardAdapter(this);
        lv.setAdapter(cardAdapter);


        initController();
    }


    private void initController() {
        getCardList();
    }

    /**
     * The null check and reset make repeat calls harmless; the failure and response paths of
     * getCardList both call it.
     */
    private void hideLoadingDialog() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chV01) {
            finish();
        } else if (v.getId() == R.id.cardAdd) {
            // The result code tells the launching screen that a new card was requested; this
            // screen registers nothing itself.
            setResult(Finals.RESULT_REG_CARD);
            finish();

        } else if (v.getId() == R.id.rlRemove) {
            // The tag is the row position as a string, set in getView; a tag of "2" selects
            // Vars.cardList.get(2), which works because the adapter list is an in-order copy of
            // Vars.cardList.
            int index = Integer.parseInt((String) v.getTag());
            showDialogDeleteCard(Vars.cardList.get(index).getCardid());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes Vars.cardList directly.
        showDialogSetMainCard(Vars.cardList.get(position).getCardid());
    }

    /**
     * Only the confirm button calls setMainCard; cancel just shows a toast and changes nothing.
     */
    void showDialogSetMainCard(String cardID) {
        new AlertDialog.Builder(this).setTitle("결제카드 변경").setMessage("이 카드를 결제카드로 변경 하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setMainCard(cardID);
            }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(CardManagementActivity.this, "변경 취소", Toast.LENGTH_SHORT).show();
            }
        }).create().show();
    }


    void showDialogDeleteCard(String cardID) {
        new AlertDialog.Builder(this).setTitle("카드 삭제").setMessage("카드를 삭제 하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeCard(cardID + "");

            }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Sends the delete as a GET to Finals.CARD_REMOVE and always returns false at once; the
     * outcome arrives in the callback. A failed request is only logged, so the list is not
     * reloaded.
     */
    public Boolean removeCard(String cardID) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Finals.CARD_REMOVE(cardID)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("SYJ Response:" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final ResponseBody body = response.body();
                // OkHttp callbacks run on a background thread, so the body is read here (the main
                // thread may not use the network) and the UI work is posted to the main thread.
                if (body != null) {
                    final String RESPONSE = body.string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Timber.d("setMainCard : " + RESPONSE);// closed error prevent call twice.

                                // Vars.cardList still holds the list from before the delete.
                                // Deleting A from [A, B, C] makes B, the first other id, the
                                // payment card, which then reloads. Deleting B makes A the payment
                                // card again. With one card left, the list is just reloaded.
                                if (Vars.cardList.size() > 1) {
                                    for (int i = 0; i < Vars.cardList.size(); i++) {
                                        String cardId = Vars.cardList.get(i).getCardid();
                                        if (cardId.compareTo(cardID) != 0) {
                                            setMainCard(cardId);
                                            break;
                                        }
                                    }
                                } else {
                                    getCardList();
                                }


                            } catch (Exception e) {
                                System.out.println("SYJ Response:e " + e.toString());
                                e.printStackTrace();
                                Toast.makeText(CardManagementActivity.this, "카드 변경에 실패 하였습니다. ", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });


        return false;
    }

    /**
     * Fetches Finals.CARD_CHECK_URL, a JSON array of objects with cate, cardnum, cardname, cardid
     * and custid, where cate "1" marks the payment card. Returns false at once; the result arrives
     * through Vars.cardList and the adapter.
     */
    public Boolean getCardList() {
        // A reply that comes after the screen has closed loads nothing: no dialog on a dead window.
        if (isFinishing() || isDestroyed()) return false;
        loading = new LottieProgressDialog(this, true, 100, 100, 80, 80, "young_loading.json", null, null);
        loading.show();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Finals.CARD_CHECK_URL()).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("SYJ Response:" + e.toString());
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final ResponseBody body = response.body();
                if (body != null) {
                    final String RESPONSE = body.string(); // read off the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Boolean hasMain = false;
                            try {
                                Log.d("Mains", "onResponse -- " + RESPONSE);
                                // Cleared before parsing so the list reflects only this response.
                                // A JSONException, such as a missing key from getString, stops the
                                // loop and keeps the cards added before it.
                                Vars.cardList.clear();

                                JSONArray jsonArray = new JSONArray(RESPONSE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String cate = jsonArray.getJSONObject(i).getString("cate");
                                    String cardnum = jsonArray.getJSONObject(i).getString("cardnum");
                                    String cardname = jsonArray.getJSONObject(i).getString("cardname");
                                    String cardid = jsonArray.getJSONObject(i).getString("cardid");
                                    String custid = jsonArray.getJSONObject(i).getString("custid");
                                    if (cate.compareTo("1") == 0) {
                                        hasMain = true;
                                    }
                                    CardDto carditem = new CardDto();
                                    carditem.setCate(cate);
                                    carditem.setCardnum(cardnum);
                                    carditem.setCardname(cardname);
                                    carditem.setCardid(cardid);
                                    carditem.setCustid(custid);

                                    Vars.cardList.add(carditem);
                                }
                            } catch (Exception e) {
                                System.out.println("SYJ Response:e " + e.toString());
                                e.printStackTrace();
                            }
                            // If cards exist but none has cate "1", the first card is made the
                            // payment card. That call reloads the list, so the adapter is
                            // refreshed only on that next fetch. An empty list goes to the else
                            // branch and shows no rows.
                            if (Vars.cardList.size() > 0 && hasMain == false) {
                                setMainCard(Vars.cardList.get(0).getCardid());
                            } else {
                                // The adapter gets its own copy, so the next clear of
                                // Vars.cardList does not empty the rows on screen before new data
                                // arrives.
                                ArrayList<CardDto> arr = new ArrayList<>();

                                for (int i = 0; i < Vars.cardList.size(); i++) {
                                    arr.add(Vars.cardList.get(i));
                                }
                                cardAdapter.setItemData(arr);
                                cardAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Runs whether or not a body came back, and may run before the posted runnable
                // does.
                hideLoadingDialog();
            }
        });
        return false;
    }

    /**
     * Sends a GET to Finals.CARD_SET_MAIN and reloads the list for any response that has a body.
     * The response text is only logged, not checked. A failed request is only logged.
     */
    public Boolean setMainCard(String cardId) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Finals.CARD_SET_MAIN(cardId)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("SYJ Response:" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final ResponseBody body = response.body();
                if (body != null) {
                    final String RESPONSE = body.string(); // read off the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Timber.d("setMainCard : " + RESPONSE);

                                getCardList();
                            } catch (Exception e) {
                                System.out.println("SYJ Response:e " + e.toString());
                                e.printStackTrace();
                                Toast.makeText(CardManagementActivity.this, "카드 변경에 실패 하였습니다. ", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });


        return false;
    }


    /**
     * Renders one row per card from its own list. A row with cate "1" gets the payment-card label
     * prefix and a pink background, and every other row a white one.
     */
    public class CardAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        private ArrayList<CardDto> mChildList = null;

        public CardAdapter(Context c) {
            context = c;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mChildList = new ArrayList<CardDto>();
        }

        /**
         * Replaces the list reference without redrawing; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setItemData(ArrayList<CardDto> cList) {
            mChildList = cList;
        }

        public int getCount() {

            return mChildList.size();
        }

        /**
         * Always null; clicks work from the position into Vars.cardList instead.
         */
        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are safe to reuse because every branch below resets the text, tag and
            // background.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_card_info, null);
            }

            TextView tvCardName = (TextView) convertView.findViewById(R.id.tvCardName);
            TextView tvCardNum = (TextView) convertView.findViewById(R.id.tvCardNum);

            RelativeLayout removeLayout = convertView.findViewById(R.id.rlRemove);
            RelativeLayout bg = convertView.findViewById(R.id.rlBg);


            tvCardNum.setText(mChildList.get(position).getCardnum() + "");
            // The position travels as a string tag and is parsed back in onClick.
            removeLayout.setTag(position + "");
            // The cast requires the adapter to be built with a CardManagementActivity context, as
            // onCreate does.
            removeLayout.setOnClickListener((CardManagementActivity) this.context);
            if (mChildList.get(position).getCate().compareTo("1") == 0) {
                tvCardName.setText("결제카드 : " + mChildList.get(position).getCardname());
                bg.setBackgroundColor(Color.parseColor("#e2a6b4"));
            } else {
                tvCardName.setText(mChildList.get(position).getCardname() + "");
                bg.setBackgroundColor(Color.parseColor("#ffffff"));

            }

            return convertView;
        }


    }


}
