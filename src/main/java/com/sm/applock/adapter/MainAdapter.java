/*
 * A switch tap reaches changeLock with the new checked state already applied. Unchecking removes
 * the lock at once. Checking must pass two permission gates before the package is stored through
 * CommLockInfoManager, the row's CommLockInfo is updated in place, and LockService is started.
 * setLockInfos swaps the whole list and redraws every row.
 */
package com.sm.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.Service.LockService;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.LockUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon, name and lock switch of each app. Locking needs usage access (and, from Q, the overlay
 * grant); while one is missing the package waits in "pkg_lock_after_has_permisson" and HomeActivity
 * asks for the permission.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.AppHolder> {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final CommLockInfoManager mManager;
    /**
     * Starts empty so getItemCount is 0 before setLockInfos is called; afterwards the field refers
     * to the caller's list object.
     */
    private List<CommLockInfo> mLockInfos = new ArrayList<>();

    public MainAdapter(Context context, Activity activity) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mManager = new CommLockInfoManager(context);
    }

    public void setLockInfos(List<CommLockInfo> lockInfos) {
        mLockInfos = lockInfos;
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        CommLockInfo info = mLockInfos.get(position);
        holder.name.setText(info.getAppName());
        holder.lock.setChecked(info.isLocked());
        try {
            // An app uninstalled since the list was built throws NameNotFoundException; the icon
            // is then cleared so a recycled row does not keep another app's icon.
            holder.icon.setImageDrawable(mPackageManager.getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // The switch has already toggled when the click arrives.
        holder.lock.setOnClickListener(v -> changeLock(holder.lock, info));
    }

    @Override
    public int getItemCount() {
        return mLockInfos.size();
    }

    private void changeLock(CompoundButton lock, CommLockInfo info) {
        String pkg = info.getPackageName();
        // Unchecked means an unlock request: the stored lock is removed and the row's model
        // updated, with no permission check.
        if (!lock.isChecked()) {
            mManager.removeLockCommApplication(pkg);
            info.setLocked(false);
            return;
        }
        if (!LockUtil.isStatAccessPermissionSet(mContext)) {
            // The switch goes back to off because the lock was not applied. The stored package
            // keeps the pending request, and the posted string says which permission is missing.
            lock.setChecked(false);
            SPUtils.getInstance().put("pkg_lock_after_has_permisson", pkg);
            EventBus.getDefault().post("no_access_permission");
            return;
        }
        // Settings.canDrawOverlays exists from API 23, but this gate applies only from Q (API 29).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(mContext)) {
            lock.setChecked(false);
            SPUtils.getInstance().put("pkg_lock_after_has_permisson", pkg);
            EventBus.getDefault().post("no_access_overlay_permission");
            return;
        }
        // Both manager calls and the in-place setLocked(true) keep the stored state and the bound
        // row in step; LockService.start runs only on this fully granted path.
        mManager.lockCommApplication(pkg);
        mManager.setLockCommApplication(pkg);
        info.setLocked(true);
        LockService.start(mContext);
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CompoundButton lock;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            lock = view.findViewById(R.id.switch_compat);
        }
    }
}
