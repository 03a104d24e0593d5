/*
 * Applies the theme color, parsed once at class load, to text, icons and a loading drawable, and
 * flips the switch arrow by rotating a platform icon.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * SDK主题色
 */
public class SetThemeColorUtil {
    public static final int THEME_COLOR = Color.parseColor("#E65C00");

    /** 切换箭头指向面板将要移去的一侧 */
    public static void setActivitySwitch(Activity activity, ImageView img, boolean right) {
        img.setImageResource(android.R.drawable.ic_media_play);
        // Right turns the icon 180 degrees; left keeps its natural orientation.
        img.setRotation(right ? 180 : 0);
    }

    public static void setTextThemeColor(Context context, TextView textView) {
        textView.setTextColor(THEME_COLOR);
    }

    public static void setRightIcon(Context context, ImageView img) {
        img.setImageResource(android.R.drawable.ic_media_play);
        img.setColorFilter(THEME_COLOR);
    }

    public static Drawable getLoadingDrawable(Context context) {
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same platform resource.
        Drawable drawable = context.getDrawable(android.R.drawable.progress_indeterminate_horizontal).mutate();
        drawable.setTint(THEME_COLOR);
        return drawable;
    }
}
