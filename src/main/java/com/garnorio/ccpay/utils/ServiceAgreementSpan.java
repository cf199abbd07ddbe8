/*
 * Clickable text span that first runs the parent class's click handling, then opens the service
 * agreement URL from AppConstants in a titled web page, using the context it was built with.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.view.View;

import com.garnorio.ccpay.span.ClickableTextSpan;
import com.garnorio.ccpay.utils.WebUtils.WebLauncher;

final class ServiceAgreementSpan extends ClickableTextSpan {

    final Context context;

    ServiceAgreementSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        WebLauncher.openWebPage(context, "蛐蛐用户服务协议", AppConstants.serviceAgreementUrl);
    }
}
