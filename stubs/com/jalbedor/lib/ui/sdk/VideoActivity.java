// Stand-in for the maker's content library (com.jalbedor.lib): the short-video screen, a plain titled screen with no content.
package com.jalbedor.lib.ui.sdk;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("短视频");
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("短视频\n\n暂无内容");
        setContentView(text);
    }
}
