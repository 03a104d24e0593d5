/*
 * A full-screen popup hosts a set of tab fragments in the "fl" container, with a four-item nav
 * bar: a four-column grid in portrait, or one of two vertical side bars in landscape.
 * mListFragment works as a stack whose last entry is the fragment on screen. The nav callbacks
 * call setTabSelection, which moves the chosen tab to the top. addFragment and removeLastFragment
 * push and pop extra pages, and hide the nav while a non-tab page is on top. In landscape,
 * BaseConstants.getPosition() picks the side that the panel and its side nav sit on; the switch
 * button flips it with a slide animation.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainActivityPop extends FullScreenPopupView implements View.OnClickListener {

    Activity activity;
    ImageView img_emptyGuide;
    RecyclerView rv_nav;
    RecyclerView rv_navLeft;
    RecyclerView rv_navRight;
    RelativeLayout rl;
    LinearLayout ll;
    MLMainNavAdapter navAdapter;
    MLMainNavAdapter navAdapterLeft;
    MLMainNavAdapter navAdapterRight;
    MLMainMineFragment mineFragment;
    MLWelfareFragment mlWelfareFragment;
    MLMainCommunicationFragment mlMainCommunicationFragment;
    MLMainActivityAndOpenServerFragment activityFragment;
    /**
     * Holds each shown fragment at most once, with the visible one last; onResume, switchNavUI,
     * addFragment and removeLastFragment all read the last entry, so the list must not be empty
     * when they run.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Reused for every transaction; each method begins a new one before use, so it never carries
     * state between calls.
     */
    FragmentTransaction transaction;
    MaiySDKManager maiySDKManager;
    /**
     * Time of the last accepted switch-button click, used in onClick to drop clicks closer
     * together than BaseConstants.animDuration.
     */
    long clickTime = 0L;
    /**
     * Only looked up in landscape; stays null in portrait, which is why switchUI checks it.
     */
    ImageView img_switch;
    /**
     * Last tab index chosen through any nav adapter callback.
     */
    int index = -1;
    /**
     * Registered in initEvent, taken off while the popup is dismissed and put back when it shows
     * again.
     */
    DisplayManager.DisplayListener mDisplayListener;


    public MLMainActivityPop(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getImplLayoutId() {
        return ResourceUtil.getLayoutId(activity, "ml_activity_main");
    }

    @Override
    protected void onCreate() {
        // initView must come first because it sets maiySDKManager, which onResume and the strategy
        // callback use. setTabSelection(0) must run before onResume, since onResume shows the last
        // entry of mListFragment and would fail on an empty list.
        super.onCreate();
        initView();
        initEvent();
        setTabSelection(0);
        onResume();
        requestGameBoxData();
        requestUnid();
        requestGameStrategy();
    }


    private void requestGameBoxData() {
        DataRequestUtil.getInstance(activity).requestGameBoxData(getActivity(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {


            }
        });
    }

    private void requestUnid() {
        DataRequestUtil.getInstance(activity).requestUnid(getActivity());
    }

    private void requestGameStrategy() {
        // Stores the returned object as the manager's game strategy bean; the cast assumes the
        // callback hands back a GetGameActivityListInfo.
        DataRequestUtil.getInstance(activity).getGameStrategy(getActivity(), "2", new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                maiySDKManager.gameStrategyBean = (GetGameActivityListInfo) object;
            }
        });
    }

    protected void onResume() {
        // Marks the SDK panel as open in the shared manager, then reapplies the side layout in
        // landscape before re-showing the top fragment.
        maiySDKManager.isOpen = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.show(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();
        Log.i("---mfp---", "主界面 onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; the layout itself is rebuilt through the display listener
        // and switchUI, not here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("mfp - MLMainActivity", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("mfp  -MLMainActivity", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public void initView() {
        // The view set depends on the orientation at creation time: in landscape rv_nav stays
        // null, and in portrait img_switch and both side lists stay null. Later code guards on
        // orientation before touching them.
        maiySDKManager = MaiySDKManager.getInstance(activity);
        img_emptyGuide = findViewById(ResourceUtil.getId(activity, "img_emptyGuide"));
        rl = findViewById(ResourceUtil.getId(activity, "rl"));
        ll = findViewById(ResourceUtil.getId(activity, "ll"));
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch = findViewById(ResourceUtil.getId(activity, "img_switch"));
            rv_navLeft = findViewById(ResourceUtil.getId(activity, "rv_navLeft"));
            rv_navRight = findViewById(ResourceUtil.getId(activity, "rv_navRight"));
            initNavLand();
        } else {
            rv_nav = findViewById(ResourceUtil.getId(activity, "rv_nav"));
            initNav();
        }
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        // img_switch only exists in the landscape layout, so it is wired up only then.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch.setOnClickListener(this);
        }
        // 监听屏幕旋转，切换UI
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // A 90 or 270 rotation means the screen is in landscape, so the panel and side nav
                // are laid out again for the current side; 0 and 180 do nothing here.
                int angle = windowManager.getDefaultDisplay().getRotation(); // 获取当前屏幕旋转角度
                switch (angle) {
                    case Surface.ROTATION_90:
                        switchUI();
                        break;
                    case Surface.ROTATION_270:
                        switchUI();
                        break;

                }
            }
        };
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // The listener's callbacks are posted through a Handler on the thread that runs initEvent.
        displayManager.registerDisplayListener(mDisplayListener, new Handler());

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check skips the first attach, which comes before onCreate has built the
        // listener.
        if (mDisplayListener != null) {
            ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(mDisplayListener, new Handler());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(mDisplayListener);
    }

    private void initNavLand() {
        List<String> mListNav = new ArrayList<>();
        mListNav.add("我的");
        mListNav.add("福利");
        mListNav.add("交流");
        mListNav.add("活动");

        //左导航栏
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(activity);
        leftLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_navLeft.setLayoutManager(leftLayoutManager);
        navAdapterLeft = new MLMainNavAdapter(activity, mListNav, true, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                navAdapterRight.setSelected((Integer) object);
                navAdapterLeft.setSelected((Integer) object);
                setTabSelection((Integer) object);
            }
        });
        rv_navLeft.setAdapter(navAdapterLeft);

        //右导航栏
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_navRight.setLayoutManager(rightLayoutManager);
        navAdapterRight = new MLMainNavAdapter(activity, mListNav, true, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                navAdapterRight.setSelected((Integer) object);
                navAdapterLeft.setSelected((Integer) object);
                setTabSelection((Integer) object);
            }
        });
        rv_navRight.setAdapter(navAdapterRight);


    }

    private void initNav() {
        List<String> mListNav = new ArrayList<>();
        mListNav.add("我的");
        mListNav.add("福利");
        mListNav.add("交流");
        mListNav.add("活动");
        // Four columns place all four tab labels in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_nav.setLayoutManager(gridLayoutManager);
        navAdapter = new MLMainNavAdapter(activity, mListNav, false, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                navAdapter.setSelected((Integer) object);
                setTabSelection((Integer) object);
            }
        });
        rv_nav.setAdapter(navAdapter);

    }

    /**
     * 切换到相应Fragment
     */
    public void setTabSelection(int index) {
        // All known fragments are hidden first, each in its own committed transaction, so only the
        // fragment shown below stays visible.
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                // When chat is enabled, the communication fragment is added early in preload mode
                // but not pushed onto mListFragment. Case 2 later finds it non-null, clears
                // preload and appends it to the list.
                if (DataUtil.isChat(getActivity()) && mlMainCommunicationFragment == null){
                    mlMainCommunicationFragment = new MLMainCommunicationFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                    mlMainCommunicationFragment.setPreload(true);
                }
                if (mineFragment == null) {
                    mineFragment = new MLMainMineFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                    mListFragment.add(mineFragment);
                } else {
                    transaction.show(mineFragment);
                    mineFragment.requestData();
                    // Removing and re-adding moves the tab to the end of the list, so it becomes
                    // the top entry without a duplicate. Only the mine tab refreshes its data on
                    // each revisit.
                    mListFragment.remove(mineFragment);
                    mListFragment.add(mineFragment);
                }
                break;
            case 1:
                if (mlWelfareFragment == null) {
                    mlWelfareFragment = new MLWelfareFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlWelfareFragment);
                    mListFragment.add(mlWelfareFragment);
                } else {
                    transaction.show(mlWelfareFragment);
                    mListFragment.remove(mlWelfareFragment);
                    mListFragment.add(mlWelfareFragment);
                }
                break;
            case 2:
                if (mlMainCommunicationFragment == null) {
                    mlMainCommunicationFragment = new MLMainCommunicationFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                    mListFragment.add(mlMainCommunicationFragment);
                } else {
                    mlMainCommunicationFragment.setPreload(false);
                    transaction.show(mlMainCommunicationFragment);
                    mListFragment.remove(mlMainCommunicationFragment);
                    mListFragment.add(mlMainCommunicationFragment);
                }
                break;
            case 3:
                if (activityFragment == null) {
                    activityFragment = new MLMainActivityAndOpenServerFragment();
                    transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                    mListFragment.add(activityFragment);
                } else {
                    transaction.show(activityFragment);
                    mListFragment.remove(activityFragment);
                    mListFragment.add(activityFragment);
                }
                break;
        }

        // An index outside 0 to 3 matches no case, so an empty transaction is committed and every
        // fragment stays hidden.
        transaction.commit();
        // Raising rl keeps its view above the newly added fragment views.
        rl.requestFocus();
        rl.bringToFront();
    }

    private void hideFragments() {
        for (Fragment fragment : mListFragment) {
            transaction = activity.getFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }

    private void togglePosition() {
        // The offset is the screen width less 400dp, signed by the new side. It is applied after
        // onClick has already flipped the flag. For example, on a 1920px-wide screen where 400dp
        // comes to 1200px, the panel slides 720px right when getPosition() is true and 720px left
        // otherwise.
        int fromX;
        int toX;
        if (BaseConstants.getPosition()) {
            fromX = 0;
            toX = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(400, activity);
        } else {
            fromX = 0;
            toX = -(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(400, activity));
        }
        // Switches the side nav before the slide starts, so the bar on the new side is already
        // showing during the animation.
        switchNavUI();
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation is only visual, so once it ends the animation is cleared and
                // switchUI moves the views to their real place for the new side.
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void switchUI() {
        // The true and false branches pass the same flag to the same helpers. Views that do not
        // exist in the current layout are skipped, and nothing happens when ll is null.
        if (BaseConstants.getPosition()) {
            if (ll != null) {
                DealViewUtil.setView(activity, ll, true);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, true);
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, true);
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, true);
                }
                switchNavUI();
            }
        } else {
            if (ll != null) {
                DealViewUtil.setView(activity, ll, false);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, false);
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, false);
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, false);
                }
                switchNavUI();
            }
        }
    }

    private void switchNavUI() {
        try {
            // Side bars exist only in landscape, so portrait returns at once.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                return;
            // 只有当前页面是主导航页面时才显示侧边导航栏
            if (mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLWelfareFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainCommunicationFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment) {

                // When getPosition() is true the panel sits on the right side, so the right bar
                // shows and the left one is hidden, and the reverse when it is false.
                if (BaseConstants.getPosition()) {
                    rv_navLeft.setVisibility(View.GONE);
                    rv_navRight.setVisibility(View.VISIBLE);
                } else {
                    rv_navLeft.setVisibility(View.VISIBLE);
                    rv_navRight.setVisibility(View.GONE);
                }
            } else {
                // A pushed page that is not one of the four tab types hides both bars.
                rv_navLeft.setVisibility(View.GONE);
                rv_navRight.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Catches failures such as reading the top of an empty fragment list, so a layout
            // change never throws out of this method.
            e.printStackTrace();
        }

    }

    /**
     * 收起和展开
     */
    public void putAway(int type, String key) {
        // 0 dismisses the popup and 1 shows it again; any other type does nothing.
        if (type == 0) {
            dismiss();
        } else if (1 == type) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (img_switch.getId() == v.getId()) {
                // Ignores switch clicks that arrive within one animation duration of the last
                // accepted one, so a slide cannot start while another is still running.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        }
        if (rl.getId() == v.getId()) {
            // The popup is dismissed only when ClickUtils.isFastClick() returns true; otherwise
            // the click is ignored.
            if (!ClickUtils.isFastClick())
                return;
            putAway(0, "");
        }
    }

    public void addFragment(Fragment fragment) {
        // Hides every fragment, hides the current top again in the same transaction, then adds the
        // new page and pushes it. The new page becomes the top that switchNavUI checks.
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(activity, "fl"), fragment).commit();
        mListFragment.add(fragment);
        switchNavUI();
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // In portrait the bottom nav is hidden while a pushed page is on screen;
            // removeLastFragment may show it again.
            rv_nav.setVisibility(GONE);
        }
    }

    public void removeLastFragment() {
        // Needs at least two fragments in the list: the top is removed from the manager and from
        // the list, and the one below it is shown.
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2))
                .remove(mListFragment.get(mListFragment.size() - 1)).commit();
        mListFragment.remove(mListFragment.size() - 1);
        switchNavUI();

        // The portrait nav comes back when the new top fragment's class name contains one of
        // DataUtil.getPackName()'s entries. The outer loop repeats the same top-entry check once
        // per list entry; only the log line uses i.
        for (int i = 0; i < mListFragment.size(); i++) {
            for (int j = 0; j < DataUtil.getPackName().size(); j++) {
                if (mListFragment.get(mListFragment.size() - 1).getClass().getName().contains(DataUtil.getPackName().get(j))) {
                    if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        rv_nav.setVisibility(VISIBLE);
                    }
                    Log.e("MLMainActivityPop", "removeLastFragment: " + mListFragment.get(i).getClass().getName());
                    break;
                }
            }
        }

    }


}
