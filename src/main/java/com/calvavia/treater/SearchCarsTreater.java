/*
 * Turns a list of car records into map markers stored in Vars.carMarkers, capped at ten, and asks
 * the main screen to draw them. Existing items are removed first. An empty list sets the array to
 * null, and a bad record sets it to an empty array without calling createMarker.
 */
package com.calvavia.treater;

import android.util.Log;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;

import timber.log.Timber;

public class SearchCarsTreater extends Thread {
    private List<Object> list = new ArrayList<>();

    /**
     * Copies the caller's list and then clears it, so the thread keeps the only reference to these
     * records.
     */
    public SearchCarsTreater(List<Object> param) {
        list.addAll(param);
        param.clear();
    }

    @Override
    public void run() {
        ((MainFuncs) Vars.mContext).removeItems((byte) 0);
        try{
            int length = list.size();
            if (length == 0) {
                Vars.carMarkers = null;
            } else {
                // Only the first ten records are used. For example, 14 records produce a
                // 10-element marker array.
                if (length > 10)
                    length = 10;
                Vars.carMarkers = new MapPOIItem[length];
                HashMap<String, Object> obj = null;
                // A byte counter is enough because length is at most 10.
                for (byte i = 0; i < length; i++) {
                    obj = (HashMap<String, Object>) list.get(i);
                    MapPOIItem marker = new MapPOIItem();
                    marker.setItemName("운행중");
                    marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    marker.setCustomImageResourceId(R.drawable.taxi);
                    marker.setCustomImageAutoscale(true);
                    double px = Double.parseDouble(obj.get("px").toString());
                    double py = Double.parseDouble(obj.get("py").toString());
                    // py is passed as the first (latitude) argument and px as the second
                    // (longitude). A missing or non-numeric px or py throws, and the catch below
                    // replaces the partly built array.
                    marker.setMapPoint(MapPoint.mapPointWithGeoCoord(py, px));
                    marker.setCustomImageAnchor(0.5f, 0.5f);
                    Vars.carMarkers[i] = marker;
                }
            }

            ((MainFuncs)Vars.mContext).createMarker();
        } catch(Exception e){
            Timber.e(Log.getStackTraceString(e));
            // The array is reset to empty rather than null, and createMarker is not called on this
            // path.
            Vars.carMarkers = new MapPOIItem[0];
        }
    }
}
