/*
 * Clickable span that opens the privacy policy page in WebActivity under a fixed title, reading
 * the address from AppConstants when it is clicked.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.view.View;

import com.garnorio.ccpay.span.ClickableTextSpan;
import com.garnorio.ccpay.utils.WebUtils.WebLauncher;

final class PrivacyPolicySpan extends ClickableTextSpan {

    final Context context;

    PrivacyPolicySpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        WebLauncher.openWebPage(context, "隐私政策", AppConstants.privacyPolicyUrl);
    }
}
