/*
 * Runs the VIP purchase screen. It shows the user's name, avatar and VIP expiry, lists the price
 * packages held in Contants.PERICEDETAIL, and works out the shown price after invite and
 * redeem-code discounts. Paying goes through either the WeChat SDK or the Alipay PayTask, with
 * order parameters first fetched through ApiUtils. Shared state is the selected PriceDetail, the
 * SPUtils keys for login, codes and channel, and ApiReportedUtils.tradeNo. Results come back as
 * EventBus string events that loadData handles, so init must register before any are posted and
 * onDestroy unregisters.
 */
package com.sm.applock.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.sm.applock.R;
import com.sm.applock.adapter.ByVipAdapter;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.api.HttpPro;
import com.sm.applock.api.WXPayRequest;
import com.sm.applock.base.BaseFragment;
import com.sm.applock.bean.AliPayResultBean;
import com.sm.applock.bean.ApiResult;
import com.sm.applock.bean.GetChannelResultBean;
import com.sm.applock.bean.PayResult;
import com.sm.applock.bean.PriceDetail;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.bean.WxPayBean;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.ApiReportedUtils;
import com.sm.applock.utils.CircleTransform;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.utils.ToastUtil;
import com.sm.applock.view.BuyVipDialog;
import com.sm.applock.wxapi.WXPayEntryActivity;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.jalbedor.login.ui.common.Conts;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class VIPFragment extends BaseFragment {
    private RecyclerView rv_priceList;
    private TextView tv_price;
    private TextView tv_price_reduce_info;
    private ByVipAdapter byVipAdapter;
    /**
     * The package list, the same list object as Contants.PERICEDETAIL. It stays null until iniData
     * finds a non-empty list, and the open-VIP button does nothing while it is null.
     */
    private List<PriceDetail> priceDetails;
    /**
     * The package currently selected: the first entry by default, replaced by list clicks.
     * setPrice, Wx_Pay and ZfbPay all read it.
     */
    private PriceDetail priceDetail;
    private TextView tv_open_vip;
    private BuyVipDialog buyVipDialog;
    private UserInfo wxUserInfos;
    private ImageView iv_header;
    private ImageView iv_vip;
    private TextView tv_name;
    private TextView tv_vip_info;
    private TextView tv_center;
    private String tradeNo;
    private LinearLayout ll_login;
    private CommLockInfoManager commLockInfoManager;
    /**
     * Set true on the first list click and never reset here, so from then on the open-VIP button
     * keeps the clicked package instead of falling back to the first one.
     */
    private boolean isOnItem = false;

    @Override
    protected void init(View view) {
        tv_center = view.findViewById(R.id.tv_center);
        tv_center.setText("VIP会员");
        tv_price = view.findViewById(R.id.tv_price);
        tv_price_reduce_info = view.findViewById(R.id.tv_price_reduce_info);
        tv_vip_info = view.findViewById(R.id.tv_vip_info);
        ll_login = view.findViewById(R.id.ll_login);
        iv_header = view.findViewById(R.id.iv_header);
        iv_vip = view.findViewById(R.id.iv_vip);
        tv_name = view.findViewById(R.id.tv_name);
        rv_priceList = view.findViewById(R.id.rv_priceList);
        // A vertical LinearLayoutManager is set before iniData attaches the adapter, so the list
        // can lay out as soon as it has data.
        rv_priceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockUtil.isLogin(getActivity());
                ApiUtils.report(getActivity(), Contants.report_event_login_vip);
            }
        });
        tv_open_vip = view.findViewById(R.id.tv_open_vip);
        tv_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded package list there is nothing to buy, so the click is ignored
                // and nothing is reported.
                if (priceDetails == null) return;
                // If the user never tapped a package, the first package is bought; after a tap,
                // the tapped one is kept.
                if (priceDetails != null && !isOnItem) {
                    priceDetail = priceDetails.get(0);
                }
                // Login counts as valid only when the SP_IS_LOGIN flag is true and SP_WX_TOKEN is
                // non-empty; that token is later sent with both payment requests.
                if (!SPUtils.getInstance().getBoolean("SP_IS_LOGIN") || TextUtils.isEmpty(SPUtils.getInstance().getString("SP_WX_TOKEN"))) {
                    LockUtil.isLogin(getActivity());
                    ApiUtils.report(getActivity(), Contants.report_event_login_pay);
                } else {
                    // A new dialog is made on each click. Each payment option dismisses it before
                    // starting its order request.
                    buyVipDialog = new BuyVipDialog(getActivity());
                    buyVipDialog.setWeChatPay(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyVipDialog.dismiss();
                            Wx_Pay();
                            ApiUtils.report(getActivity(), "weixin_pay");
                        }
                    });
                    buyVipDialog.setAiPay(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyVipDialog.dismiss();
                            ZfbPay();
                            ApiUtils.report(getActivity(), "zhifubao_pay");
                        }
                    });
                    buyVipDialog.show();
                    ApiUtils.report(getActivity(), Contants.report_event_vip_pay_has_login);
                }
                // Reported on every click that gets past the null guard, whether the login prompt
                // or the pay dialog was shown.
                ApiUtils.report(getActivity(), Contants.report_event_button_pay_open);

            }
        });

        // Registration lets loadData receive the string events, including PAY_SUCCESS and PAY_FAIL
        // posted by this fragment's own handler; onDestroy undoes it.
        EventBus.getDefault().register(this);
        iniData();
    }

    /**
     * Fills the list only when the global package list is non-empty; otherwise no adapter is set
     * and priceDetails stays null.
     */
    private void iniData() {
        if (Contants.PERICEDETAIL != null && Contants.PERICEDETAIL.size() > 0) {
            priceDetails = Contants.PERICEDETAIL;
            byVipAdapter = new ByVipAdapter(getActivity(), priceDetails);
            rv_priceList.setAdapter(byVipAdapter);
            byVipAdapter.setOnItemClickListener(new ByVipAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    isOnItem = true;
                    priceDetail = priceDetails.get(position);
                    // Shows the undiscounted price at once; setPrice then overwrites it, possibly
                    // later once the redeem-code check answers.
                    tv_price.setText(priceDetail.getPriceNow() + "元");
                    ApiUtils.report(getActivity(), "点击套餐" + priceDetail.getGoodsDescription());
                    setPrice();
                }
            });
            // Preselects the first package so a price is shown before any tap.
            priceDetail = priceDetails.get(0);
            setPrice();
        }
    }

    /**
     * Called from onResume and from the loginSuccess and convertCodeSucccess events. It returns
     * early when there is no activity or User.USER is null, so setPrice is not reached in those
     * cases.
     */
    private void initHeader() {
        if (getActivity() == null) return;
        if (User.USER == null)
            return;
        commLockInfoManager = new CommLockInfoManager(getActivity());
        // The WeChat profile is read from the local lock-info store each time, not from the
        // network.
        wxUserInfos = commLockInfoManager.getUserInfos();

        // When logged in but no stored profile exists, the name and avatar are left as they were.
        if (SPUtils.getInstance().getBoolean("SP_IS_LOGIN")) {
            if (wxUserInfos != null) {
                if (!TextUtils.isEmpty(wxUserInfos.getNickname())) {
                    tv_name.setText(wxUserInfos.getNickname());
                } else {
                    tv_name.setText("匿名用户");
                }
                if (!TextUtils.isEmpty(wxUserInfos.getHeadimgurl())) {
                    // CircleTransform crops the downloaded avatar before Picasso puts it into the
                    // header view.
                    Picasso.get().load(wxUserInfos.getHeadimgurl()).transform(new CircleTransform()).into(iv_header);
                }
            }
        } else {
            tv_name.setText("请登录");
            Picasso.get().load(R.drawable.head).into(iv_header);
        }
        try {
            if (User.USER != null) {
                if (!TextUtils.isEmpty(User.USER.getVIPExpired())) {
                    // A true result from DateTimeSP is treated as expired and writes isVip false.
                    // Otherwise isVip becomes true and the text shows either permanent or the
                    // formatted expiry date.
                    if (AppUtilsDevices.DateTimeSP(User.USER.getVIPExpired())) {

                        SPUtils.getInstance().put("isVip", false);
                        tv_vip_info.setText("会员期：已过期");
                    } else {
                        tv_vip_info.setVisibility(View.VISIBLE);
                        SPUtils.getInstance().put("isVip", true);
                        if (AppUtilsDevices.DateTimeSPYear(User.USER.getVIPExpired()))
                            tv_vip_info.setText("会员期：永久");
                        else
                            tv_vip_info.setText("会员期：" + AppUtilsDevices.Date2ms(User.USER.getVIPExpired()));
                    }
                } else {
                    tv_vip_info.setText("您还不是会员哦");
                    // An empty expiry string means never a member: the text is set but then
                    // hidden.
                    tv_vip_info.setVisibility(View.GONE);

                }
            } else {
                tv_vip_info.setText("您还不是会员哦");
                tv_vip_info.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_vip_info.setText("您还不是会员哦");

        }

        // The badge follows LockUtil.isVIP(false), not the expiry text worked out above.
        if (LockUtil.isVIP(false)) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        // Recomputes the price, since login or a new redeem code may change the discounts.
        setPrice();
    }

    /**
     * Writes the selected package's price and discount note. The invite discount is 2 and each
     * redeem code is 5. Without codes the result is set at once; with codes it is set later, after
     * the server confirms the first code.
     */
    private void setPrice() {
        if (priceDetails == null || priceDetails.size() == 0)
            return;

        try {
            if (priceDetail != null) {
                // With no user there is no inviter or code to check, so the list price is shown
                // with an empty note.
                if (User.USER == null) {
                    tv_price.setText(priceDetail.getPriceNow() + "元");
                    tv_price_reduce_info.setText("");
                    return;
                }

                Set<String> codeList = SPUtils.getInstance().getStringSet("SP_CONVERT_CODE", null);
                // No stored redeem codes: only an inviter counts, for example a price of 30 shows
                // 28 and the note for 2 off.
                if (codeList == null) {
                    if (TextUtils.isEmpty(User.USER.getInviteBy())) {
                        tv_price.setText((priceDetail.getPriceNow()) + "元");
                        tv_price_reduce_info.setText("");

                    } else {
                        tv_price.setText((priceDetail.getPriceNow() - 2) + "元");
                        tv_price_reduce_info.setText("(立减2元)");

                    }
                    return;
                }


                // Each valid redeem code takes 5 off, an inviter takes another 2
                HttpPro.apiService().isExistCode(new ArrayList<>(codeList).get(0), "YOUR_REDEEM_APP_KEY").enqueue(new ApiUtils.DefCallBack() {

                    // Runs when the network answers, so it uses whatever priceDetail is selected
                    // at that moment. Only the first code of the set is sent to isExistCode, but a
                    // true detail applies 5 for every code in the set.
                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                        Log.d("erictest", "isExistCode response=" + response.body());
                        ApiResult apiResult = (ApiResult) response.body();
                        if (apiResult != null && (boolean) apiResult.getDetail()) {

                            if (TextUtils.isEmpty(User.USER.getInviteBy())) {
                                // No inviter, for example price 30 with 2 codes: 30 - 10 = 20 > 0,
                                // so it shows 20 and the note for 10 off. With price 8: 8 - 10 is
                                // not above 0, so it shows 8 - 5 = 3 and the note for 5 off.
                                if (((priceDetail.getPriceNow()) - codeList.size() * 5) > 0) {

                                    tv_price.setText((priceDetail.getPriceNow() - codeList.size() * 5) + "元");
                                    tv_price_reduce_info.setText("(立减" + codeList.size() * 5 + "元)");
                                } else {

                                    tv_price.setText(priceDetail.getPriceNow() - 5 + "元");
                                    tv_price_reduce_info.setText("(立减5元)");

                                }

                            } else {
                                // With an inviter, for example price 30 with 2 codes: 30 - 10 - 2
                                // = 18, so it shows 18 and the note for 12 off. When that would
                                // not be above 0, the price minus 7 is shown instead.
                                if (priceDetail.getPriceNow() - (codeList.size() * 5) - 2 > 0) {

                                    tv_price.setText((priceDetail.getPriceNow() - (codeList.size() * 5 + 2)) + "元");
                                    tv_price_reduce_info.setText("(立减" + (codeList.size() * 5 + 2) + "元)");
                                } else {
                                    tv_price.setText((priceDetail.getPriceNow()) - 5 - 2 + "元");
                                    tv_price_reduce_info.setText("(立减7元)");

                                }
                            }


                        } else {
                            // The code is not confirmed, or there is no body: same result as
                            // having no codes, so only the invite discount counts.
                            if (TextUtils.isEmpty(User.USER.getInviteBy())) {
                                tv_price.setText((priceDetail.getPriceNow()) + "元");
                                tv_price_reduce_info.setText("");
                            } else {
                                tv_price.setText((priceDetail.getPriceNow() - 2) + "元");
                                tv_price_reduce_info.setText("(立减2元)");
                            }

                        }


                    }

                    // On a network failure the plain list price is shown, without even the invite
                    // discount.
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        tv_price.setText((priceDetail.getPriceNow()) + "元");
                        tv_price_reduce_info.setText("");

                    }
                });
            }
        } catch (Exception e) {
            // Catches only errors thrown while building or starting the request; errors inside the
            // callbacks are not caught here.
            e.printStackTrace();
        }


    }

    /**
     * Asks the server for a WeChat prepay order for the selected package, then hands the returned
     * parameters to the WeChat SDK. The outcome is not handled here; loadData's PAY_SUCCESS branch
     * later reads WXPayEntryActivity.payNo and paySuccess.
     */
    private void Wx_Pay() {

        final WXPayRequest wxPayRequest = new WXPayRequest();
        wxPayRequest.setGoodsId(priceDetail.getGoodsId());
        wxPayRequest.setGoodsName(priceDetail.getGoodsName());
        if (priceDetail != null) {
            if (TextUtils.isEmpty(User.USER == null ? null : User.USER.getInviteBy())) {
                // priceName records whether an inviter was present plus the package name. It is
                // reported after success by the Alipay handler and by loadData.
                SPUtils.getInstance().put("priceName", "无优惠支付成功" + priceDetail.getGoodsName());
            } else {
                SPUtils.getInstance().put("priceName", "邀请码支付成功" + priceDetail.getGoodsName());
            }
        }
        // The amount is priceNow turned into a string, for example 30 becomes "30"; any discount
        // shown by setPrice is not taken off here.
        wxPayRequest.setMoney(priceDetail.getPriceNow() + "");
        wxPayRequest.setPkgname(getActivity().getPackageName());
        wxPayRequest.setToken(SPUtils.getInstance().getString("SP_WX_TOKEN"));
        ApiUtils.wxvippay(getActivity(), wxPayRequest, new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object data) {
                WxPayBean wxPayBean = (WxPayBean) data;
                if (wxPayBean != null) {
                    PayReq req = new PayReq();
                    // Every PayReq field except appId and the fixed Sign=WXPay package value comes
                    // from the server's response.
                    req.appId = "YOUR_WECHAT_APP_ID";

                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wxPayBean.getNoncestr();
                    req.timeStamp = wxPayBean.getTimestamp();
                    req.sign = wxPayBean.getSign();
                    // The prepay id becomes the shared trade number used by later status reports.
                    ApiReportedUtils.tradeNo = req.prepayId;
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                    // The app id is registered with the API object before sendReq opens WeChat.
                    wxapi.registerApp("YOUR_WECHAT_APP_ID");
                    wxapi.sendReq(req);
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getActivity(), "支付参数错误", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Builds the same order request as Wx_Pay, plus a channel id: the one GetChannalByPkg saved on
     * login, or the default when none is stored. The server returns a trade number and an order
     * string for the Alipay SDK.
     */
    private void ZfbPay() {

        final WXPayRequest wxPayRequest = new WXPayRequest();
        wxPayRequest.setGoodsId(priceDetail.getGoodsId());
        wxPayRequest.setGoodsName(priceDetail.getGoodsName());
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString(Contants.sp_channelId))) {
            wxPayRequest.setChannelid(SPUtils.getInstance().getString(Contants.sp_channelId));

        } else wxPayRequest.setChannelid("YOUR_DEFAULT_CHANNEL_ID");

        if (priceDetail != null) {
            if (TextUtils.isEmpty(User.USER == null ? null : User.USER.getInviteBy())) {
                SPUtils.getInstance().put("priceName", "无优惠支付成功" + priceDetail.getGoodsName());
            } else {
                SPUtils.getInstance().put("priceName", "邀请码支付成功" + priceDetail.getGoodsName());
            }
        }
        wxPayRequest.setMoney(priceDetail.getPriceNow() + "");
        wxPayRequest.setPkgname(getActivity().getPackageName());
        wxPayRequest.setToken(SPUtils.getInstance().getString("SP_WX_TOKEN"));
        ApiUtils.aliVipPay(getActivity(), wxPayRequest, new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object data) {
                AliPayResultBean tradeNoBean = (AliPayResultBean) data;
                // Needs a non-empty trade number. It is stored for status reports, and the order
                // string in detail goes to payTheOrder.
                if (tradeNoBean != null && !TextUtils.isEmpty(tradeNoBean.getTradeNo())) {
                    ApiReportedUtils.tradeNo = tradeNoBean.getTradeNo();
                    payTheOrder(tradeNoBean.getDetail());
                } else {
                    ToastUtil.showToast("支付失败，请稍候再试！");
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getActivity(), "支付参数错误", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The only message code the handler accepts; any other value throws.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * A Handler made with no Looper argument binds to the looper of the thread that creates the
     * fragment. payTheOrder's worker thread posts the Alipay result here, so the toasts and events
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.d("mrs2", msg.obj.toString());

                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Fetches the user again so the new VIP expiry reaches User.USER.
                        if (User.USER != null)
                            ApiUtils.userInfo(new UserInfo(User.USER.getToken()));
                        ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "支付成功");
                        ApiUtils.report(getActivity(), "zhifubao_pay_success");
                        MobclickAgent.onEvent(getActivity(), "alpay_Success");
                        ToastUtils.showShort("支付成功");
                        WXPayEntryActivity.paySuccess = true;
                        Set<String> code = SPUtils.getInstance().getStringSet("SP_CONVERT_CODE");
                        if (code != null) {

                            if (code.size() >= 1)
                                ApiUtils.report(getActivity(), Contants.report_event__convertcode_pay_success);
                            // The used codes are copied to SP_CONVERT_CODE_COPY before
                            // SP_CONVERT_CODE is cleared. loadData expires the copies on the
                            // server, and clearing the original stops setPrice from applying their
                            // discount again.
                            SPUtils.getInstance().put("SP_CONVERT_CODE_COPY", SPUtils.getInstance().getStringSet("SP_CONVERT_CODE"));
                            SPUtils.getInstance().put("SP_CONVERT_CODE", (Set<String>) null);
                        }
                        // Posting PAY_SUCCESS reaches this fragment's own loadData and any other
                        // registered subscriber.
                        EventBus.getDefault().post("PAY_SUCCESS");
                        SPUtils.getInstance().put("SP_IS_VIP_TRYING", false);
                        ApiUtils.report(Utils.getApp(), SPUtils.getInstance().getString("priceName"));
                    } else {
                        // Any status other than 9000 reports a failure and posts PAY_FAIL, which
                        // sets price_type to -1. The codes below only choose which status text is
                        // reported and shown.
                        ApiUtils.report(getActivity(), "zhifubao_pay_fail");
                        EventBus.getDefault().post("PAY_FAIL");
                        if (TextUtils.equals(resultInfo, "8000")) {
                            ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "支付结果确认中");
                            ApiUtils.report(getActivity(), "支付结果确认中");
                            ToastUtils.showShort("支付结果确认中");
                        } else if (TextUtils.equals(resultInfo, "4000")) {
                            ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "订单支付失败");
                            ApiUtils.report(getActivity(), "订单支付失败");
                            ToastUtils.showShort("订单支付失败");
                        } else if (TextUtils.equals(resultInfo, "6001")) {
                            ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "取消支付");
                            ApiUtils.report(getActivity(), "取消支付");
                            MobclickAgent.onEvent(getActivity(), "alpay_cancle");
                            ToastUtils.showShort("取消支付");
                        } else if (TextUtils.equals(resultInfo, "6002")) {
                            ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "网络连接出错");
                            ApiUtils.report(getActivity(), "网络连接出错");

                            ToastUtils.showShort("网络连接出错");
                        } else {
                            // 其他值判断为支付失败
                            ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "支付失败");
                            ApiUtils.report(getActivity(), "支付失败");
                            MobclickAgent.onEvent(getActivity(), "alpay_error");
                            ToastUtils.showShort("支付失败");
                        }
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }

    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is passed to mHandler as an SDK_PAY_FLAG message.
     */
    protected void payTheOrder(final String originalInfo) {
        Log.d("erictest", "payTheOrder:" + originalInfo);
        ApiUtils.report(getActivity(), "zhifubao_pay_goto_app");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(originalInfo, true);
                Log.d("mrszfb", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    /**
     * Receives String events on the main thread. Each known value is tested by its own if, so one
     * string runs at most one branch, and unknown strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadData(String msg) {

        if (msg.equals("loginSuccess")) {
            initHeader();
            // After login the header is refreshed, and the channel id for this package is fetched
            // and stored for ZfbPay; a failure leaves any earlier value in place.
            ApiUtils.GetChannalByPkg(getActivity(), new ApiUtils.OnApiResult() {
                @Override
                public void onSuccess(Object data) {
                    GetChannelResultBean bean = (GetChannelResultBean) data;

                    if (bean != null && bean.getDetail() != null && !TextUtils.isEmpty(bean.getDetail().getChannelId())) {
                        SPUtils.getInstance().put(Contants.sp_channelId, bean.getDetail().getChannelId());
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
        if (msg.equals("PAY_SUCCESS")) {
            // Runs only when a WeChat pay number exists and the success flag is set. The
            // background task clears both before returning, so a repeated PAY_SUCCESS does not
            // query the same transaction again.
            if (!TextUtils.isEmpty(WXPayEntryActivity.payNo) && WXPayEntryActivity.paySuccess) {
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
                    @Override
                    public String doInBackground() {
                        WXPayEntryActivity.paySuccess = false;
                        // getQueryTran only queues the request; the user refresh happens in its
                        // callback.
                        getQueryTran(WXPayEntryActivity.payNo);
                        WXPayEntryActivity.payNo = null;
                        ApiUtils.report(Utils.getApp(), "服务器" + SPUtils.getInstance().getString("priceName"));
                        ApiUtils.report(Utils.getApp(), Contants.report_event_button_pay_success_service);
                        if (User.USER != null && !TextUtils.isEmpty(User.USER.getInviteBy()))
                            ApiUtils.report(Utils.getApp(), "支付成功（输入邀请码）");
                        return null;
                    }

                    @Override
                    public void onSuccess(String result) {

                    }
                });

            }
            // One ExpirRedeemCode request is sent for each code saved by the Alipay success path.
            // Each success is reported on its own, and the copy set is left as it is.
            Set<String> code = SPUtils.getInstance().getStringSet("SP_CONVERT_CODE_COPY", null);
            if (code != null && code.size() > 0) {

                for (int j = 0; j < code.size(); j++) {
                    HttpPro.apiService().ExpirRedeemCode(new ArrayList<>(code).get(j)).enqueue(new ApiUtils.DefCallBack() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            super.onResponse(call, response);
                            Log.d("erictest", "ExpirRedeemCode response=" + response.body());
                            ApiResult apiResult = (ApiResult) response.body();
                            if (apiResult != null) {
                                Log.d("erictest", "ExpirRedeemCode success ");
                                ApiUtils.report(getActivity(), Contants.report_event_convertcode_expir_success);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });


                }


            }

        }
        if (msg.equals("PAY_FAIL")) {
            // Marks the price type as -1 after a failed payment.
            SPUtils.getInstance().put("price_type", -1);

        }
        // A newly redeemed code changes the price, so the header and price are worked out again.
        if (msg.equals("convertCodeSucccess")) {
            Log.d("erictest", "isExistCode convertCodeSucccess");
            initHeader();
        }
    }

    /**
     * Sends GET Conts.QUERYTRAN with the transno parameter. When the JSON reply has code 200 and a
     * user exists, the user info is fetched again. Network errors and empty replies do nothing.
     */
    public void getQueryTran(String transno) {
        Map<String, String> params = new HashMap<>();
        params.put("transno", transno);

        OkHttpUtils.get().url(Conts.QUERYTRAN).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    HttpResoneBean setting = GsonUtils.fromJson(response, HttpResoneBean.class);
                    if (setting.getCode() == 200) {
                        if (User.USER != null)
                            ApiUtils.userInfo(new UserInfo(User.USER.getToken()));
                    }
                }
            }
        });
    }

    /**
     * Refreshing on every resume updates the VIP status and price after returning from the WeChat
     * or Alipay app.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in init, so no events are delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_vip;
    }
}
