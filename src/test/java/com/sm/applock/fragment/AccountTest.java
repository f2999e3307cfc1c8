/*
 * Drives HomeActivity's tabs with AppServer answering the network calls: phone login and logout,
 * the price list and payment, account deletion, invite and redeem codes, the password type choice
 * and the update check. Each test gets a newly set up HomeActivity. tab switches by clicking a
 * radio button and returns the fragment view in mContentFrame. logInLocally writes the state a
 * login leaves, with no server call. It also defines toastText and await, which ServerApiTest
 * reuses. tearDown destroys the activity and resets the static user and price fields.
 */
package com.sm.applock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.sm.applock.R;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.activity.pwd.NumberPwdActivity;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.view.BuyVipDialog;
import com.sm.applock.view.ConvertCodeDialog;
import com.sm.applock.view.DeleteUserTipDialog;
import com.sm.applock.view.InviteCodeDialog;
import com.sm.applock.view.LoginDialog;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import appserver.AppServer;

/** The VIP and My tabs of HomeActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        AppServer.start();
        // clear(true) commits synchronously, so the activity built below reads no login state from
        // an earlier test.
        SPUtils.getInstance().clear(true);
        // Picasso (the avatars) finds its context through its provider, which Robolectric does not start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Setting up HomeActivity also starts the price-list request that several tests await.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppServer.stop();
        User.USER = null;
        Contants.PERICEDETAIL = null;
    }

    /**
     * Clicks the tab's radio button, runs the posted fragment work, and returns the view of the
     * fragment now in mContentFrame; these tests use rb_2 for the VIP tab and rb_3 for the My tab.
     */
    private View tab(int radioId) {
        home.findViewById(radioId).performClick();
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.mContentFrame).getView();
    }

    /**
     * Writes a UserInfo row with the nickname, plus the login flag and token in preferences;
     * User.USER stays null unless a test sets it.
     */
    private void logInLocally(String name) {
        UserInfo info = new UserInfo("token-1");
        info.setNickname(name);
        new CommLockInfoManager(home).insertUserInfo(info);
        SPUtils.getInstance().put("SP_IS_LOGIN", true);
        SPUtils.getInstance().put("SP_WX_TOKEN", "token-1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneLoginShowsTheNameOnBothTabsAndLogoutClearsIt() {
        View my = tab(R.id.rb_3);
        my.findViewById(R.id.ll_login).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog);
        String mobile = "13900000000";
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        login.findViewById(R.id.tv_get_code).performClick();
        // No SMS here: the stand-in's answer, shown as a toast, carries the code.
        String code = await(() -> toastText().startsWith("验证码已发送") ? toastText().replaceAll("\\D", "") : null);

        EditText codeField = login.findViewById(R.id.et_login_code);
        // Picks a code that always differs from the issued one.
        codeField.setText(code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.bt_phone_login).performClick();
        await(() -> AppServer.reports().contains(Contants.report_event_button_phone_login_fail));
        // A refused code keeps the login dialog open and the user logged out.
        assertTrue(login.isShowing());
        assertFalse(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));

        codeField.setText(code);
        login.findViewById(R.id.bt_phone_login).performClick();
        await(() -> !login.isShowing());
        // After login the number shows as the name on the My tab, and after switching, on the VIP
        // tab too.
        assertEquals(mobile, text(my, R.id.tv_name));

        View vip = tab(R.id.rb_2);
        assertEquals(mobile, text(vip, R.id.tv_name));

        my = tab(R.id.rb_3);
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_quit).getVisibility());
        my.findViewById(R.id.tv_quit).performClick();
        idle();
        assertEquals("请登录", text(my, R.id.tv_name));
        assertFalse(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));
        // Logout clears both the login flag and the static User.USER, and both tabs go back to the
        // login prompt.
        assertNull(User.USER);
        assertEquals("请登录", text(tab(R.id.rb_2), R.id.tv_name));
    }

    @Test
    public void vipTabListsServerPricesAndOpeningWhileLoggedOutAsksForLogin() {
        // Prices are awaited before opening the tab, so the list is filled when the fragment
        // builds it.
        await(() -> Contants.PERICEDETAIL);
        View vip = tab(R.id.rb_2);
        RecyclerView list = vip.findViewById(R.id.rv_priceList);
        // Laid out so the RecyclerView creates its rows; the server sends three items.
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("年度会员", text(list.getChildAt(1), R.id.tv_goods_name));
        // The price field shows the first item by default; tapping the second switches it to that
        // item's price and moves the selection.
        assertEquals("15元", text(vip, R.id.tv_price));

        list.getChildAt(1).performClick();
        layout(list);
        assertEquals("30元", text(vip, R.id.tv_price));
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        // Opening VIP while logged out shows the login dialog, not the payment dialog.
        vip.findViewById(R.id.tv_open_vip).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void weChatPayAndAlipayEndUnpaid() {
        logInLocally("张三");
        await(() -> Contants.PERICEDETAIL);
        View vip = tab(R.id.rb_2);
        // Both payment buttons are tried in turn, each paired with its own failure report event.
        int[] buttons = {R.id.tv_wechat_pay, R.id.tv_ali_pay};
        String[] failures = {Contants.report_event_vip_order_fail, Contants.report_event_vip_order_fail_ali};
        for (int i = 0; i < 2; i++) {
            // Reset so the toast checked is the one from this round.
            ShadowToast.reset();
            vip.findViewById(R.id.tv_open_vip).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            assertTrue(pay instanceof BuyVipDialog);
            pay.findViewById(buttons[i]).performClick();
            assertFalse(pay.isShowing());
            String failure = failures[i];
            // The stand-in makes no order: the failure is reported and the user told.
            await(() -> AppServer.reports().contains(failure));
            assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
        }
        idle();
        // After both failed orders the user is not VIP and the VIP badge stays hidden.
        assertFalse(LockUtil.isVIP(false));
        assertEquals(View.GONE, vip.findViewById(R.id.iv_vip).getVisibility());
    }

    @Test
    public void deletingTheAccountClearsTheStoredUserOnlyWhenConfirmed() {
        logInLocally("张三");
        View my = tab(R.id.rb_3);
        assertEquals("张三", text(my, R.id.tv_name));

        my.findViewById(R.id.tv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteUserTipDialog);
        // tv_right cancels: the dialog closes and the user stays logged in.
        ask.findViewById(R.id.tv_right).performClick();
        assertFalse(ask.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));

        my.findViewById(R.id.tv_delete).performClick();
        // tv_left confirms: the user row is removed, the flag and token are cleared, the name goes
        // back to the prompt and a toast confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        idle();
        assertNull(new CommLockInfoManager(home).getUserInfos());
        assertFalse(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));
        assertEquals("", SPUtils.getInstance().getString("SP_WX_TOKEN"));
        assertEquals("请登录", text(my, R.id.tv_name));
        assertEquals("注销成功", toastText());
    }

    @Test
    public void inviteCodeIsCopiedAndAnUnknownRedeemCodeIsRefused() {
        logInLocally("张三");
        // Sets User.USER with a known invite code, because logInLocally writes no User object.
        User.USER = new Gson().fromJson("{\"token\":\"token-1\",\"inviteCode\":\"K7\"}", User.class);
        View my = tab(R.id.rb_3);
        my.findViewById(R.id.tv_invite_code).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof InviteCodeDialog);
        assertEquals("K7", text(invite.getWindow().getDecorView(), R.id.tv_invite_code));
        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        my.findViewById(R.id.tv_convert_code).performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem instanceof ConvertCodeDialog);
        ((EditText) redeem.findViewById(R.id.et_convert_code)).setText("NOPE42");
        redeem.findViewById(R.id.tv_convert).performClick();
        // The server refuses an unknown code; the dialog stays open and no redeemed-code set is
        // stored.
        await(() -> "兑换码不存在".equals(toastText()));
        assertTrue(redeem.isShowing());
        assertNull(SPUtils.getInstance().getStringSet("SP_CONVERT_CODE", null));
    }

    @Test
    public void numberPasswordTypeNeedsANumberPasswordFirst() {
        View my = tab(R.id.rb_3);
        // Choosing number password type with none set opens NumberPwdActivity and leaves
        // passwd_type unset or at touch.
        my.findViewById(R.id.my_passwd_type_number_space).performClick();
        assertEquals(NumberPwdActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("touch", SPStaticUtils.getString("passwd_type", "touch"));

        // Any non-empty KEY_PWD counts as set, so the same tap now saves passwd_type as number.
        SPUtils.getInstance().put(Contants.KEY_PWD, "hash");
        my.findViewById(R.id.my_passwd_type_number_space).performClick();
        assertEquals("number", SPStaticUtils.getString("passwd_type"));
    }

    @Test
    public void updateCheckRuns() {
        View my = tab(R.id.rb_3);
        my.findViewById(R.id.tv_update).performClick();
        // Passes once the update check's report event reaches the server.
        await(() -> AppServer.reports().contains(Contants.report_event_update));
    }

    /**
     * Exact 1080x1920 measure and layout, so a RecyclerView binds its visible rows without a
     * window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the latest toast from its android.R.id.message TextView when the toast has a view,
     * otherwise from Robolectric's recorded text. It returns "" when there is none, so callers can
     * call startsWith without a null check.
     */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        String text = view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
        return text == null ? "" : text;
    }

    /** Runs the main looper until the value is there (not null, not false). */
    public static <T> T await(Supplier<T> value) {
        // Gives up after 10 seconds. Each round drains the looper, then checks the value, then
        // sleeps 20 ms. Boolean.FALSE counts as not ready, so conditions can be awaited as well as
        // values.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
