/*
 * Text watcher that hides a given view whenever the watched text changes, so an error hint
 * disappears as soon as the user edits the field.
 */
package com.garnorio.ccpay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入时隐藏关联的元素(错误提示).
 */
class ErrorClearWatcher implements TextWatcher {

    private final View objectToHide;

    ErrorClearWatcher(View objectToHide) {
        this.objectToHide = objectToHide;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE, not INVISIBLE, so the hint also frees its layout space; nothing here shows it
        // again.
        objectToHide.setVisibility(View.GONE);
    }
}
