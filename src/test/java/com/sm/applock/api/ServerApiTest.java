/*
 * Calls ApiUtils directly against the local AppServer and checks what the app stores: phone-code
 * login, the price list HomeActivity loads, and feedback. Results arrive asynchronously, so each
 * test uses AccountTest.await, which drains the main looper until a value appears. tearDown resets
 * the static User.USER and Contants.PERICEDETAIL, which these calls fill, so no test sees another
 * test's login or prices.
 */
package com.sm.applock.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sm.applock.fragment.AccountTest.await;
import static com.sm.applock.fragment.AccountTest.toastText;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.bean.PriceDetail;
import com.sm.applock.bean.User;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private Application app;

    @Before
    public void setUp() {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear();
    }

    @After
    public void tearDown() {
        AppServer.stop();
        User.USER = null;
        Contants.PERICEDETAIL = null;
    }

    @Test
    public void phoneLoginRefusesAWrongCodeThenLogsInWithTheIssuedOne() {
        String mobile = "13800000000";
        ApiUtils.getPhoneVCode(app, mobile);
        // No SMS here: the stand-in's answer, shown as the toast, carries the code.
        String code = await(() -> {
            String text = toastText();
            // The code is recovered by stripping every non-digit from the toast that confirms the
            // code was sent.
            return text != null && text.startsWith("验证码已发送") ? text.replaceAll("\\D", "") : null;
        });
        // A different six-digit code: adding one and wrapping at 1000000 keeps six digits, so
        // "999999" becomes "000000" and "012345" becomes "012346".
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);

        ApiUtils.phoneLogin(app, mobile, wrong, true);
        // A refused login shows only as the report event the server records, so waiting for it
        // makes the negative checks below meaningful.
        await(() -> AppServer.reports().contains(Contants.report_event_button_phone_login_fail));
        assertFalse(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));
        assertTrue(User.USER == null);

        ApiUtils.phoneLogin(app, mobile, code, true);
        User user = await(() -> User.USER);
        assertTrue(SPUtils.getInstance().getBoolean("SP_IS_LOGIN"));
        // A successful login stores the user's token under SP_WX_TOKEN.
        assertEquals(user.getToken(), SPUtils.getInstance().getString("SP_WX_TOKEN"));
        assertFalse(user.getInviteCode().isEmpty());
        // A phone user without a nickname is named by the number.
        assertEquals(mobile, new CommLockInfoManager(app).getUserInfos().getNickname());
        assertTrue(AppServer.reports().contains(Contants.report_event_button_phone_login_sucess));
    }

    @Test
    public void homeScreenLoadsThePriceListFromTheServer() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // HomeActivity fetches the prices during setup into the static PERICEDETAIL; await returns
        // once it is non-null.
        List<PriceDetail> prices = await(() -> Contants.PERICEDETAIL);
        assertEquals(3, prices.size());
        assertEquals("月度会员", prices.get(0).getGoodsName());
        assertEquals(15, prices.get(0).getPriceNow());
    }

    @Test
    public void feedbackReachesTheServerAndIsAcknowledged() {
        // A one-element array lets the anonymous callback record its outcome; await polls it until
        // either callback has filled it.
        String[] answer = new String[1];
        ApiUtils.feedBack(app, "解锁太慢", "13800000001", new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                answer[0] = "ok " + obj;
            }

            @Override
            public void onFailure(String msg) {
                answer[0] = "failed " + msg;
            }
        });
        assertEquals("ok 反馈成功", await(() -> answer[0]));
        // AppServer keeps the feedback it received; the first entry must hold both the text and
        // the contact number.
        String sent = AppServer.feedbacks().get(0);
        assertTrue(sent, sent.contains("解锁太慢") && sent.contains("13800000001"));
    }
}
