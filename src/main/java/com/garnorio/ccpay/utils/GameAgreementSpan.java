/*
 * Clickable span that opens the game agreement page in WebActivity, titled with the name it was
 * built with; the address is read from AppConstants on every click.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.view.View;

import com.garnorio.ccpay.span.ClickableTextSpan;
import com.garnorio.ccpay.utils.WebUtils.WebLauncher;

final class GameAgreementSpan extends ClickableTextSpan {

    /**
     * Kept for starting the activity on click; if this is not an Activity, WebLauncher adds the
     * new-task flag.
     */
    final Context context;
    final String gameName;

    GameAgreementSpan(Context context, String gameName) {
        this.context = context;
        this.gameName = gameName;
    }

    @Override
    public void onClick(View widget) {
        // The game's agreement page is titled with the game's name.
        super.onClick(widget);
        WebLauncher.openWebPage(context, gameName, AppConstants.gameAgreementUrl);
    }
}
