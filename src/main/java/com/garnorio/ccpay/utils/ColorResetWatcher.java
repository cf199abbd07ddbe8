/*
 * Text watcher that sets a TextView back to a given color after every edit, so a field that failed
 * validation and was drawn in another color looks normal again once the user types.
 */
package com.garnorio.ccpay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 输入时把文字颜色恢复为默认颜色(校验失败时会变红).
 */
class ColorResetWatcher implements TextWatcher {

    private final TextView textView;
    private final int defColor;

    ColorResetWatcher(TextView textView, int defColor) {
        this.textView = textView;
        this.defColor = defColor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including a programmatic setText, whatever the new content is.
        textView.setTextColor(defColor);
    }
}
