/*
 * Base span for clickable text: subclasses override onClick, call super first and then open their
 * own page, while the drawn text keeps whatever color it already has and gets no underline.
 */
package com.garnorio.ccpay.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字的基类: 保留文字已设置的颜色, 不加下划线.
 */
public class ClickableTextSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        // Base click handling: nothing of its own; subclasses call it first, then open their page.
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Unlike ClickableSpan, the link color is not applied, so a ForegroundColorSpan's color stays.
        ds.setUnderlineText(false);
    }
}
