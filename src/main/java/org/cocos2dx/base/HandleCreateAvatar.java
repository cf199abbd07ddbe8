/*
 * Runs the avatar flow for AppInterface: a camera capture or gallery pick, a square crop through
 * the first crop activity the system lists, and two scaled JPEGs saved to the external cache
 * directory. The activity delivers the results under the request codes ACTIVITY_REQ_CAMERA,
 * ACTIVITY_REQ_PHOTO and ACTIVITY_REQ_CROP_PHOTO.
 */
package org.cocos2dx.base;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Three-step avatar flow. handle starts a capture or a gallery pick; onTakePhoto sends the image
 * to a crop activity; onCropAvatar writes two JPEGs and calls back on the GL thread. State lives in fields between the steps, so only one flow can run at a time.
 */
class HandleCreateAvatar implements IHandler {

    /**
     * Callback name and key from handle, passed back unchanged in the final callback.
     */
    public String _fun;
    public String _key;
    /**
     * Read again by onTakePhoto to decide where the image is.
     */
    public boolean _openCamera;
    /**
     * Camera output file; set only when the camera is used.
     */
    public String _tempPath;

    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        _fun = fun;
        _key = key;
        // func_params must be JSON with a boolean open_camera; a missing key throws out of handle
        // before any activity starts.
        JSONObject objs = new JSONObject(func_params);
        _openCamera = objs.getBoolean("open_camera");
        Intent intent;
        if (_openCamera) {
            String dir = AppConfig.EXTERNAL_CACHE_DIR+"camera/";
            File dirfile = new File(dir);
            // mkdir creates only the last directory level and its result is not checked; a
            // directory that already exists is fine.
            dirfile.mkdir();
            // The millisecond timestamp gives each capture its own file name.
            String filepath = dir+System.currentTimeMillis()+".jpg";
            _tempPath = filepath;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the image to this file, so onTakePhoto reads
            // _tempPath instead of the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
            self._activity.startActivityForResult(intent, AppInterface.ACTIVITY_REQ_CAMERA);
        } else {
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            self._activity.startActivityForResult(intent, AppInterface.ACTIVITY_REQ_PHOTO);
        }

        // Returns at once; the image arrives later through onTakePhoto and onCropAvatar.
        return "";
    }

    public void onTakePhoto(AppInterface self, Intent data) throws Exception {
        Uri pic_uri;
        if (_openCamera) {
            pic_uri = Uri.fromFile(new File(_tempPath));
        } else {
            // A gallery result must carry data; a null intent throws here.
            pic_uri = data.getData();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        // Only the first matching crop activity is used; if there is none, the flow stops after
        // logging and no callback is sent.
        List<ResolveInfo> crop_activities = self._activity.getPackageManager().queryIntentActivities(intent, 0);
        int size = crop_activities.size();
        if (size > 0) {
            ResolveInfo res = crop_activities.get(0);
            Intent i = new Intent();
            i.setClassName(res.activityInfo.packageName, res.activityInfo.name);
            i.setData(pic_uri);
            // Asks for a 1:1 crop scaled to 256 by 256 and returned inline as a bitmap in the
            // extras.
            i.putExtra("crop", "true");
            i.putExtra("aspectX", 1);
            i.putExtra("aspectY", 1);
            i.putExtra("outputX", 256);
            i.putExtra("outputY", 256);
            i.putExtra("scale", true);
            i.putExtra("return-data", true);
            self._activity.startActivityForResult(i, AppInterface.ACTIVITY_REQ_CROP_PHOTO);
        } else {
            Log.e("photo", "can't found crop activity");
        }
    }

    public void onCropAvatar(AppInterface self, Intent data) throws Exception {
        // A cancelled crop ends the flow silently, with no callback.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        Bitmap bm = bundle.getParcelable("data");
        if (bm == null && data.getData() != null) {
            // A crop app that ignores return-data hands back the cropped image's URI instead.
            bm = MediaStore.Images.Media.getBitmap(self._activity.getContentResolver(), data.getData());
        }
        {
            //save small image
            float scale = 64f / bm.getWidth();
            // Scale is set by the width and applied to both axes, keeping the aspect ratio: a
            // 256x256 crop gives 0.25 and a 64x64 image, and a 512x384 one gives 0.125 and 64x48.
            Matrix m = new Matrix(); // 矩阵
            m.postScale(scale, scale);
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            String path = AppConfig.EXTERNAL_CACHE_DIR+"avatar_small.jpg";
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        }
        {
            //save big image
            float scale = 256f / bm.getWidth();
            // Same scaling but to 256 wide, so a 256-wide crop keeps its size; it is saved at the
            // lower quality of 60.
            Matrix m = new Matrix(); // 矩阵
            m.postScale(scale, scale);
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            String path = AppConfig.EXTERNAL_CACHE_DIR+"avatar_big.jpg";
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
        }

        final String fun = _fun;
        final String key = _key;
        // The callback gets the directory, not a file; both images sit in it as avatar_small.jpg
        // and avatar_big.jpg.
        final String path = AppConfig.EXTERNAL_CACHE_DIR;
        // Posted to the GL thread, where AppInterface.jsonCallback runs; it may run after the
        // deletion below, which touches only the camera folder.
        self._activity.runOnGLThread(new Runnable(){
            @Override
            public void run(){
                AppInterface.jsonCallback(fun, key, path);
            }
        });

        // Camera captures are cleared after each crop; the saved avatars lie outside this folder.
        String dir = AppConfig.EXTERNAL_CACHE_DIR+"camera/";
        AppHelper.delDirectory(dir, false);
    }

}
