/*
 * Click listener for an indicator view beside an EditText: a click focuses the field, puts the
 * cursor after its text, and then runs an optional delegate.
 */
package com.garnorio.ccpay.utils;

import android.view.View;
import android.widget.EditText;

/**
 * 点击指示View时让关联的输入框获得焦点, 光标移到行尾, 然后调用自定义的点击响应.
 */
class OnClickWrapper implements View.OnClickListener {

    private final View indicator;
    private final EditText editText;
    private final View.OnClickListener delegate;

    OnClickWrapper(View indicator, EditText editText, View.OnClickListener delegate) {
        this.indicator = indicator;
        this.editText = editText;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        editText.requestFocus();
        FormUtils.moveCursorToEnd(editText);
        if (delegate != null) {
            // The delegate gets the indicator rather than v, so it always sees the same view,
            // whatever view this listener is attached to.
            delegate.onClick(indicator);
        }
    }
}
