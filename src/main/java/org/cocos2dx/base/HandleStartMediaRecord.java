/*
 * Starts recording the microphone in AMR narrowband to record.amr in the external cache, and keeps
 * the recorder on AppInterface for the stop handler.
 */
package org.cocos2dx.base;

import android.media.MediaRecorder;

class HandleStartMediaRecord implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        MediaRecorder recorder = new MediaRecorder();
        // Source, format, encoder and output file must be set in this order before prepare; a new
        // recording overwrites the file.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(AppConfig.EXTERNAL_CACHE_DIR + "record.amr");
        recorder.prepare();
        recorder.start();
        self._mediaRecorder = recorder;
        return "true";
    }
}
