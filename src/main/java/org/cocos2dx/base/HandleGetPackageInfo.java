/*
 * Answers a package-info request with a JSON string: versionCode as version, versionName as
 * vername, a config object with the platform string as agent_id and the login URL resource as
 * init_url, and game_id as an integer. A sub_id is added only for the platforms youlongx, from the
 * manifest's APP_ID meta-data, and quick, from the productKey string resource.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xqdssc.cc.R;

import org.json.JSONObject;

class HandleGetPackageInfo implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        JSONObject objs = new JSONObject();
        Activity act = self._activity;
        PackageManager pm = act.getPackageManager();
        String pkgname = act.getPackageName();
        PackageInfo pkginfo = pm.getPackageInfo(pkgname, 0);
        objs.put("version", pkginfo.versionCode);
        objs.put("vername", pkginfo.versionName);
        JSONObject config = new JSONObject();
        ApplicationInfo appinfo = pm.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
        String platform = self._activity.getString(R.string.platform);
        config.put("agent_id",platform);
        config.put("init_url",self._activity.getString(R.string.userlogin_url));
        objs.put("config", config);
        // game_id must be a decimal integer string; otherwise NumberFormatException leaves handle
        // with no reply.
        objs.put("game_id", Integer.parseInt(self._activity.getString(R.string.game_id)));
        Log.d("getpackageInfo", platform);
        try{
            // Errors while adding sub_id are only printed, so the reply is still returned without
            // it; a missing APP_ID reads as 0.
            if (platform.equals("youlongx")) {
                int app_id = appinfo.metaData.getInt("APP_ID");
                Log.d("getpackageInfo app_id", String.valueOf(app_id));
                objs.put("sub_id",app_id);
            }else if(platform.equals("quick")){
                String app_id = self._activity.getString(R.string.productKey);
                Log.d("getpackageInfo app_id", app_id);
                objs.put("sub_id",app_id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return objs.toString();
    }
}
