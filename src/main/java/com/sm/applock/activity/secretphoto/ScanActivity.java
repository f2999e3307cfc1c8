/*
 * Shows one stored photo or video full screen and lets the user restore it or delete it from its
 * album. initData reads the album id, type and file path from the launching intent and loads that
 * file into the image view with Glide. For type "1" it shows a play icon and, on tap, hands the
 * file to another app. Both buttons in initAction reload the album record by id, drop this path
 * from its path list, save the record and finish with result 111. Restore first decrypts the file
 * through AESUtils3, while delete removes the file from disk.
 */
package com.sm.applock.activity.secretphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.bean.PhotoAlbumBean;
import com.sm.applock.db.DbManager;
import com.sm.applock.utils.AESUtils3;

import java.io.File;
import java.util.List;

/*
  Info:照片与视频浏览页
 */
public class ScanActivity extends BaseActivity {

    private TextView tv_center;
    private RelativeLayout rl_back;
    private ImageView iv_img;//放大显示照片的ImageView

    private TextView tv_resume;//恢复
    private TextView tv_delete;//删除


    //数据
    private DbManager dbManager;
    private String mId;// 相册的id
    /**
     * mType "1" marks a video; any other value is shown as a still image only.
     */
    private String mPath, mType;//传递的视频或者照片的路径与类型
    private ImageView iv_play;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center = findViewById(R.id.tv_center);
        tv_center.setVisibility(View.GONE);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener((view) -> finish());

        iv_img = findViewById(R.id.iv_img);
        tv_resume = findViewById(R.id.tv_resume);
        tv_delete = findViewById(R.id.tv_delete);
        iv_play = findViewById(R.id.iv_play);
    }


    @Override
    protected void initData() {
        dbManager = new DbManager(this);

        if (getIntent() != null) {
            mId = getIntent().getStringExtra("mId");
            mType = getIntent().getStringExtra("type");
            mPath = getIntent().getStringExtra("path");
            // Glide loads straight from the stored path, so the image view shows the file as it is
            // on disk.
            Glide.with(this)
                    .load(new File(mPath))
                    .into(iv_img);

            tv_center.setText(new File(mPath).getName());
        }

        Log.d("erictest", "path=" + mPath);


        if (mType.equals("1")) {//说明是视频，默认显示播放按钮，点击会用其他应用打开
            iv_play.setVisibility(View.VISIBLE);
            iv_img.setOnClickListener(v -> {
                String orginName = new File(mPath).getName();
                // The file name is decrypted with the key to build newPath, but newPath only goes
                // to the log; the viewer below is given mPath.
                String newName = AESUtils3.decrypt(new File(mPath).getName(), "smni");
                String newPath = mPath.replace(orginName, newName);

                Log.d("erictest", "path=" + newPath);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // UriUtils.file2Uri turns the file into a uri that another app can open, and the
                // read-grant flag lets the receiving app read it.
                Uri uri = UriUtils.file2Uri(new File(mPath));

                // NEW_TASK together with CLEAR_TASK starts the external viewer in a fresh task of
                // its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri,"video/*");
                startActivity(intent);
            });
        }
    }

    @Override
    protected void initAction() {
        tv_resume.setOnClickListener((view) -> {
            //获取数据,先把数据拿到才去解密
            PhotoAlbumBean photoAlbumBean = dbManager.getPhotoAlbumBeanById(mId);
            List<String> photoPathList = photoAlbumBean.getPhotoPathList();
            AESUtils3.decryptFile(ScanActivity.this, mPath);
            // The removal matches by string equality, so mPath must equal the stored entry
            // exactly; if it does not match, the list is saved unchanged.
            photoPathList.remove(mPath);

            photoAlbumBean.setPhotoPathList(photoPathList);
            dbManager.updatePhotoAlbumBean(photoAlbumBean);
            // Result code 111 tells the launching screen that the album changed.
            setResult(111);
            finish();

        });

        tv_delete.setOnClickListener((view) -> {
            PhotoAlbumBean photoAlbumBean = dbManager.getPhotoAlbumBeanById(mId);
            File file = new File(mPath);
            if (file.exists()) {
                file.delete();
            }
            // Unlike restore, the list is edited in place and is not set back on the bean before
            // saving.
            photoAlbumBean.getPhotoPathList().remove(mPath);
            dbManager.updatePhotoAlbumBean(photoAlbumBean);
            setResult(111);
            finish();
        });
    }


}
