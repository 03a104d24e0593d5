// Stand-in for XPopup's FullScreenPopupView (com.lxj.xpopup.impl), which no registry here serves:
// the members the app calls. It shows its layout full screen over its activity's content.
package com.lxj.xpopup.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FullScreenPopupView extends FrameLayout {

    private boolean created;

    public FullScreenPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Runs once, after the layout is inflated, on the first show(). */
    protected void onCreate() {
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    public FullScreenPopupView show() {
        if (getParent() == null) {
            ViewGroup content = getActivity().findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        return this;
    }

    /**
     * Removes the view at once, with no animation or dismiss callbacks, unlike XPopup.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
