// Stand-in for the Daum/Kakao Map SDK class net.daum.mf.map.api.MapPOIItem (no registry serves that SDK).
package net.daum.mf.map.api;

/**
 * A marker: a name, a point and the image settings. The stand-in MapView draws it as a circle and
 * only keeps the image settings.
 */
public class MapPOIItem {
    public enum MarkerType {
        CustomImage
    }

    private String itemName;
    private MarkerType markerType = MarkerType.CustomImage;
    private int customImageResourceId;
    private boolean customImageAutoscale;
    private MapPoint mapPoint;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setCustomImageResourceId(int resourceId) {
        customImageResourceId = resourceId;
    }

    public int getCustomImageResourceId() {
        return customImageResourceId;
    }

    public void setCustomImageAutoscale(boolean autoscale) {
        customImageAutoscale = autoscale;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    /**
     * Fractions of the image size, 0.5f, 0.5f being its middle.
     */
    public void setCustomImageAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }
}
