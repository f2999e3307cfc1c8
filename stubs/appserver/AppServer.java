// Stand-in for the app's own server, which cannot be had here: a local okhttp MockWebServer that answers the app's
// requests from what they carry. Address: the "applock.server" property (default http://127.0.0.1:18080); the app
// reaches it through com.sm.applock.api.HttpPro.server(defaultUrl). Paths served:
//   POST /feedBack                 ApiUtils.feedBack            (JSON FeedBackRequest; recorded, see feedbacks())
//   GET  /te/tk/report?event=...   ApiUtils.report              (recorded, see reports())
//   POST /getOpenADRequest         ApiUtils.getAppSwitchConfig  (switch off)
//   POST /getAppSwtichMusic        ApiUtils.getAppSwtichMusic   (switch off)
//   GET  /getUserinfo?token=       ApiUtils.userInfo            (user of a known token; 401 for an unknown one)
//   POST /wxvippay, /AliVIPPay     ApiUtils.wxvippay/aliVipPay  (HTTP 400: unpaid, no order made)
//   POST /getprices                ApiUtils.getprices           (the list in stubs/appserver/prices.json)
//   POST /wxlogin                  ApiUtils.wxlogin             (auth code -> new user and token)
//   POST /GetVCode                 ApiUtils.GetVCode            (issues a code; no SMS here, so msg carries it)
//   POST /MobileRegistOrLogin      ApiUtils.MobileRegistOrLogin (only the issued code; token of the mobile's user)
//   POST /GetChannalByPkg          ApiUtils.GetChannalByPkg     (channel id "local")
//   GET  /bgInviteTrans?token=     HttpPro (About)              (invitees' payments: none, no payment is taken here)
//   GET  /isExistCode?code=&appKey=, /ExpirRedeemCode?code=     (no redeem code is known)
//   POST /pay/alipay, /pay/wxpay   sm_fl Contants.ALIVIPPAY / WXVIPPAY (form; {"code":400,"msg":...}: unpaid)
//   GET  /pay/querytran?transno=   sm_fl Contants.QUERYTRAN, login Conts.QUERYTRAN ({"code":404}: no such payment)
//   GET  /task/index.html          ADConstant.APP_TASK_URL (stubs/appserver/task.html)
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class AppServer {

    private static MockWebServer server;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();              // mobile -> issued code
    private static final Map<String, String> mobileTokens = new HashMap<>();       // mobile -> token
    private static final Map<String, Map<String, Object>> users = new HashMap<>(); // token -> user
    private static final List<String> reports = new ArrayList<>();
    private static final List<String> feedbacks = new ArrayList<>();

    public static synchronized void start() {
        if (server != null) return;
        URI uri = URI.create(System.getProperty("applock.server", "http://127.0.0.1:18080"));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (users) { // the state's lock; start/stop hold the class lock
                    return answer(request);
                }
            }
        });
        try {
            server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("server stand-in cannot listen on " + uri, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
        server = null;
        synchronized (users) {
            codes.clear();
            mobileTokens.clear();
            users.clear();
            reports.clear();
            feedbacks.clear();
        }
    }

    /** Report events received, oldest first. */
    public static List<String> reports() {
        synchronized (users) {
            return new ArrayList<>(reports);
        }
    }

    /** Feedback bodies received (JSON), oldest first. */
    public static List<String> feedbacks() {
        synchronized (users) {
            return new ArrayList<>(feedbacks);
        }
    }

    private static MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String body = request.getBody().readUtf8();
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        switch (url.encodedPath()) {
            case "/feedBack":
                feedbacks.add(body);
                return reply(200, map("code", 1, "msg", "反馈成功"));
            case "/te/tk/report":
                reports.add(url.queryParameter("event"));
                return reply(200, map("code", 1, "msg", "ok"));
            case "/getOpenADRequest":
                return reply(200, map("code", 200, "data", map("isOpenAD", false)));
            case "/getAppSwtichMusic":
                return reply(200, map("code", 200, "data", map("open", false)));
            case "/getUserinfo": {
                Map<String, Object> user = users.get(url.queryParameter("token"));
                if (user == null) return reply(401, map("code", 401, "msg", "登录已失效"));
                return reply(200, map("code", 200, "msg", "ok", "detail", user));
            }
            case "/wxvippay":
            case "/AliVIPPay":
                return reply(400, map("code", 400, "msg", "暂不支持支付，未下单"));
            case "/getprices":
                return reply(200, map("code", 200, "detail", JsonParser.parseString(read("prices.json"))
                        .getAsJsonObject().get("prices")));
            case "/wxlogin": {
                if (text(in, "code").isEmpty()) return reply(200, map("code", 400, "msg", "授权码为空"));
                String token = newUser();
                return reply(200, map("code", 200, "detail", map("token", token, "nickname", "微信用户", "headimgurl", "")));
            }
            case "/GetVCode": {
                String mobile = text(in, "mobile");
                if (mobile.isEmpty()) return reply(200, map("code", 400, "msg", "请输入手机号"));
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                return reply(200, map("code", 200, "msg", "验证码已发送：" + code));
            }
            case "/MobileRegistOrLogin": {
                String mobile = text(in, "mobile");
                if (!text(in, "vcode").equals(codes.get(mobile))) {
                    return reply(200, map("code", 400, "msg", "验证码错误"));
                }
                codes.remove(mobile);
                String token = mobileTokens.computeIfAbsent(mobile, m -> newUser());
                return reply(200, map("code", 200, "detail", map("token", token, "mobile", mobile, "nickName", "", "icon", "")));
            }
            case "/GetChannalByPkg":
                if (text(in, "pkgname").isEmpty()) return reply(200, map("code", 400, "msg", "包名为空"));
                return reply(200, map("code", 200, "detail", map("channelId", "local")));
            case "/bgInviteTrans":
                return reply(200, map("code", 200, "detail", new ArrayList<>()));
            case "/isExistCode":
                return reply(200, map("code", 200, "msg", "兑换码不存在", "detail", false));
            case "/ExpirRedeemCode":
                return reply(404, map("code", 404, "msg", "兑换码不存在"));
            case "/pay/alipay":
            case "/pay/wxpay":
                return reply(200, map("code", 400, "msg", "暂不支持支付，未下单"));
            case "/pay/querytran":
                return reply(200, map("code", 404, "msg", "无此订单"));
            case "/task/index.html":
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(read("task.html"));
            default:
                return reply(404, map("code", 404, "msg", "not found"));
        }
    }

    private static String newUser() {
        String token = UUID.randomUUID().toString();
        String inviteCode = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        users.put(token, map("token", token, "inviteCode", inviteCode, "VIPExpired", "", "inviteBy", ""));
        return token;
    }

    private static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/appserver/" + name).toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static MockResponse reply(int status, Map<String, Object> json) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(new Gson().toJson(json));
    }
}
