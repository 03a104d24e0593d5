/*
 * Holds the duration of the panel animation and a static flag for whether the landscape panel sits
 * on the right.
 */
package com.raldeto.maiysdk.ui;

public class BaseConstants {
    /** 面板切换位置的动画时长（毫秒） */
    public static long animDuration = 300;
    /** 横屏时面板在右侧 */
    private static boolean position = false;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean right) {
        position = right;
    }
}
