/*
 * Click listener bound to one EditText that empties it; setting empty text also runs that field's
 * text watchers.
 */
package com.garnorio.ccpay.utils;

import android.view.View;
import android.widget.EditText;

/**
 * 点击时清空关联的输入框.
 */
class ClearTextListener implements View.OnClickListener {

    private final EditText editText;

    ClearTextListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
