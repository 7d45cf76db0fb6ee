/*
 * Static facade whose every method forwards unchanged to the same-named method of
 * RangesKt___RangesKt, so callers reach the Kotlin range and coercion helpers through one class.
 */
package kotlin.ranges;

public final class RangesKt extends RangesKt___RangesKt {
    public RangesKt() {
    }
    public static int coerceAtLeast(int $this$coerceAtLeast, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast($this$coerceAtLeast, minimumValue);
    }
    public static int coerceAtMost(int $this$coerceAtMost, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost($this$coerceAtMost, maximumValue);
    }
    /**
     * Clamps the value into the bounds, for example 12 into 0..10 gives 10; Kotlin throws
     * IllegalArgumentException when the minimum exceeds the maximum.
     */
    public static int coerceIn(int $this$coerceIn, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn($this$coerceIn, minimumValue, maximumValue);
    }
    public static long coerceIn(long $this$coerceIn, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn($this$coerceIn, minimumValue, maximumValue);
    }
    /**
     * Descending progression including both ends: downTo(5, 2) yields 5, 4, 3, 2.
     */
    public static IntProgression downTo(int $this$downTo, int to) {
        return RangesKt___RangesKt.downTo($this$downTo, to);
    }
    public static IntProgression step(IntProgression $this$step, int step) {
        return RangesKt___RangesKt.step($this$step, step);
    }
    /**
     * Upper bound excluded: until(1, 4) covers 1, 2 and 3, and until(3, 3) is empty.
     */
    public static IntRange until(int $this$until, int to) {
        return RangesKt___RangesKt.until($this$until, to);
    }
}
