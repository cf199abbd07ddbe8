/*
 * Script handler that closes the game's web view on the UI thread; it answers before the close
 * runs.
 */
package org.cocos2dx.base;

class HandleCloseWebView implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppInterface.getActivity().closeWebView();
            }
        });
        return "";
    }
}
