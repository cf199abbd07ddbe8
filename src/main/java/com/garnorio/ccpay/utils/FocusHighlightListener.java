/*
 * Focus listener that mirrors one view's focus onto another view's selected state, so an anchor
 * can highlight while its field is focused.
 */
package com.garnorio.ccpay.utils;

import android.view.View;

/**
 * 焦点View获得焦点期间, 锚点View显示为选中状态.
 */
class FocusHighlightListener implements View.OnFocusChangeListener {

    private final View anchor;

    FocusHighlightListener(View focusView, View anchor) {
        this.anchor = anchor;
        // A view that already has focus when bound shows its anchor selected at once.
        anchor.setSelected(focusView.hasFocus());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // v is ignored, so the listener must be set on the same focusView that was given to the
        // constructor.
        anchor.setSelected(hasFocus);
    }
}
