/*
 * Builds the vault screen: a photos tab and a videos tab, each backed by a fragment in a
 * ViewPager, plus an add button. initViews creates both fragments, passing "0" and "1", the same
 * type codes ScanActivity reads, where "1" means video. It wires the fragments through
 * CommentPagerAdapter and links the TabLayout to the pager. The add button forwards to the current
 * page's addEvent and reports a per-tab event through ApiUtils. All setup lives in initViews, and
 * initData and initAction are left empty.
 */
package com.sm.applock.activity.secretphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.fragment.secretphoto.PhotoFragment;
import com.sm.applock.fragment.secretphoto.VideoFragment;
import com.sm.applock.utils.AppUtils;
import com.sm.applock.utils.Contants;
import com.sm.applock.view.SecrectCourseDialog;

import java.util.ArrayList;
import java.util.List;

/*
保险箱页面
 */
public class SecretPhotoActivity extends BaseActivity {

    private TextView tv_center;
    private RelativeLayout rl_back;

    private TabLayout mTabLayout;//分类
    private ViewPager mViewPager;
    private ImageView iv_add;//添加



    //数据
    private PhotoFragment photoFragment;
    private VideoFragment videoFragment;
    private List<String> titles;
    private List<Fragment> fragmentList;
    private CommentPagerAdapter mPagerAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_secret_photo;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center = findViewById(R.id.tv_center);
        tv_center.setText("保险箱");
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        iv_add = findViewById(R.id.iv_add);

        // titles and fragmentList must share order and length: the tab at index 0 is labelled "照片"
        // and shows photoFragment.
        titles = new ArrayList<String>();
        titles.add("照片");
        titles.add("视频");

        photoFragment = PhotoFragment.newInstance("0");
        videoFragment = VideoFragment.newInstance("1");//视频
        fragmentList = new ArrayList<>();

        fragmentList.add(photoFragment);
        fragmentList.add(videoFragment);

        // The adapter holds these same list objects, so later changes to either list show through
        // it.
        mPagerAdapter =new CommentPagerAdapter(getSupportFragmentManager(),fragmentList,titles);
        mViewPager.setAdapter(mPagerAdapter);

        // setupWithViewPager builds one tab per page and takes each label from getPageTitle, so
        // the tabs read from titles.
        mTabLayout.setupWithViewPager(mViewPager);

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is photos; any other index is treated as the video page.
                if (mViewPager.getCurrentItem() == 0) {
                    photoFragment.addEvent();
                } else {
                    videoFragment.addEvent();
                }

                //添加按钮上报
                if (mViewPager.getCurrentItem() == 0) {
                    ApiUtils.report(SecretPhotoActivity.this,Contants.report_event_button_new_file0);
                } else {
                    ApiUtils.report(SecretPhotoActivity.this,Contants.report_event_button_new_file1);
                }
            }
        });

        //使用教程
        if (SPUtils.getInstance().getBoolean("showCourse" + AppUtils.getVersionCode(this)) == false) {
            new SecrectCourseDialog(this).show();
            // The flag is written right after show(), so dismissing the dialog in any way still
            // counts as seen.
            SPUtils.getInstance().put("showCourse" + AppUtils.getVersionCode(this),true);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /*
    tablayout的适配器
     */
    public class CommentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * These empty defaults are replaced by the constructor arguments.
         */
        private List<Fragment> fragmentList = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public CommentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so fragmentList must hold at least that many
            // entries or getItem fails at the last index.
            return titles.size();
        }
    }
}
