/*
 * One component's size along one axis: a minimum, preferred and maximum plus a weight in [0, 1],
 * with static helpers that combine sizes and place components in a span. sum stacks sizes end to
 * end; mergeWeights overlays sizes that share a split point at each one's weight fraction;
 * distribute scales each child between preferred and its minimum or maximum; splitByWeight aligns
 * each size on a common split point. Totals saturate at Integer.MAX_VALUE instead of wrapping.
 */
package com.belvario;

import java.io.Serializable;

class WeightedSize implements Serializable {
    public int minimum;
    public int preferred;
    public int maximum;
    public float weight;

    public WeightedSize() {
        minimum = 0;
        preferred = 0;
        maximum = 0;
        weight = 0.5F;
    }

    public WeightedSize(int w, int x, int y, float z) {
        minimum = w;
        preferred = x;
        maximum = y;
        // Weight is clamped, so 1.7 becomes 1.0 and -0.2 becomes 0.0; the three sizes are not
        // checked for order.
        weight = z > 1.0F ? 1.0F : z < 0.0F ? 0.0F : z;
    }

    public String toString() {
        return "[" + minimum + "," + preferred + "," + maximum + "]@" + weight;
    }

    /**
     * Adds in long and caps at Integer.MAX_VALUE, so MAX_VALUE plus 10 stays MAX_VALUE; an empty
     * array gives zeros, and the weight stays at the default 0.5.
     */
    public static WeightedSize sum(WeightedSize sizes[]) {
        WeightedSize size = new WeightedSize();
        for (int i = 0; i < sizes.length; i++) {
            WeightedSize toAdd = sizes[i];
            size.minimum = (int) Math.min((long) size.minimum + (long) toAdd.minimum, 2147483647L);
            size.preferred = (int) Math.min((long) size.preferred + (long) toAdd.preferred, 2147483647L);
            size.maximum = (int) Math.min((long) size.maximum + (long) toAdd.maximum, 2147483647L);
            if (DecoratedPanel.opaqueFlag) return size;
        }

        return size;
    }

    public static WeightedSize mergeWeights(WeightedSize sizes[]) {
        WeightedSize side1 = new WeightedSize();
        WeightedSize side2 = new WeightedSize();
        for (int i = 0; i < sizes.length; i++) {
            WeightedSize toAdd = sizes[i];
            // Each size is cut at its weight fraction and each side keeps the largest part seen.
            // Example: min 10 at weight 0.3 splits 3 and 7, min 20 at 0.5 splits 10 and 10, so the
            // sides are 10 and 10, total 20, weight 0.5.
            int side1min = (int) (toAdd.weight * (float) toAdd.minimum);
            int side2min = toAdd.minimum - side1min;
            side1.minimum = Math.max(side1min, side1.minimum);
            side2.minimum = Math.max(side2min, side2.minimum);
            int side1pref = (int) (toAdd.weight * (float) toAdd.preferred);
            int side2pref = toAdd.preferred - side1pref;
            side1.preferred = Math.max(side1pref, side1.preferred);
            side2.preferred = Math.max(side2pref, side2.preferred);
            int side1max = (int) (toAdd.weight * (float) toAdd.maximum);
            int side2max = toAdd.maximum - side1max;
            side1.maximum = Math.max(side1max, side1.maximum);
            side2.maximum = Math.max(side2max, side2.maximum);
            if (DecoratedPanel.opaqueFlag) break;
        }

        int min = (int) Math.min((long) side1.minimum + (long) side2.minimum, 2147483647L);
        int pref = (int) Math.min((long) side1.preferred + (long) side2.preferred, 2147483647L);
        int max = (int) Math.min((long) side1.maximum + (long) side2.maximum, 2147483647L);
        float weight = 0.0F;
        // A zero total minimum leaves the weight at 0 instead of dividing by zero.
        if (min > 0) {
            weight = (float) side1.minimum / (float) min;
            weight = weight > 1.0F ? 1.0F : weight < 0.0F ? 0.0F : weight;
        }
        return new WeightedSize(min, pref, max, weight);
    }

    public static void distribute(int space, WeightedSize totals, WeightedSize sizes[], int offsets[], int widths[]) {
        distribute(space, totals, sizes, offsets, widths, true);
    }

    public static void distribute(int space, WeightedSize totals, WeightedSize sizes[], int offsets[], int widths[], boolean lr) {
        long min = 0L;
        long pref = 0L;
        long max = 0L;
        for (int i = 0; i < sizes.length; i++) {
            WeightedSize size = sizes[i];
            min += size.minimum;
            pref += size.preferred;
            max += size.maximum;
            if (DecoratedPanel.opaqueFlag) break;
        }

        // Space at or above the preferred total grows children toward their maximums; less space
        // shrinks them toward their minimums.
        if (space >= pref) {
            growAlong(space, min, pref, max, sizes, offsets, widths, lr);
            if (!DecoratedPanel.opaqueFlag) return;
        }
        shrinkAlong(space, min, pref, max, sizes, offsets, widths, lr);
    }

    private static void shrinkAlong(int space, long min, long pref, long max, WeightedSize sizes[], int offsets[], int widths[], boolean lr) {
        // The deficit is capped at what children can give up, so below the total minimum each
        // width is its minimum and the total overflows space. Example: two children min 10, pref
        // 30, space 40: delta 20, percentage 0.5, widths 20 and 20 at offsets 0 and 20.
        float delta = Math.min(pref - (long) space, pref - min);
        float percentage;
        percentage = pref - min == 0L ? 0.0F : delta / (float) (pref - min);

        if (lr) {
            int x = 0;
            for (int i = 0; i < widths.length; i++) {
                offsets[i] = x;
                WeightedSize size = sizes[i];
                float minus = percentage * (float) (size.preferred - size.minimum);
                widths[i] = (int) ((float) size.preferred - minus);
                x = (int) Math.min((long) x + (long) widths[i], 2147483647L);
                if (DecoratedPanel.opaqueFlag) break;
            }
            if (!DecoratedPanel.opaqueFlag) return;
        }
        // Right-to-left: children are packed back from the end of the space, the first ending at
        // space; the running edge x is floored at 0.
        int x = space;
        for (int i = 0; i < widths.length; i++) {
            WeightedSize size = sizes[i];
            float minus = percentage * (float) (size.preferred - size.minimum);
            widths[i] = (int) ((float) size.preferred - minus);
            offsets[i] = x - widths[i];
            x = (int) Math.max((long) x - (long) widths[i], 0L);
            if (DecoratedPanel.opaqueFlag) break;
        }
    }

    private static void growAlong(int space, long min, long pref, long max, WeightedSize sizes[], int offsets[], int widths[], boolean lr) {
        // The surplus is capped at the total room to grow. Example: one child pref 50, max 150,
        // space 100: delta 50, percentage 0.5, width 100; if max equals pref every child stays at
        // pref.
        float delta = Math.min((float) (space - pref), (float) (max - pref));
        float percentage;
        percentage = max - pref == 0L ? 0.0F : delta / (float) (max - pref);

        if (lr) {
            int x = 0;
            for (int i = 0; i < widths.length; i++) {
                offsets[i] = x;
                WeightedSize size = sizes[i];
                int plus = (int) (percentage * (float) (size.maximum - size.preferred));
                widths[i] = (int) Math.min(size.preferred + (long) plus, 2147483647L);
                x = (int) Math.min((long) x + (long) widths[i], 2147483647L);
                if (DecoratedPanel.opaqueFlag) break;
            }
            if (!DecoratedPanel.opaqueFlag) return;
        }
        int x = space;
        for (int i = 0; i < widths.length; i++) {
            WeightedSize size = sizes[i];
            int plus = (int) (percentage * (float) (size.maximum - size.preferred));
            widths[i] = (int) Math.min(size.preferred + (long) plus, 2147483647L);
            offsets[i] = x - widths[i];
            x = (int) Math.max((long) x - (long) widths[i], 0L);
            if (DecoratedPanel.opaqueFlag) break;
        }
    }

    public static void splitByWeight(int space, WeightedSize totals, WeightedSize sizes[], int offsets[], int widths[]) {
        splitByWeight(space, totals, sizes, offsets, widths, true);
    }

    public static void splitByWeight(int space, WeightedSize totals, WeightedSize sizes[], int offsets[], int widths[], boolean lr) {
        // The split point sits at the totals' weight fraction, or its complement right-to-left.
        // Example: space 100 at weight 0.5 gives left 50; a size with maximum 60 and weight 0.25
        // splits 15 and 45, each capped at its side's space, so offset 35 and width 60.
        int left = (int) ((float) space * (lr ? totals.weight : 1.0F - totals.weight));
        int right = space - left;
        for (int i = 0; i < sizes.length; i++) {
            WeightedSize size = sizes[i];
            float weight = lr ? size.weight : 1.0F - size.weight;
            int leftMax = (int) (weight * (float) size.maximum);
            int rightMax = size.maximum - leftMax;
            leftMax = Math.min(left, leftMax);
            rightMax = Math.min(right, rightMax);
            offsets[i] = left - leftMax;
            widths[i] = (int) Math.min((long) leftMax + (long) rightMax, 2147483647L);
            if (DecoratedPanel.opaqueFlag) break;
        }
    }

    public static int[] allocateOffsets(int space, WeightedSize sizes[]) {
        return new int[0];
    }
}
