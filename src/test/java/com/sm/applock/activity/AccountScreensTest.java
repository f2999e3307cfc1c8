/*
 * Robolectric tests of the feedback, help web page and about screens against a local server. The
 * server is AppServer, or in the last test a MockWebServer bound to the host and port of the
 * applock.server system property. Replies arrive asynchronously, so tests wait for a result,
 * either with AccountTest.await or by idling the main looper in a loop. The signed-in user is the
 * static User.USER, which tests set by parsing JSON with Gson.
 */
package com.sm.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static com.sm.applock.fragment.AccountTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sm.applock.R;
import com.sm.applock.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @After
    public void tearDown() {
        // Stopping the server and nulling the static user keeps either from leaking into the next
        // test.
        AppServer.stop();
        User.USER = null;
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAFilledOneWithItsContact() {
        AppServer.start();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With both fields empty, the click only shows the error toast and sends nothing, as the
        // later count of two received feedbacks shows.
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

        // Each pair is the feedback text and a contact. The contact reaches the server as the
        // "tel" field of the request JSON.
        String[][] sent = {{"解锁界面太慢", "13900000000"}, {"图标换不回来", "qq 12345"}};
        for (String[] feedback : sent) {
            // Resetting the toasts makes the wait below see the thank-you toast of this
            // submission, not the one left by the previous pass.
            ShadowToast.reset();
            ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(feedback[0]);
            ((EditText) activity.findViewById(R.id.et_feedback_contact)).setText(feedback[1]);
            activity.findViewById(R.id.bt_submit).performClick();
            await(() -> "谢谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The received request bodies are compared by index, so the i-th body must match the i-th
        // entry of the sent array.
        List<String> received = AppServer.feedbacks();
        assertEquals(2, received.size());
        for (int i = 0; i < 2; i++) {
            JsonObject request = new Gson().fromJson(received.get(i), JsonObject.class);
            assertEquals(sent[i][0], request.get("content").getAsString());
            assertEquals(sent[i][1], request.get("tel").getAsString());
        }
    }

    @Test
    public void helpPageOpensItsUrl() {
        // The url extra is the address the activity loads into its WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", "http://help.example/yys/");
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.web_view);
        assertEquals("http://help.example/yys/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsAndCopiesTheInviteCodeAndListsTheInvitees() throws Exception {
        AppServer.start();
        // The user carries only a token and an invite code; the about page shows the code in its
        // list header.
        User.USER = new Gson().fromJson("{\"token\":\"token-1\",\"inviteCode\":\"K7Q2\"}", User.class);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).create().get();
        RecyclerView list = activity.findViewById(R.id.about_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The invitee list starts empty; the server's answer replaces it once the main looper runs.
        List<?> before = adapter.getData();
        TextView code = adapter.getHeaderLayout().findViewById(R.id.about_code);
        assertEquals("K7Q2", code.getText().toString());

        // Clicking the code area copies the code to the clipboard as the first item of the primary
        // clip and confirms with a toast.
        adapter.getHeaderLayout().findViewById(R.id.about_code_space).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7Q2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());

        // No payment is taken here, so the server lists nobody.
        long end = System.currentTimeMillis() + 10000;
        // The data list is compared by identity, since the answer installs a new list object. The
        // loop idles the main looper every 20 ms for up to 10 s until that happens.
        while (adapter.getData() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotSame(before, adapter.getData());
        assertEquals(0, adapter.getData().size());
    }

    @Test
    public void aboutKeepsItsListWhenTheServerAnswersAnError() throws Exception {
        // The property holds the base URL the app calls. The mock server takes over that host and
        // port, and AppServer is not started in this test.
        URI uri = URI.create(System.getProperty("applock.server"));
        MockWebServer server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(500));
        server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
        try {
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).create().get();
            // Each takeRequest waits up to 10 s. Calls to other paths are skipped until the invite
            // list request arrives.
            while (!server.takeRequest(10, TimeUnit.SECONDS).getPath().startsWith("/bgInviteTrans")) {
            }
            // After that request, the main looper is idled for one second so the error reply can
            // be handled before the check.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.about_list)).getAdapter()).getData().size());
        } finally {
            // Shutting down in finally frees the port even when an assertion fails.
            server.shutdown();
        }
    }
}
