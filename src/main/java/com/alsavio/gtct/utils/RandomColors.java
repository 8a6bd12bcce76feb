/*
 * Hands out colors from a fixed set of 20 ARGB values in shuffled order, with no repeats within a
 * pass, and refills from the used stack once a pass is spent.
 */
package com.alsavio.gtct.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

public class RandomColors {

    private Stack<Integer> colors = new Stack<>();
    private Stack<Integer> recycle = new Stack<>();

    public RandomColors() {
        //colors empty and recycle full
        recycle.addAll(
                Arrays.asList(0xffF44336, 0xffE91E63, 0xff9C27B0, 0xff673AB7, 0xff3F51B5, 0xff2196F3,
                        0xff03A9F4, 0xff00BCD4, 0xff009688, 0xff4CAF50, 0xff8BC34A, 0xffCDDC39, 0xffffEB3B,
                        0xffFFC107, 0xffFF9800, 0xffFF5722, 0xff795548, 0xff9E9E9E, 0xff607D8B,
                        0xff333333));
    }

    /**
     * Once colors is empty, all 20 move back from recycle and are shuffled. A color may repeat
     * across the boundary between two passes.
     */
    public int getColor() {
        if (colors.size() == 0) {
            while (!recycle.isEmpty())
                colors.push(recycle.pop());
            Collections.shuffle(colors);
        }
        Integer color = colors.pop();
        recycle.push(color);
        return color;
    }
}
