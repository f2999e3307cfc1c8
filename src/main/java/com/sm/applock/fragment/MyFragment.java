/*
 * Builds the personal-center tab. init wires each row and button to a handler, and initData fills
 * the name, avatar and VIP row from the stored user record, the SP_IS_LOGIN flag and User.USER.
 * initData runs again when the fragment is reported visible, on resume, and when the EventBus
 * strings "loginSuccess" or "PAY_SUCCESS" arrive, so a change in login state shows up once one of
 * them is posted. Changing a password or the security question takes two steps: the row opens a
 * verification activity with a request code, and onActivityResult starts the reset only on
 * RESULT_OK. A row's "new" badge is hidden once the row is tapped, using boolean flags kept in
 * SharedPreferences.
 */
package com.sm.applock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.sm.applock.R;
import com.sm.applock.activity.CommonWebViewActivity;
import com.sm.applock.activity.FeedBackActivity;
import com.sm.applock.activity.SecretGuardActivity;
import com.sm.applock.activity.lock.GestureUnlockActivity;
import com.sm.applock.activity.lock.GestureUnlockNumberActivity;
import com.sm.applock.activity.pwd.CreatePwdActivity;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseFragment;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.CircleTransform;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.view.DeleteUserTipDialog;
import com.sm.applock.view.InstructionDialog;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.utils.HelpUtils;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.jalbedor.login.ui.view.AdvisoryKfDialog;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rows that share this class's onClick are dispatched by view id. The other rows get their own
 * anonymous listeners in init.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

  TextView tv_center;
  TextView tv_delete, tv_ad_set;
  // 会员信息
  TextView tv_vip_info;
  ImageView iv_vip;

  // 修改密码
  TextView tv_forget_pwd;
  // 权限帮助
  TextView tv_help_quanxian;
  // 隐私协议
  TextView tv_private;
  // 用户协议
  TextView tv_user;
  // 使用帮助
  TextView tv_help;
  // 意见反馈
  TextView tv_feedback;
  // 使用须知
  TextView tv_xuzhi;
  // 邀请码
  TextView tv_invite_code;
  // 兑换码
  TextView tv_convert_code;
  // 检测更新
  TextView tv_update;

  private ImageView iv_header;
  // 用户昵称
  TextView tv_name;
  // 退出账号登录
  TextView tv_quit;
  private LinearLayout ll_login;
  private Button bt_new_forget_pwd, bt_new_help, bt_new_help_quanxian;
  // 数字密码和图案密码的选择区域
  private View my_passwd_type_number_space, my_passwd_type_touch_space;
  // 数字密码和图案密码的单选框
  private ImageView my_passwd_type_number, my_passwd_type_touch;
  /**
   * Tapping the space view opens the security-question flow and hides the badge view next to it.
   */
  private View bt_new_forget_question_space, bt_new_forget_question;

  @Override
  protected int getContentViewId() {
    return R.layout.fragment_my;
  }

  /**
   * Request codes that onActivityResult uses to tell the results apart, so they must stay
   * distinct.
   */
  private static final int CHECK_TOUCH_PASSWD = 100;
  private static final int CHECK_SECRET_GUARD_CODE = 101;
  private static final int CHECK_NUMBER_PASSWD = 102;

  private IWXAPI api;

  @Override
  protected void init(View view) {

    api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);

    tv_center = view.findViewById(R.id.tv_center);
    tv_center.setText("个人中心");

    tv_delete = view.findViewById(R.id.tv_delete);

    tv_ad_set = view.findViewById(R.id.tv_ad_set);

    iv_vip = view.findViewById(R.id.iv_vip);
    tv_vip_info = view.findViewById(R.id.tv_vip_info);

    tv_help_quanxian = view.findViewById(R.id.tv_help_quanxian);
    tv_help_quanxian.setOnClickListener(this);
    tv_forget_pwd = view.findViewById(R.id.tv_forget_pwd);
    tv_forget_pwd.setOnClickListener(this);
    tv_private = view.findViewById(R.id.tv_private);
    tv_private.setOnClickListener(this);
    tv_user = view.findViewById(R.id.tv_user);
    tv_user.setOnClickListener(this);
    tv_help = view.findViewById(R.id.tv_help);
    tv_help.setOnClickListener(this);
    tv_xuzhi = view.findViewById(R.id.tv_xuzhi);
    tv_xuzhi.setOnClickListener(this);
    tv_invite_code = view.findViewById(R.id.tv_invite_code);
    tv_invite_code.setOnClickListener(this);
    tv_convert_code = view.findViewById(R.id.tv_convert_code);
    tv_convert_code.setOnClickListener(this);
    bt_new_forget_pwd = view.findViewById(R.id.bt_new_forget_pwd);
    bt_new_help = view.findViewById(R.id.bt_new_help);
    bt_new_help_quanxian = view.findViewById(R.id.bt_new_help_quanxian);
    my_passwd_type_number_space = view.findViewById(R.id.my_passwd_type_number_space);
    my_passwd_type_number = view.findViewById(R.id.my_passwd_type_number);
    my_passwd_type_touch_space = view.findViewById(R.id.my_passwd_type_touch_space);
    my_passwd_type_touch = view.findViewById(R.id.my_passwd_type_touch);
    bt_new_forget_question_space = view.findViewById(R.id.bt_new_forget_question_space);
    bt_new_forget_question = view.findViewById(R.id.bt_new_forget_question);
    tv_name = view.findViewById(R.id.tv_name);
    tv_quit = view.findViewById(R.id.tv_quit);

    tv_delete.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Confirming through onLeft clears the same login state as the logout row below, but
            // it sends no quit report. onRight does nothing here.
            DeleteUserTipDialog deleteUserDialog =
                new DeleteUserTipDialog(
                    getActivity(),
                    new DeleteUserTipDialog.OnClick() {
                      @Override
                      public void onLeft() {
                        ToastUtils.showShort("注销成功");
                        // wxUserInfos is filled only by initData, so the stored record is deleted
                        // only if initData found one on its last run.
                        if (wxUserInfos != null) {
                          commLockInfoManager.deleteUserInfos();
                        }
                        tv_quit.setVisibility(View.GONE);
                        tv_name.setText("请登录");
                        User.USER = null;
                        SPUtils.getInstance().put("isVip", false);
                        // Deletes the cached "user" file under the app's external cache directory
                        // as well as the in-memory User.USER, so neither survives the logout.
                        FileUtils.delete(new File(PathUtils.getExternalAppCachePath(), "user"));
                        Picasso.get().load(R.drawable.personal).into(iv_header);
                        SPUtils.getInstance().put("SP_IS_LOGIN", false);
                        SPUtils.getInstance().put("SP_WX_TOKEN", "");
                        // Posts "loginSuccess" even on logout. The loginSuccess subscriber below
                        // then reruns initData, which now reads SP_IS_LOGIN as false and shows the
                        // logged-out layout.
                        EventBus.getDefault().post("loginSuccess");
                      }

                      @Override
                      public void onRight() {}
                    });
            deleteUserDialog.show();
          }
        });
    tv_update = view.findViewById(R.id.tv_update);
    tv_update.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Beta.checkUpgrade();
            // 上传检测更新
            ApiUtils.report(getActivity(), Contants.report_event_update);
          }
        });
    // 意见反馈
    tv_feedback = view.findViewById(R.id.tv_feedback);
    tv_feedback.setOnClickListener(
        v -> {
          startActivity(new Intent(getActivity(), FeedBackActivity.class));
          ApiUtils.report(getActivity(), Contants.report_event_button_feedback);
        });
    // 微信客服
    view.findViewById(R.id.tv_wx_service)
        .setOnClickListener(
            v -> {
              AdvisoryKfDialog kfDialog =
                  new AdvisoryKfDialog(getActivity(), ADConstant.KF_NUMBER);
              kfDialog.showDialog(getActivity());
            });

    iv_header = view.findViewById(R.id.iv_header);
    ll_login = view.findViewById(R.id.ll_login);
    ll_login.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The report is sent on every tap, whatever LockUtil.isLogin does with the activity.
            LockUtil.isLogin(getActivity());
            ApiUtils.report(getActivity(), Contants.report_event_login_my);
          }
        });
    // 退出
    tv_quit = view.findViewById(R.id.tv_quit);
    tv_quit.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Same teardown as account deletion above. Any change to what logout clears must be
            // made in both places.
            if (wxUserInfos != null) {
              commLockInfoManager.deleteUserInfos();
            }
            tv_quit.setVisibility(View.GONE);
            tv_name.setText("请登录");
            User.USER = null;
            SPUtils.getInstance().put("isVip", false);
            FileUtils.delete(new File(PathUtils.getExternalAppCachePath(), "user"));
            Picasso.get().load(R.drawable.personal).into(iv_header);

            SPUtils.getInstance().put("SP_IS_LOGIN", false);
            SPUtils.getInstance().put("SP_WX_TOKEN", "");
            EventBus.getDefault().post("loginSuccess");
            // 退出
            ApiUtils.report(getActivity(), Contants.report_event_button_quit_login);
          }
        });

    tv_ad_set.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            HelpUtils.startAdSetActivity(getActivity());
          }
        });

    // 数字密码区域选择
    my_passwd_type_number_space.setOnClickListener(
        v -> {
          // An empty stored number password (Contants.KEY_PWD) means none exists yet. The user is
          // then sent to create one, and the checkmark stays where it was. The selection switches
          // to number only when a password is saved.
          if (TextUtils.isEmpty(SPUtils.getInstance().getString(Contants.KEY_PWD))) {
            LockUtil.goForgetPwdAct(getContext());
          } else {
            my_passwd_type_number.setImageResource(R.mipmap.mark);
            my_passwd_type_touch.setImageBitmap(null);
            // passwd_type is read back in init and in onClick to choose which unlock activity
            // verifies the user.
            SPStaticUtils.put("passwd_type", "number");
          }
          ApiUtils.report(Utils.getApp(), "数字密码button");
        });
    // 图案密码区域选择
    my_passwd_type_touch_space.setOnClickListener(
        v -> {
          // Gesture mode can be selected only after SP_CREATE_PWD_SUCCESS is set. Otherwise
          // CreatePwdActivity opens with the "page" extra "MyFragment", and the marks stay
          // unchanged.
          if (SPUtils.getInstance().getBoolean("SP_CREATE_PWD_SUCCESS")) {
            my_passwd_type_touch.setImageResource(R.mipmap.mark);
            my_passwd_type_number.setImageBitmap(null);
            SPStaticUtils.put("passwd_type", "touch");
          } else {
            Intent intent = new Intent(getActivity(), CreatePwdActivity.class);
            intent.putExtra("page", "MyFragment");
            getActivity().startActivity(intent);
          }
          ApiUtils.report(Utils.getApp(), "手势密码button");
        });

    // Both marks are cleared first so that exactly one ends up set. A missing passwd_type counts
    // as "touch", so a fresh install shows gesture selected.
    my_passwd_type_touch.setImageBitmap(null);
    my_passwd_type_number.setImageBitmap(null);
    if ("touch".equals(SPStaticUtils.getString("passwd_type", "touch"))) {
      my_passwd_type_touch.setImageResource(R.mipmap.mark);
    } else {
      my_passwd_type_number.setImageResource(R.mipmap.mark);
    }

    // 密保问题
    bt_new_forget_question_space.setOnClickListener(
        v -> {
          // Sets the flag that onResume checks to keep this badge hidden. The
          // CHECK_SECRET_GUARD_CODE result decides whether a reset follows.
          SPUtils.getInstance().put("isChlickQuestion", true);
          bt_new_forget_question.setVisibility(View.INVISIBLE);
          startActivityForResult(new Intent(getContext(), SecretGuardActivity.class), CHECK_SECRET_GUARD_CODE);

          // 密保问题button
          ApiUtils.report(Utils.getApp(), "密保问题button");
        });

    // Subscribes loginSuccess, so login, logout and payment events refresh this screen.
    EventBus.getDefault().register(this);
  }

   /**
    * Both fields are set only in initData. They stay null until initData runs with an activity
    * attached, and wxUserInfos also stays null when no user record is stored.
    */
   CommLockInfoManager commLockInfoManager;
   UserInfo wxUserInfos;

  private void initData() {

      // Without an activity the manager below cannot be built, so the refresh is skipped and the
      // views keep their current contents.
      if (getActivity() == null) {
          return;
      }
     commLockInfoManager = new CommLockInfoManager(getActivity());
     wxUserInfos = commLockInfoManager.getUserInfos();
    // The name and avatar come from the stored record only while logged in. If the user is logged
    // in but no record exists, the previous name and header remain, yet the quit row is still
    // shown.
    if (SPUtils.getInstance().getBoolean("SP_IS_LOGIN")) {
      Log.d("mytest", "111111");
      if (wxUserInfos != null) {
        Log.d("mytest", "1111115555");
        // An empty nickname falls back to the anonymous-user label.
        tv_name.setText(
            TextUtils.isEmpty(wxUserInfos.getNickname()) ? "匿名用户" : wxUserInfos.getNickname());
        // An empty headimgurl leaves the current header image as it is instead of loading a
        // default.
        if (!TextUtils.isEmpty(wxUserInfos.getHeadimgurl())) {
          Picasso.get()
              .load(wxUserInfos.getHeadimgurl())
              .transform(new CircleTransform())
              .into(iv_header);
        }
      } else {
        Log.d("mytest", "111111666666");
      }
      tv_quit.setVisibility(View.VISIBLE);
    } else {
      Log.d("mytest", "111111222222");
      tv_quit.setVisibility(View.GONE);
      tv_name.setText("请登录");
      Picasso.get().load(R.drawable.head).into(iv_header);
    }

    Log.d("mytest", "111111222222333333333" + SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));
    Log.d("mytest", "111111222222333333333" + LockUtil.isVIP(false));

    // The VIP row needs both the login flag and a non-null User.USER; otherwise it is hidden. The
    // isVip preference is rewritten here from the expiry string, so it follows User.USER on each
    // refresh.
    if (SPUtils.getInstance().getBoolean("SP_IS_LOGIN")) {
      if (User.USER != null) {
        Log.d("mytest", "111111222222333333333");

        String str = User.USER.getVIPExpired();
        try {
          if (!TextUtils.isEmpty(str)) {

            // A true result from DateTimeSP is treated as expired: isVip becomes false and the
            // badge is hidden. Otherwise isVip becomes true, and DateTimeSPYear chooses between
            // the permanent label and the Date2ms text of the expiry.
            if (AppUtilsDevices.DateTimeSP(User.USER.getVIPExpired())) {
              SPUtils.getInstance().put("isVip", false);
              tv_vip_info.setVisibility(View.INVISIBLE);
              iv_vip.setVisibility(View.GONE);
            } else {
              tv_vip_info.setVisibility(View.VISIBLE);
              iv_vip.setVisibility(View.VISIBLE);
              SPUtils.getInstance().put("isVip", true);
              if (AppUtilsDevices.DateTimeSPYear(User.USER.getVIPExpired())) {
                tv_vip_info.setText("会员期：永久");
              } else {
                tv_vip_info.setText(
                    "会员期：" + AppUtilsDevices.Date2ms(User.USER.getVIPExpired()));
              }
            }
          } else {
            // An empty expiry string is shown as an ordinary user, and isVip is not touched on
            // this path.
            tv_vip_info.setVisibility(View.INVISIBLE);
            iv_vip.setVisibility(View.GONE);
            tv_vip_info.setText("普通用户");
          }

        } catch (Exception e) {
          // Any exception from the expiry checks falls back to the ordinary-user label. The badge
          // visibility and isVip keep whatever was set before the throw.
          e.printStackTrace();
          tv_vip_info.setText("普通用户");
        }

      } else {
        tv_vip_info.setVisibility(View.INVISIBLE);
        iv_vip.setVisibility(View.GONE);
        Log.d("mytest", "1111112222224444444444");
      }

    } else {
      tv_vip_info.setVisibility(View.INVISIBLE);
      iv_vip.setVisibility(View.GONE);
      Log.d("mytest", "1111112222224444444444");
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Refreshes each time the fragment is reported visible to the user, in addition to the refresh
    // in onResume.
    if (isVisibleToUser) {
      initData();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    initData();
    // Each flag is written when its row is tapped, so a badge stays hidden across restarts once
    // the row has been opened.
    if (SPUtils.getInstance().getBoolean("isClickHelp")) {
      bt_new_help.setVisibility(View.INVISIBLE);
    }
    if (SPUtils.getInstance().getBoolean("isClickForgetPwd")) {
      bt_new_forget_pwd.setVisibility(View.INVISIBLE);
    }
    if (SPUtils.getInstance().getBoolean("isChlickQuestion")) {
      bt_new_forget_question.setVisibility(View.INVISIBLE);
    }
    if (SPUtils.getInstance().getBoolean("isClickQuanxianHelp")) {
      bt_new_help_quanxian.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Runs on the main thread because initData updates views. Any other String posted on the bus is
   * ignored here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void loginSuccess(String loginSuccess) {
    if (loginSuccess.equals("loginSuccess")) {
      initData();
    }
    if (loginSuccess.equals("PAY_SUCCESS")) {
      initData();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_convert_code:
        // With no User.USER the tap starts login instead of opening the dialog, and the login
        // report is tagged for the convert-code row.
        if (User.USER == null) {
          LockUtil.isLogin(getActivity());
          ApiUtils.report(Utils.getApp(), Contants.report_event_login_my_convertcode);
        } else {
          LockUtil.openConvertCodeDialog("兑换码");
        }

        break;
      case R.id.tv_forget_pwd:
        SPUtils.getInstance().put("isClickForgetPwd", true);
        // 忘记密码
        ApiUtils.report(getActivity(), Contants.report_event_forget_pwd_setting);
        bt_new_forget_pwd.setVisibility(View.INVISIBLE);
        // The unlock screen that verifies the user matches passwd_type. Gesture checks return with
        // CHECK_TOUCH_PASSWD and number checks with CHECK_NUMBER_PASSWD, and onActivityResult runs
        // the matching reset.
        if ("touch".equals(SPStaticUtils.getString("passwd_type", "touch"))) {
          Intent intent = new Intent(getContext(), GestureUnlockActivity.class);
          intent.putExtra("lock_package_name", "com.sm.applock");
          intent.putExtra("lock_from", "lock_from_only_close");
          intent.putExtra(Contants.KEY_FROM_WIDGET, false);
          intent.putExtra(Contants.KEY_PACKAGE_NAME, "lock_from_lock_main_activity");
          startActivityForResult(intent, CHECK_TOUCH_PASSWD);
        } else {
          Intent intent = new Intent(getContext(), GestureUnlockNumberActivity.class);
          intent.putExtra("lock_package_name", "com.sm.applock");
          intent.putExtra(Contants.KEY_FROM_WIDGET, false);
          intent.putExtra("lock_from", "lock_from_only_close");
          startActivityForResult(intent, CHECK_NUMBER_PASSWD);
        }

        // 修改密码button
        ApiUtils.report(Utils.getApp(), "修改密码button");
        break;
      case R.id.tv_private:
        CommonUtils.startPrivacyActivity(getActivity(), "隐私协议");
        break;
      case R.id.tv_help:
        SPUtils.getInstance().put("isClickHelp", true);
        bt_new_help.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("url", "http://help.example/yys/");
        startActivity(intent);
        // 使用帮助
        ApiUtils.report(getActivity(), Contants.report_event_help);
        break;
      case R.id.tv_help_quanxian:
        SPUtils.getInstance().put("isClickQuanxianHelp", true);
        bt_new_help_quanxian.setVisibility(View.INVISIBLE);
        Intent intent2 = new Intent(getActivity(), CommonWebViewActivity.class);
        intent2.putExtra("url", "http://help.example/yys/qx/");
        startActivity(intent2);
        ApiUtils.report(getActivity(), Contants.report_event_quanxian_help);
        break;
      case R.id.tv_user:
        CommonUtils.startPrivacyActivity(getActivity(), "用户协议");
        break;
      case R.id.tv_xuzhi:
        new InstructionDialog(getActivity()).show();
        break;
      case R.id.tv_invite_code:
        // As with the convert code, a missing User.USER sends the user to login before the invite
        // dialog can open.
        if (User.USER == null) {
          LockUtil.isLogin(getActivity());
          ApiUtils.report(Utils.getApp(), Contants.report_event_login_my_invitecode);
        } else {
          LockUtil.openInviteCodeDialog("邀请码");
        }

        break;

      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On RESULT_OK the stored secret_question is removed and SecretGuardActivity opens again
    // without a request code. Any other result does nothing.
    if (requestCode == CHECK_SECRET_GUARD_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        SPStaticUtils.remove("secret_question");
        startActivity(new Intent(getContext(), SecretGuardActivity.class));
      }
    } else if (requestCode == CHECK_NUMBER_PASSWD) {
      // The old number password is deleted before the creation screen opens. Any non-OK result,
      // including backing out, shows the failure toast instead.
      if (resultCode == Activity.RESULT_OK) {
        SPUtils.getInstance().remove(Contants.KEY_PWD);
        LockUtil.goForgetPwdAct(getContext());
      } else {
        Toast.makeText(getContext(), "密码验证失败", Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == CHECK_TOUCH_PASSWD) {
      // On success CreatePwdActivity opens. No stored pattern is cleared here, unlike the number
      // branch.
      if (resultCode == Activity.RESULT_OK) {
        startActivity(new Intent(getContext(), CreatePwdActivity.class));
      } else {
        Toast.makeText(getContext(), "密码验证失败", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
