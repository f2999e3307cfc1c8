/*
 * Lists the photos SnapActivity saved, newest first, each with its capture time and an image
 * loaded by Glide. An empty-state text shows instead when there are none.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 入侵记录：SnapActivity 拍下的照片及其时间，最新的在前。
 */
public class SnapListActivity extends BaseActivity {

    private RecyclerView rv_snap;
    private TextView tv_empty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_snap_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_center)).setText("入侵记录");
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        rv_snap = findViewById(R.id.rv_snap);
        tv_empty = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        // Uses the same directory helper as SnapActivity, so the reader and the writer agree on
        // the location.
        File[] files = SnapActivity.snapDir(this).listFiles();
        // listFiles returns null when the directory does not exist yet, for example before any
        // snap, which here becomes an empty list.
        List<File> snaps = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // 文件名是拍摄时的毫秒数
        Collections.sort(snaps, (a, b) -> b.getName().compareTo(a.getName()));
        tv_empty.setVisibility(snaps.isEmpty() ? View.VISIBLE : View.GONE);
        rv_snap.setAdapter(new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_snap, snaps) {
            @Override
            protected void convert(BaseViewHolder holder, File file) {
                // The capture time comes back from the file name: stripping ".jpg" from
                // "1234567890123.jpg" leaves 1234567890123, which TimeUtils.millis2String formats.
                long time = Long.parseLong(file.getName().replace(".jpg", ""));
                holder.setText(R.id.tv_time, TimeUtils.millis2String(time));
                Glide.with(SnapListActivity.this).load(file).into((ImageView) holder.getView(R.id.iv_snap));
            }
        });
    }

    @Override
    protected void initAction() {
    }
}
