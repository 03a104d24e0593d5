/*
 * Shows the entries of one quick-service topic as a list in which at most one entry is selected at
 * a time, and goes back on the back icon. type picks the host as in the question-details fragment:
 * 0 is the login activity, 1 is the side drawer, and anything else is the service activity.
 * initView finds the views and wires the back icon before asking the presenter for the topic id,
 * and requestDataSuccess builds the list from the returned data. The selected map in parentAdapter
 * is the state this fragment's click handler shares with the adapter.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.adapter.MLServiceQuickServiceDetailsAdapter;
import com.raldeto.maiysdk.ui.contract.MLServiceQuickServiceDetailsContract;
import com.raldeto.maiysdk.ui.presenter.MLServiceQuickServiceDetailsPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class MLServiceQuickServiceDetailsFagment extends BasesFragment<MLServiceQuickServiceDetailsPresenter> implements MLServiceQuickServiceDetailsContract.View, View.OnClickListener {

    MLLoginActivity loginActivity;
    MLServiceActivity mlServiceActivity;

    Activity activity;
    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private RecyclerView rv;

    MLServiceQuickServiceDetailsAdapter parentAdapter;
    String id = "";
    String title = "";
    int type = 0;


    /**
     * A fragment recreated by the system gets its type, id and title back from its arguments in
     * onCreate.
     */
    public MLServiceQuickServiceDetailsFagment() {
    }

    /**
     * Stores the values in fields and in the arguments bundle; onCreate reads them back, so a
     * rebuilt fragment ends up with the same type, id and title.
     */
    @SuppressLint("ValidFragment")
    public MLServiceQuickServiceDetailsFagment(int type, String id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
    }


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_service_quick_service_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        // Runs after initViews, so rv already exists when requestDataSuccess calls setData.
        load();
    }

    private void initViews() {
        // The cast assumes the host activity matches type; the drawer case stores nothing because
        // onClick fetches the drawer from MaiySDKManager.
        if (type == 0) {
            loginActivity = (MLLoginActivity) getActivity();
        } else {
            if (1 == type) {
                //侧边栏
            } else {
                mlServiceActivity = (MLServiceActivity) getActivity();
            }
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_title.setText(title);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        rv = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    private void load() {
        mPresenter.requestData(id);
    }

    /**
     * Each successful answer builds a new adapter and layout manager, so any selection is lost on
     * reload.
     */
    private void setData(List<QuickServiceDetailsBean.DataDTO> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        parentAdapter = new MLServiceQuickServiceDetailsAdapter(getActivity(), list, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // Toggles a single selection: tapping the selected row empties the map, and
                // tapping any other row empties it and marks only that row. With {2:true}, tapping
                // 2 leaves {} and tapping 4 leaves {4:true}.
                int pos = (int) object;
                if (parentAdapter.selected.get(pos) != null) {
                    parentAdapter.selected.clear();
                } else {
                    parentAdapter.selected.clear();
                    parentAdapter.selected.put(pos, true);
                }
                // Redraws every row, since both the previously selected row and the newly selected
                // row may change.
                parentAdapter.notifyDataSetChanged();

            }
        });
        rv.setAdapter(parentAdapter);
    }

    @Override
    public void requestDataSuccess(QuickServiceDetailsBean bean) {
        setData(bean.getData());
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view that uses this listener.
        if (img_back.getId() == v.getId()) {
            if (type == 0) {
                loginActivity.removeLastFragment();
            } else {
                if (1 == type) {
                    //侧边栏
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
                } else {
                    mlServiceActivity.removeLastFragment();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * 防止内存泄露
     */
    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        rv = null;
        mlServiceActivity = null;
        loginActivity = null;
    }

}
