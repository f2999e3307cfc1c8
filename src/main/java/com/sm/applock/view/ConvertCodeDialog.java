/*
 * The click handler trims the entered code, rejects an empty one locally, and otherwise asks the
 * server through HttpPro; the asynchronous answer either records the code and closes the dialog or
 * leaves it open with a toast.
 */
package com.sm.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.api.HttpPro;
import com.sm.applock.bean.ApiResult;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Redeems a code: the server must know it. A known code joins SP_CONVERT_CODE, which VIPFragment
 * turns into a discount, and "convertCodeSucccess" (spelled so) tells VIPFragment to refresh.
 */
public class ConvertCodeDialog extends Dialog {

    public ConvertCodeDialog(Activity activity, String title) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_convert_code);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        EditText et_code = findViewById(R.id.et_convert_code);
        findViewById(R.id.tv_convert).setOnClickListener(v -> {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入兑换码");
                return;
            }
            HttpPro.apiService().isExistCode(code, "YOUR_REDEEM_APP_KEY").enqueue(new ApiUtils.DefCallBack() {
                @Override
                public void onResponse(Call call, Response response) {
                    ApiResult apiResult = (ApiResult) response.body();
                    // Boolean.TRUE.equals treats a null body, a null detail or any non-Boolean
                    // detail as an unknown code.
                    if (apiResult != null && Boolean.TRUE.equals(apiResult.getDetail())) {
                        // A fresh set is built because a set returned by SharedPreferences must
                        // not be modified in place; being a set, it stores a code redeemed twice
                        // only once.
                        Set<String> codes = new HashSet<>(SPUtils.getInstance().getStringSet("SP_CONVERT_CODE"));
                        codes.add(code);
                        SPUtils.getInstance().put("SP_CONVERT_CODE", codes);
                        ToastUtils.showShort("兑换成功");
                        // Posted after the save, so a listener reading SP_CONVERT_CODE on this
                        // event sees the new code.
                        EventBus.getDefault().post("convertCodeSucccess");
                        dismiss();
                    } else {
                        ToastUtils.showShort("兑换码不存在");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Transport failure: the dialog stays open so the user can retry.
                    ToastUtils.showShort("兑换失败,请稍候重试");
                }
            });
        });
    }
}
