/*
 * Builds the home tab: a three-column grid of the non-system apps through MainAdapter, five
 * entries that open settings activities, and a pair of tabs that swaps the grid for the
 * SysAppFragment child. The app list arrives from two sources, LockMainPresenter.loadAppInfo and
 * an EventBus List event, and both pass through loadAppInfoSuccess, which drops system apps.
 * String events over EventBus update the system tab's count and, once the access permission is
 * granted, start LockService and reload the list. Registration on EventBus happens in init and is
 * undone in onDestroyView, where the presenter is destroyed as well.
 */
package com.sm.applock.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.applock.R;
import com.sm.applock.Service.LockService;
import com.sm.applock.activity.DelaySetActivity;
import com.sm.applock.activity.ImagePretentActivity;
import com.sm.applock.activity.SnapSetActivity;
import com.sm.applock.activity.TipSetActivity;
import com.sm.applock.activity.secretphoto.SecretPhotoActivity;
import com.sm.applock.adapter.MainAdapter;
import com.sm.applock.base.BaseFragment;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.mvp.contract.LockMainContract;
import com.sm.applock.mvp.p.LockMainPresenter;
import com.sm.applock.utils.LockUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the settings entries, the installed apps with their lock switches, and the system apps
 * (SysAppFragment) under a second tab that shows their count.
 */
public class HomeFragment2 extends BaseFragment implements LockMainContract.View {
    /**
     * Prefix of the String event that carries the system-app count; the text after it goes into
     * the tab title, so "LockFragment:sys:12" shows 系统应用(12).
     */
    private static final String SYS_COUNT = "LockFragment:sys:";
    private MainAdapter mMainAdapter;
    private LockMainPresenter mPresenter;
    private RecyclerView rv_apps;
    private View fl_sys_app;
    private TextView tv_tab_app, tv_tab_sys;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void init(View view) {
        rv_apps = findViewById(R.id.rv_apps);
        fl_sys_app = findViewById(R.id.fl_sys_app);
        tv_tab_app = findViewById(R.id.tv_tab_app);
        tv_tab_sys = findViewById(R.id.tv_tab_sys);
        rv_apps.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mMainAdapter = new MainAdapter(getContext(), getActivity());
        rv_apps.setAdapter(mMainAdapter);

        open(R.id.tv_entry_delay, DelaySetActivity.class);
        open(R.id.tv_entry_snap, SnapSetActivity.class);
        open(R.id.tv_entry_tip, TipSetActivity.class);
        open(R.id.tv_entry_icon, ImagePretentActivity.class);
        open(R.id.tv_entry_secret, SecretPhotoActivity.class);

        tv_tab_app.setOnClickListener(v -> showSysApps(false));
        tv_tab_sys.setOnClickListener(v -> showSysApps(true));
        // Called before any tap, so the user-app grid shows first, with its tab selected.
        showSysApps(false);
        // The child fragment is attached once for each created view; switching tabs only changes
        // visibility, so it stays attached while hidden.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_sys_app, SysAppFragment.newInstance()).commit();

        // Registered before loadAppInfo, so list or count events posted during loading reach this
        // fragment; because it runs once for each created view and onDestroyView unregisters,
        // registrations stay paired.
        EventBus.getDefault().register(this);
        mPresenter = new LockMainPresenter(this, getContext());
        mPresenter.loadAppInfo(getContext());
        // This fragment's own onEvent ignores this string, so another subscriber has to handle it.
        EventBus.getDefault().post("showInstructionDialog");
    }

    /**
     * Each tap builds a fresh Intent for the entry's activity.
     */
    private void open(int id, Class<?> activity) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(getActivity(), activity)));
    }

    private void showSysApps(boolean sys) {
        rv_apps.setVisibility(sys ? View.GONE : View.VISIBLE);
        fl_sys_app.setVisibility(sys ? View.VISIBLE : View.GONE);
        tv_tab_app.setSelected(!sys);
        tv_tab_sys.setSelected(sys);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each return to the tab; the permission check then asks again over
        // EventBus on every resume until the permission is set.
        mMainAdapter.notifyDataSetChanged();
        if (!LockUtil.isStatAccessPermissionSet(getContext())) {
            EventBus.getDefault().post("showPermissionDialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in init; the presenter is destroyed here as well, since a new
        // one is built with each view.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }

    /** The list HomeActivity loads at start. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppList(List<CommLockInfo> list) {
        loadAppInfoSuccess(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Events are matched by prefix or by exact text; any other string, such as
        // showInstructionDialog, is ignored.
        if (event.startsWith(SYS_COUNT)) {
            tv_tab_sys.setText("系统应用(" + event.substring(SYS_COUNT.length()) + ")");
        } else if (event.equals("has_access_permission")) {
            // HomeActivity has just locked the app that waited for the permission.
            LockService.start(getContext());
            mPresenter.loadAppInfo(getContext());
        }
    }

    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> list) {
        // The filter builds a new list that leaves out system apps, which SysAppFragment shows
        // instead; input made only of system apps gives an empty list.
        List<CommLockInfo> apps = new ArrayList<>();
        for (CommLockInfo info : list) {
            if (!info.isSysApp()) {
                apps.add(info);
            }
        }
        mMainAdapter.setLockInfos(apps);
    }
}
