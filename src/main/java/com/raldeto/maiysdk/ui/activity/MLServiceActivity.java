/*
 * Service detail screen that opens one FAQ or quick-service page from the detail, id and title
 * extras that intent() builds. The page is stacked through MLBaseActivity. The screen finishes as
 * soon as the page stack becomes empty, so closing its last page also closes the screen.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuickServiceDetailsFagment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 客服详情页：按启动参数打开常见问题或快捷服务详情；最后一个子页面关闭时结束
 */
public class MLServiceActivity extends MLBaseActivity {
    public static final String DETAIL_QUESTIE = "questie";
    public static final String DETAIL_QUICK_SERVICE = "quick_service";

    /**
     * @param detail DETAIL_QUESTIE 或 DETAIL_QUICK_SERVICE
     */
    public static Intent intent(Context context, String detail, String id, String title) {
        return new Intent(context, MLServiceActivity.class).putExtra("detail", detail).putExtra("id", id).putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service"));
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        // a recreated activity gets its page back from the FragmentManager
        if (savedInstanceState == null) {
            // Any detail other than DETAIL_QUICK_SERVICE, including a missing one, opens the FAQ
            // page. Both pages get 2 as their first argument.
            addFragment(DETAIL_QUICK_SERVICE.equals(intent.getStringExtra("detail"))
                    ? new MLServiceQuickServiceDetailsFagment(2, id, title)
                    : new MLServiceQuestieDetailsFagment(2, id, title));
        }
    }

    @Override
    public void removeLastFragment() {
        super.removeLastFragment();
        // This is checked after super removes the page. With one page open, Back empties the list
        // and so ends the Activity.
        if (mListFragment.isEmpty()) {
            finish();
        }
    }
}
