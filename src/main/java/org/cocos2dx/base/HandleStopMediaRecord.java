/*
 * Stops and frees the recorder that the start handler kept, and answers the path of the finished
 * file.
 */
package org.cocos2dx.base;

class HandleStopMediaRecord implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        // Throws, and so answers "", when no recording was started.
        self._mediaRecorder.stop();
        self._mediaRecorder.release();
        self._mediaRecorder = null;
        return AppConfig.EXTERNAL_CACHE_DIR + "record.amr";
    }
}
