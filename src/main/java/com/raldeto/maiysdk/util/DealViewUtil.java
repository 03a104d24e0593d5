/*
 * Moves panel views inside a RelativeLayout by swapping horizontal rules. Each public method picks
 * one rule from the side flag and passes it to place.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 横屏面板在左右两侧时各视图的位置（父布局为 RelativeLayout）
 */
public class DealViewUtil {

    /** 面板靠右或靠左 */
    public static void setView(Activity activity, LinearLayout ll, boolean right) {
        place(ll, right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
    }

    /** 切换箭头在面板朝屏幕中间的一侧 */
    public static void setViewArrow(Activity activity, LinearLayout ll, ImageView img, boolean right) {
        place(img, right ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, ll.getId());
    }

    /** 空白处的引导图在面板的另一侧 */
    public static void setTipsView(Activity activity, ImageView img, boolean right) {
        place(img, right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }

    /**
     * Clears all four horizontal rules first, since a rule left over from the other side would
     * clash with the new one; left and right parent alignment at once would stretch the view. An
     * anchor of 0 means parent alignment, set with TRUE; any other value is the sibling's id. The
     * view's params must already be RelativeLayout.LayoutParams.
     */
    private static void place(View view, int verb, int anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        for (int rule : new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF}) {
            params.removeRule(rule);
        }
        params.addRule(verb, anchor == 0 ? RelativeLayout.TRUE : anchor);
        view.setLayoutParams(params);
    }
}
