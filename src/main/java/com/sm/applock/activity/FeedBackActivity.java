/*
 * Sets up the feedback screen: a back button, a title-bar icon that opens a customer-service chat
 * through CommonUtils, and a content field whose text switches the submit button between a blue
 * and a gray background.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.ToastUtil;
import com.jalbedor.baselibrary.utils.CommonUtils;

/**
 * Feedback screen. The submit button checks the content field, then sends the content and the
 * contact to the server and thanks the user once it is received.
 */
public class FeedBackActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private ImageView iv_right;
    private TextView tv_center;
    private Button bt_submit;
    private EditText et_feedback_contact, et_feedback_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center = findViewById(R.id.tv_center);
        iv_right = findViewById(R.id.iv_right);
        tv_center.setText("意见反馈");
        rl_back = findViewById(R.id.rl_back);

        rl_back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.qq);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity that ActivityUtils reports as top of the stack, rather than
                // this instance.
                CommonUtils.startQQCustomerService(ActivityUtils.getTopActivity());
            }
        });

        bt_submit = findViewById(R.id.bt_submit);
        // The listener reads et_feedback_content and et_feedback_contact, which are assigned
        // further down. This works because a click can only arrive after initViews has returned.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gray background does not disable the button, so this check is what stops
                // empty content. Whitespace-only text is not empty and passes.
                if (TextUtils.isEmpty(et_feedback_content.getText().toString())) {
                    ToastUtil.showToast("反馈内容不能为空！");
                } else {
                    // The contact text is sent as typed, even when empty. Neither field is cleared
                    // after a successful send.
                    ApiUtils.feedBack(FeedBackActivity.this, et_feedback_content.getText().toString(),
                            et_feedback_contact.getText().toString(), new ApiUtils.OnApiResult() {
                                @Override
                                public void onSuccess(Object obj) {
                                    ToastUtil.showToast("谢谢您的反馈！");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    ToastUtil.showToast(msg);
                                }
                            });
                }
            }
        });

        et_feedback_contact = findViewById(R.id.et_feedback_contact);
        et_feedback_content = findViewById(R.id.et_feedback_content);
        // The watcher changes only the button's background, never its enabled state.
        et_feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Blue as soon as the field holds at least one character, and gray again when it
                // is emptied.
                if (s.toString() != null && s.length() > 0) {
                    bt_submit.setBackgroundResource(R.drawable.rect_bg_blue);
                } else {
                    bt_submit.setBackgroundResource(R.drawable.rect_bg_gray2);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }
}
