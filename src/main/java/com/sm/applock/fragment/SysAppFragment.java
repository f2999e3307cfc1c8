/*
 * Shows the system apps in a three-column grid. init builds the adapter, subscribes to EventBus
 * and asks LockMainPresenter to load app info. The presenter answers through loadAppInfoSuccess,
 * which keeps only the system apps, gives them to the adapter and posts their count. A
 * "has_access_permission" event starts the same load again.
 */
package com.sm.applock.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.applock.R;
import com.sm.applock.adapter.MainAdapter;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseFragment;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.mvp.contract.LockMainContract;
import com.sm.applock.mvp.p.LockMainPresenter;
import com.sm.applock.utils.Contants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysAppFragment extends BaseFragment implements LockMainContract.View{
    private RecyclerView mRecyclerView;
    private MainAdapter mMainAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_app_list;
    }

    public static SysAppFragment newInstance() {
        SysAppFragment fragment = new SysAppFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void init(View view) {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mMainAdapter = new MainAdapter(getContext(), getActivity());
        mRecyclerView.setAdapter(mMainAdapter);

        // 切换到系统层
        ApiUtils.report(getContext(), Contants.report_event_main_sys_app);
        // Registered while the view is there, so that a later grant of usage access reloads the list.
        // "has_access_permission" is the only String event acted on.
        EventBus.getDefault().register(this);
        // Created once per view, so each new view replaces the presenter used by update and
        // onDestroy.
        mainPresenter = new LockMainPresenter(this, getContext());
        mainPresenter.loadAppInfo(getContext());
    }

    LockMainPresenter mainPresenter;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String event) {
        if (event.equals("has_access_permission")) {
            mainPresenter.loadAppInfo(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows already in the adapter without asking the presenter to load again.
        mMainAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view, matching the register in init, so a recreated view
        // can register again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainPresenter.onDestroy();
    }

    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> infos) {
        // Builds a new list and leaves the presenter's list as given. For example, 5 infos with 2
        // system apps post "LockFragment:sys:2", and an empty input posts a count of 0.
        List<CommLockInfo> sysInfos = new ArrayList<>();
        for (CommLockInfo info : infos) {
            if (info.isSysApp()) {
                sysInfos.add(info);
            }
        }
        mMainAdapter.setLockInfos(sysInfos);

        // 通知系统应用数量
        EventBus.getDefault().post("LockFragment:sys:" + sysInfos.size());
    }

}
