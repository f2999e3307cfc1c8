/*
 * Shows the invite-activity screen: a list of invite transactions under a header that shows the
 * current user's invite code and has buttons to copy the code or a download link to the clipboard.
 * initViews builds the header, attaches the adapter and then calls loadData. loadData fetches the
 * list on a background thread and hands the result to the adapter when the request completes.
 * User.USER is read at each use and may be null, in which case an empty code or token is used.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sm.applock.R;
import com.sm.applock.api.AboutBean;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.api.HttpPro;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.bean.ApiResult;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.utils.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    RecyclerView about_list;
    View rl_back;
    TextView tv_center;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        about_list = findViewById(R.id.about_list);
        rl_back = findViewById(R.id.rl_back);
        tv_center = findViewById(R.id.tv_center);

        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(v -> finish());
        tv_center.setText("活动");

        AboutAdapter adapter = new AboutAdapter();
        about_list.setAdapter(adapter);

        View header = View.inflate(this, R.layout.header_about, null);
        TextView about_code = header.findViewById(R.id.about_code);
        // The code is read once here, and this class never updates the header text afterwards.
        about_code.setText(User.USER == null ? "" : User.USER.getInviteCode());

        header.findViewById(R.id.about_code_space).setOnClickListener(v -> {
            // User.USER is read again at click time, so the copied code can differ from the
            // displayed one if the user has changed since the header was built.
            ClipboardUtils.copyText(User.USER == null ? "" : User.USER.getInviteCode());
            Toast.makeText(AboutActivity.this, "邀请码复制成功", Toast.LENGTH_SHORT).show();
            ApiUtils.report(Utils.getApp(), "复制邀请码button");
        });
        header.findViewById(R.id.about_copy).setOnClickListener(v -> {
            ClipboardUtils.copyText("https://www.pgyer.com/appLock");
            Toast.makeText(AboutActivity.this, "链接复制成功，快去分享吧", Toast.LENGTH_SHORT).show();
            ApiUtils.report(Utils.getApp(), "复制下载链接button");
        });
        // Added after the adapter is attached. The header shows above the rows, even while the
        // list is still empty.
        adapter.addHeaderView(header);
        loadData();
        ApiUtils.report(Utils.getApp(), "分享活动loading");
    }

    void loadData() {
        // executeByCached runs doInBackground on a pooled worker thread and delivers onSuccess
        // back on the main thread, so the adapter is only touched there.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<ApiResult<List<AboutBean>>>() {
            @Override
            public ApiResult<List<AboutBean>> doInBackground() throws Exception {
                // Logs only whether a user is present and keeps the user's details out of the log.
                Log.d("debugtest", "about=" + (User.USER == null ? "null" : "***"));
                // execute() is the blocking Retrofit call, which is allowed because this runs off
                // the main thread. body() is null for a non-2xx response. A thrown IOException
                // goes to the task's failure callback instead of onSuccess.
                return HttpPro.apiService().bgInviteTrans(User.USER == null ? "" : User.USER.getToken()).execute().body();
            }

            @Override
            public void onSuccess(ApiResult<List<AboutBean>> result) {
                // An error status or an empty body brings no answer, and the list stays as it is.
                if (result == null) return;
                ((AboutAdapter) about_list.getAdapter()).setNewData(result.getDetail());
            }
        });
        // Runs on the calling thread right after the list task is queued, without waiting for it.
        if (User.USER != null)
            ApiUtils.userInfo(new UserInfo(User.USER.getToken()));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Starts from an empty mutable list, so only the header shows until setNewData supplies rows.
     */
    class AboutAdapter extends BaseQuickAdapter<AboutBean, BaseViewHolder> {

        public AboutAdapter() {
            super(R.layout.item_about, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, AboutBean item) {
            // Each row binds the nickname, transaction time and VIP type from the AboutBean as
            // they are.
            helper.setText(R.id.about_name, item.getWxnickname());
            helper.setText(R.id.about_time, item.getTransdt());
            helper.setText(R.id.about_type, item.getViptype());
        }
    }

}
