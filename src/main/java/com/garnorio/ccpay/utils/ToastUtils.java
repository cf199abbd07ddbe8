/*
 * Shows short toast messages; the caller must be on a thread with a Looper, normally the main
 * thread.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.widget.Toast;

class ToastUtils {

    /**
     * 显示一个短时提示
     */
    static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
