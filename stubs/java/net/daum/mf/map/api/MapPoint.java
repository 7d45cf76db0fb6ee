// Stand-in for the Daum/Kakao Map SDK class net.daum.mf.map.api.MapPoint (no registry serves that SDK).
package net.daum.mf.map.api;

/**
 * A point on the map, kept as latitude and longitude. WCONG input is converted with a plain flat
 * approximation around 38N 127E, not the real projection.
 */
public class MapPoint {
    private static final double COS_38 = Math.cos(Math.toRadians(38.0));

    private final GeoCoordinate geo;

    public static class GeoCoordinate {
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private MapPoint(double latitude, double longitude) {
        geo = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    /**
     * Inverts x = 2.5 * ((lng - 127) * cos(38) * 111320 + 200000) and
     * y = 2.5 * ((lat - 38) * 110574 + 500000).
     */
    public static MapPoint mapPointWithWCONGCoord(double x, double y) {
        double longitude = 127.0 + (x / 2.5 - 200000) / (COS_38 * 111320);
        double latitude = 38.0 + (y / 2.5 - 500000) / 110574;
        return new MapPoint(latitude, longitude);
    }

    /**
     * Returns a copy, so callers cannot move this point.
     */
    public GeoCoordinate getMapPointGeoCoord() {
        return new GeoCoordinate(geo.latitude, geo.longitude);
    }
}
