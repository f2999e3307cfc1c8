/*
 * Shows a percentage as centred, slightly translucent text whose size scales with the parent's
 * width, and can fade itself out.
 */
package com.sm.applock.view.animatedcircleloadingview.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 居中展示的百分比数字动画
 */
public class PercentIndicatorView extends AppCompatTextView {

  private final int parentWidth;

  private int textColor = Color.WHITE;

  public PercentIndicatorView(Context context, int parentWidth, int textColor) {
    super(context);
    this.parentWidth = parentWidth;
    this.textColor = textColor;
    init();
  }

  private void init() {
    // Integer arithmetic: a 700 px parent gives size 35 and a 350 px parent gives 12250 / 700 =
    // 17; the value is in sp, the default unit of setTextSize.
    setTextSize(parentWidth * 35 / 700);
    setTextColor(textColor);
    setGravity(Gravity.CENTER);
    setAlpha(0.8f);
  }

  public void setPercent(int percent) {
    setText(percent + "%");
  }

  public void startAlphaAnimation() {
    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(700);
    animation.setFillAfter(true);
    startAnimation(animation);
  }
}
