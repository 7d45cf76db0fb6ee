// Stand-in for the Daum/Kakao Map SDK view net.daum.mf.map.api.MapView (no registry serves that SDK).
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and lines it is given and draws them around the center point at a fixed
 * scale: lines as lines, markers as filled circles. No tiles and no network.
 */
public class MapView extends View {
    private static final double METERS_PER_PIXEL = 2.0;
    private static final float MARKER_RADIUS = 12f;

    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private final List<MapPolyline> polylines = new ArrayList<>();
    private MapPoint centerPoint = MapPoint.mapPointWithGeoCoord(37.5665, 126.9780);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        linePaint.setColor(Color.BLUE);
        linePaint.setStrokeWidth(6f);
        linePaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Null arrays and entries are skipped.
     */
    public void addPOIItems(MapPOIItem[] items) {
        if (items == null) return;
        for (MapPOIItem item : items) {
            if (item != null) poiItems.add(item);
        }
        invalidate();
    }

    public void removePOIItems(MapPOIItem[] items) {
        if (items == null) return;
        for (MapPOIItem item : items) {
            poiItems.remove(item);
        }
        invalidate();
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    public void addPolyline(MapPolyline polyline) {
        if (polyline == null) return;
        polylines.add(polyline);
        invalidate();
    }

    public void removeAllPolylines() {
        polylines.clear();
        invalidate();
    }

    public MapPolyline[] getPolylines() {
        return polylines.toArray(new MapPolyline[0]);
    }

    /**
     * animated is ignored: the view jumps to the new center.
     */
    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        if (mapPoint == null) return;
        centerPoint = mapPoint;
        invalidate();
    }

    public MapPoint getMapCenterPoint() {
        return centerPoint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapPoint.GeoCoordinate center = centerPoint.getMapPointGeoCoord();
        float[] xy = new float[2];
        float[] last = new float[2];
        for (MapPolyline polyline : polylines) {
            for (int i = 0; i < polyline.countPointCount(); i++) {
                project(polyline.getMapPoint(i), center, xy);
                if (i > 0) canvas.drawLine(last[0], last[1], xy[0], xy[1], linePaint);
                last[0] = xy[0];
                last[1] = xy[1];
            }
        }
        for (MapPOIItem item : poiItems) {
            if (item.getMapPoint() == null) continue;
            project(item.getMapPoint(), center, xy);
            canvas.drawCircle(xy[0], xy[1], MARKER_RADIUS, markerPaint);
        }
    }

    /**
     * Flat projection: metres east and north of the center, scaled, with north up.
     */
    private void project(MapPoint point, MapPoint.GeoCoordinate center, float[] out) {
        MapPoint.GeoCoordinate geo = point.getMapPointGeoCoord();
        double east = (geo.longitude - center.longitude) * Math.cos(Math.toRadians(center.latitude)) * 111320;
        double north = (geo.latitude - center.latitude) * 110574;
        out[0] = (float) (getWidth() / 2.0 + east / METERS_PER_PIXEL);
        out[1] = (float) (getHeight() / 2.0 - north / METERS_PER_PIXEL);
    }
}
