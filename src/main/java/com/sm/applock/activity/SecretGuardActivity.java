/*
 * Keeps one security question and the SHA-256 hash of its answer in preferences. initData reads
 * the stored question once into a field, and that field decides both which views show and which
 * path the button takes. With no question, the screen saves a new question and hashed answer and
 * closes. With one, it hashes the typed answer, compares it with the stored hash and closes with
 * RESULT_OK only on a match.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;

/**
 * 密保问题：没有存过问题时设置问题和答案；存过时回答问题，答对返回 RESULT_OK。
 * 答案只存其 SHA-256。
 */
public class SecretGuardActivity extends BaseActivity {

    private TextView tv_question;
    private EditText et_question;
    private EditText et_answer;
    private String question;

    @Override
    public int getLayoutId() {
        return R.layout.activity_secret_guard;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_center)).setText("密保问题");
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        tv_question = findViewById(R.id.tv_question);
        et_question = findViewById(R.id.et_question);
        et_answer = findViewById(R.id.et_answer);
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty then treats a null and an empty stored question alike as not set.
        question = SPStaticUtils.getString("secret_question");
        boolean isSet = !TextUtils.isEmpty(question);
        tv_question.setText(question);
        tv_question.setVisibility(isSet ? View.VISIBLE : View.GONE);
        et_question.setVisibility(isSet ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_ok).setOnClickListener(v -> {
            // The answer is trimmed before hashing on both paths, so " a b " saved here matches "a
            // b" typed later.
            String answer = et_answer.getText().toString().trim();
            if (TextUtils.isEmpty(question)) {
                String newQuestion = et_question.getText().toString().trim();
                if (TextUtils.isEmpty(newQuestion) || TextUtils.isEmpty(answer)) {
                    Toast.makeText(this, "请输入问题和答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                SPStaticUtils.put("secret_question", newQuestion);
                SPStaticUtils.put("secret_answer", EncryptUtils.encryptSHA256ToString(answer));
                Toast.makeText(this, "密保问题已设置", Toast.LENGTH_SHORT).show();
                finish();
            } else if (EncryptUtils.encryptSHA256ToString(answer).equals(SPStaticUtils.getString("secret_answer"))) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "答案错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
