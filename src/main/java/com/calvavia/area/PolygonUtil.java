/*
 * Decides whether a point lies inside any polygon listed in Vars.areaDataList, where each run of
 * consecutive rows sharing one "wid" value gives one polygon's vertices in order. isInArea walks
 * the rows and feeds vertices through addPoi into a scratch instance. At each wid change it tests
 * the finished run, and the first run containing the point ends the scan and is reported by
 * getWid. Rows with the same wid that are split by other rows are tested as separate polygons.
 */
package com.calvavia.area;

import com.calvavia.treater.PointD;
import com.calvavia.util.Vars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class PolygonUtil {

    private ArrayList<PointD> mPointList;
    /**
     * Holds the wid of the last polygon that matched; a later miss leaves it unchanged.
     */
    private String selectedWid = "";

    public PolygonUtil() {
        mPointList = new ArrayList<PointD>();
    }

    private void addPoint(double xpoint, double ypoint) {
        mPointList.add(new PointD(xpoint, ypoint));
    }

    public String getWid() {
        return selectedWid;
    }


    private void clear() {
        mPointList.clear();
    }


    /**
     * Even-odd test that counts the edges crossed left of the point on its horizontal line. The
     * half-open condition skips horizontal edges, so the division never divides by zero. Example:
     * for the square (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the x=0 edge crosses left
     * of x=1, so the result is true.
     */
    private boolean isPointInPolygon(double xpoint, double ypoint) {

        int nsize = mPointList.size();

        if (nsize < 3) return false;

        boolean oddtrans = false;

        PointD csp, psp;

        int j = nsize - 1;
        // Each vertex is paired with the one before it, starting with the last-to-first closing
        // edge.
        for (int i = 0; i < nsize; j = i++) {
            csp = mPointList.get(i);
            psp = mPointList.get(j);

            if ((csp.y < ypoint && psp.y >= ypoint) || (psp.y < ypoint && csp.y >= ypoint)) {
                if (csp.x + (ypoint - csp.y) / (psp.y - csp.y) * (psp.x - csp.x) < xpoint)
                    oddtrans = !oddtrans;
            }

        }

        return oddtrans;
    }

    public void addPoi(int index, PolygonUtil pu) {

        Timber.e("px : " + Vars.areaDataList.get(index).get("px").toString() + ", py : " + Vars.areaDataList.get(index).get("py").toString());
        pu.addPoint(Double.parseDouble(Vars.areaDataList.get(index).get("px").toString()), Double.parseDouble(Vars.areaDataList.get(index).get("py").toString()));
    }


    public Boolean isInArea(double fpx, double fpy) {
        if(Vars.areaDataList == null || Vars.areaDataList.isEmpty()) return false;

        PolygonUtil pu = new PolygonUtil();

        String curWid = "";
        String curWid2;

        for(int f = 0; f < Vars.areaDataList.size(); f++) {
            curWid2 = Vars.areaDataList.get(f).get("wid") + "";

            if(!curWid.isEmpty()) {

                // wid가 동일한 경우(더할때),
                if(curWid.compareTo(curWid2) == 0) {
                    addPoi(f, pu);
                }
                else {
                    // 앞에서 모은 WID의 다각형과 지정한 점좌표가 폴리곤안에 들어가는지 체크
                    Boolean res = pu.isPointInPolygon(fpx, fpy);
                    if (res) {
                        selectedWid = curWid;
                        return res;

                    } else { // 안에 않들어가면 바로 다음 다각형으로 넘어가기 위해
                        pu.clear();
                        addPoi(f, pu);
                    }

                }

                curWid = curWid2; //WID 교체

            } else {
                curWid = curWid2; //첫 번째 wid 설정

                addPoi(f, pu);
            }
        }

        // The last run has no following wid change, so it is tested here.
        Boolean res = pu.isPointInPolygon(fpx, fpy);
        if (res) {
            selectedWid = curWid;
            return res;
        }

        return false;
    }

}
