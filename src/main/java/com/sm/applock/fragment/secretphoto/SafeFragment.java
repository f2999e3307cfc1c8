/*
 * Shows one album of the safe as a three-column grid of files loaded with Glide, kept in step with
 * DbManager. The album type comes from the arguments set by withType; loadData reads the album by
 * type and hands its path list to the adapter. addEvent opens the system picker, and the picked
 * URIs go through AESUtils3.encryptFile on an IO thread; the returned files are appended to the
 * album and saved, and then the grid reloads. Tapping a file opens ScanActivity with the album id,
 * type and path.
 */
package com.sm.applock.fragment.secretphoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sm.applock.R;
import com.sm.applock.activity.secretphoto.ScanActivity;
import com.sm.applock.base.BaseFragment;
import com.sm.applock.bean.PhotoAlbumBean;
import com.sm.applock.db.DbManager;
import com.sm.applock.utils.AESUtils3;
import com.sm.applock.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the safe: the files of the album of its type ("0" photos, "1" videos) as a grid.
 * Added files are moved into the safe; a tap opens ScanActivity, whose result 111 reloads the grid.
 */
public abstract class SafeFragment extends BaseFragment {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_SCAN = 2;

    private String mType;
    private DbManager dbManager;
    private PhotoAlbumBean mAlbum;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;

    /**
     * Subclasses such as PhotoFragment are built through this, which stores the type under "type"
     * in the arguments for init to read back.
     */
    static <T extends SafeFragment> T withType(T fragment, String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_safe;
    }

    @Override
    protected void init(View view) {
        // The type is read on each view creation from the arguments, which the framework restores
        // when the fragment is recreated.
        mType = getArguments().getString("type");
        dbManager = new DbManager(getContext());
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_safe) {
            @Override
            protected void convert(BaseViewHolder holder, String path) {
                // Paths point to local files, so Glide loads them as File objects, and centerCrop
                // fills the cell.
                Glide.with(SafeFragment.this).load(new File(path)).centerCrop()
                        .into((ImageView) holder.getView(R.id.iv_safe));
            }
        };
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Intent intent = new Intent(getContext(), ScanActivity.class);
            // mAlbum is the album from the latest loadData, so the id matches the list that the
            // tapped path came from.
            intent.putExtra("mId", mAlbum.getId());
            intent.putExtra("type", mType);
            intent.putExtra("path", mAdapter.getItem(position));
            startActivityForResult(intent, REQUEST_SCAN);
        });
        RecyclerView recyclerView = findViewById(R.id.rv_safe);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // getPhotoAlbumBeanByType creates an empty album on first use, so mAlbum is never null
        // here.
        mAlbum = dbManager.getPhotoAlbumBeanByType(mType);
        mAdapter.setList(mAlbum.getPhotoPathList());
    }

    /** Lets the user pick files of the tab's kind with the system picker. */
    public void addEvent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Type "1" picks videos; any other value, including "0", picks images.
        intent.setType("1".equals(mType) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from ScanActivity leaves the grid as it is.
        if (requestCode == REQUEST_SCAN && resultCode == 111) {
            loadData();
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            // A multiple pick comes back in ClipData, while a single pick may arrive only in
            // getData, so both are checked; with neither, an empty list is passed on.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            moveIntoSafe(uris);
        }
    }

    /** Moves the files off the main thread (videos can be large), records them, then reloads. */
    private void moveIntoSafe(List<Uri> uris) {
        // The application context is taken now, on the main thread, so the background work does
        // not go back to the fragment's context later.
        Context context = getContext().getApplicationContext();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                boolean allMoved = true;
                // The album is read again on the IO thread rather than reusing mAlbum, and every
                // new path is appended to its list before a single updatePhotoAlbumBean call saves
                // them all.
                PhotoAlbumBean album = dbManager.getPhotoAlbumBeanByType(mType);
                for (Uri uri : uris) {
                    // A URI that cannot be resolved to a file, or whose encryptFile returns null,
                    // is skipped and counted as a failure while the rest are still added; with
                    // three picks and one failure, two paths are added and allMoved is false.
                    File file = UriUtils.uri2FileNoCacheCopy(uri);
                    File safeFile = file == null ? null : AESUtils3.encryptFile(context, file.getAbsolutePath());
                    if (safeFile == null) {
                        allMoved = false;
                    } else {
                        album.getPhotoPathList().add(safeFile.getAbsolutePath());
                    }
                }
                // The album is saved even when some files failed, so the successful ones are kept.
                dbManager.updatePhotoAlbumBean(album);
                return allMoved;
            }

            @Override
            public void onSuccess(Boolean allMoved) {
                // A single toast appears however many files failed, and the grid reloads in every
                // case.
                if (!allMoved) {
                    ToastUtil.showToast("有文件添加失败");
                }
                loadData();
            }
        });
    }
}
