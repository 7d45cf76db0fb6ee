package com.calvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CallDto;
import com.calvavia.util.Finals;
import com.calvavia.util.Funcs;
import com.calvavia.util.Vars;

/**
 * Rows of Vars.callHistoryList, read live, so callers must call notifyDataSetChanged after the
 * list changes. Each row shows the same texts as ArcAdapter's, with the result label and without
 * the delete button.
 */
public class CallAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public CallAdapter(Context c) {
        context = c;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Drops the context and inflater; the adapter must not be used afterwards.
     */
    public void recycle() {
        inflater = null;
        context = null;
    }

    public int getCount() {
        return Vars.callHistoryList.size();
    }

    public Object getItem(int position) {
        return Vars.callHistoryList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text is set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_information, parent, false);
        }

        CallDto dto = Vars.callHistoryList.get(position);

        TextView call = (TextView) convertView.findViewById(R.id.call);
        TextView done = (TextView) convertView.findViewById(R.id.done);

        TextView start = (TextView) convertView.findViewById(R.id.start);
        TextView startPlace = (TextView) convertView.findViewById(R.id.startPlace);
        TextView startTime = (TextView) convertView.findViewById(R.id.startTime);

        TextView end = (TextView) convertView.findViewById(R.id.end);
        TextView endPlace = (TextView) convertView.findViewById(R.id.endPlace);
        TextView endTime = (TextView) convertView.findViewById(R.id.endTime);
        TextView remove = (TextView) convertView.findViewById(R.id.delete);

        call.setText(dto.getDateStr((byte) 0));
        // Like ArcAdapter, this expects res to be 0..4.
        done.setText("[" + Funcs.onlyStr(Finals.resStr[dto.getRes()]) + "]");

        start.setText("출발");
        startPlace.setText((dto.getStartgu() + " " + dto.getStartdetails() + " " + dto.getStartname()).trim());
        startTime.setText(dto.getDateStr((byte) 1));

        end.setText("도착");
        endPlace.setText((dto.getEndgu() + " " + dto.getEnddetails() + " " + dto.getEndname()).trim());
        endTime.setText(dto.getDateStr((byte) 3));

        // This list has no delete mode.
        remove.setVisibility(View.GONE);
        done.setVisibility(View.VISIBLE);

        return convertView;
    }
}
