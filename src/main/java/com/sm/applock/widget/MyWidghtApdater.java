/*
 * Binds the stored apps into rows of name, icon and a checkbox that marks whether the app belongs
 * on the home-screen widget. Each checkbox click writes the new choice into the row's CommLockInfo
 * object and, through CommLockInfoManager, into storage, then redraws that row. The list is kept
 * by reference, so the caller sees the same objects change.
 */
package com.sm.applock.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.applock.R;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;

import java.util.List;

public class MyWidghtApdater extends RecyclerView.Adapter<MyWidghtApdater.MyWidgetHolder> {
    private List<CommLockInfo> mLockInfos;
    private PackageManager packageManager;
    private Context mContext;
    private CommLockInfoManager mLockInfoManager;
    private int mAppWidgetId;

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setmStringList(List<CommLockInfo> list) {
        this.mLockInfos = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the held list, which is the caller's own list when it came from the constructor.
     */
    public void addUpdate(CommLockInfo commLockInfo) {
        this.mLockInfos.add(commLockInfo);
        this.notifyDataSetChanged();
    }

    public MyWidghtApdater(Context context, List<CommLockInfo> commLockInfos, int appWidgetId) {
        this.mContext = context;
        this.mLockInfos = commLockInfos;
        this.mAppWidgetId = appWidgetId;
        this.packageManager = this.mContext.getPackageManager();
        mLockInfoManager = new CommLockInfoManager(mContext);
    }

    @Override
    public MyWidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(mContext, R.layout.recycler_mywidget_item, null);
        final MyWidgetHolder holder = new MyWidgetHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyWidgetHolder holder, final int position) {
        // position is captured when the row is bound; the click handler below reuses it for
        // notifyItemChanged.
        final CommLockInfo lockInfo = mLockInfos.get(position);
        initData(holder.mAppName, holder.mSwitchCompat, holder.mAppIcon, lockInfo);
        holder.mSwitchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeItemLockStatus(holder.mSwitchCompat, lockInfo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return this.mLockInfos == null ? 0 : this.mLockInfos.size();
    }

    /**
     * Holds the three row views, found once per inflated row, so binding does not search the
     * layout again.
     */
    class MyWidgetHolder extends RecyclerView.ViewHolder {
        private ImageView mAppIcon;
        private TextView mAppName;
        private CheckBox mSwitchCompat;


        public MyWidgetHolder(View view) {
            super(view);
            mAppIcon = view.findViewById(R.id.app_icon);
            mAppName = view.findViewById(R.id.app_name);
            mSwitchCompat = view.findViewById(R.id.switch_compat);
        }
    }


    /**
     * Sets name, checkbox and icon for one row; the checkbox reflects isAddWidget, while the
     * logged flag is isLocked.
     */
    private void initData(TextView appNameTv, CheckBox appLockCheckBox, ImageView appicon, CommLockInfo lockInfo) {

        Log.d("applocktest", lockInfo.getPackageName() + "    " + lockInfo.isLocked() + "   mainadapter");
        appNameTv.setText(lockInfo.getAppName());
        appLockCheckBox.setChecked(lockInfo.isAddWidget());
        try {
            // Also finds packages that are uninstalled but still have data kept. An unknown
            // package gets the default icon.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockInfo.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
            appicon.setImageDrawable(applicationIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the platform's generic activity icon so the row does not keep an icon
            // left over from a recycled row.
            appicon.setImageDrawable(packageManager.getDefaultActivityIcon());
        }
    }

    /**
     * Both branches store the value the checkbox now shows: a tick sets addWidget true in memory
     * and in storage, and an untick sets it false. notifyItemChanged then rebinds the row, which
     * re-reads that value.
     */
    public void changeItemLockStatus(CheckBox checkBox, CommLockInfo commLockInfo, int postion) {
        if (checkBox.isChecked()) {
            commLockInfo.setAddWidget(true);
            mLockInfoManager.addWidgetCommApplication(commLockInfo.getPackageName(),checkBox.isChecked());
        } else {
            commLockInfo.setAddWidget(false);
            mLockInfoManager.addWidgetCommApplication(commLockInfo.getPackageName(),checkBox.isChecked());
        }
        notifyItemChanged(postion);
    }
}
