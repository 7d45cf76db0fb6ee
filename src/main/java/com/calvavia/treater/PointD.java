package com.calvavia.treater;

import android.graphics.PointF;

/**
 * Hold two double coordinate as a Point
 *
 */

public class PointD extends PointF {
    /**
     * PointF keeps floats, so near 128 the step becomes about 0.000015.
     */
    public PointD(double x, double y) {
        set((float)x, (float)y);
    }
}
