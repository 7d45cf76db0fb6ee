// Stand-in for the Daum/Kakao Map SDK class net.daum.mf.map.api.MapPolyline (no registry serves that SDK).
package net.daum.mf.map.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through map points, in the order they were added.
 */
public class MapPolyline {
    private final List<MapPoint> points = new ArrayList<>();

    /**
     * Null entries are skipped.
     */
    public void addPoints(MapPoint[] mapPoints) {
        for (MapPoint point : mapPoints) {
            if (point != null) points.add(point);
        }
    }

    public int countPointCount() {
        return points.size();
    }

    public MapPoint getMapPoint(int index) {
        return points.get(index);
    }
}
