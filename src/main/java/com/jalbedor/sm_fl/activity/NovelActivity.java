package com.jalbedor.sm_fl.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbedor.sm_fl.R;

/**
 * The novel screen; its books came from a service that is not part of this build.
 */
public class NovelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_titled);
        ((TextView) findViewById(R.id.tv_sm_title)).setText(R.string.sm_title_novel);
    }
}
