/*
 * Base Activity that stacks child pages in the layout container named fl and tracks them in a
 * list, so Back closes the top page before it leaves the Activity.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;

import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在布局的 fl 中承载一叠子页面的 Activity
 */
public abstract class MLBaseActivity extends Activity {
    /**
     * Kept in order from bottom to top, so the last entry is the visible page.
     */
    protected final List<Fragment> mListFragment = new ArrayList<>();

    public void addFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().add(ResourceUtil.getId(this, "fl"), fragment).commit();
        mListFragment.add(fragment);
    }

    /**
     * 关闭最上面的子页面
     */
    public void removeLastFragment() {
        if (!mListFragment.isEmpty()) {
            // Removes the same fragment from the list and from the manager, which keeps the two in
            // step; an empty list does nothing.
            getFragmentManager().beginTransaction().remove(mListFragment.remove(mListFragment.size() - 1)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (mListFragment.isEmpty()) {
            super.onBackPressed();
        } else {
            removeLastFragment();
        }
    }
}
