/*
 * Manages image files under FILE_PATH on external storage. "download" starts a background thread
 * that fetches sourceUrl through Downloadlist and saves it under the last segment of the URL. It
 * replies at once with the expected local path. "delete" removes a file only if its canonical path
 * lies inside FILE_PATH. "upload" and unknown actions do nothing and still return true. The
 * file_name field is shared between calls, so the download thread works from a local copy.
 */
package com.caldalor.tap.plugin;

import android.os.Environment;

import com.caldalor.tap.networkinformation.download.Downloadlist;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pictrueTransfer extends CordovaPlugin {
    /**
     * Computed once per plugin instance when it is constructed.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TF/ad/";
    /**
     * Name from the most recent download call; a later call overwrites it.
     */
    private  String file_name = "";
    @Override
    public  Boolean shouldAllowBridgeAccess(String url){
        return url.startsWith("file://");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean retValue = true;
        // upload 不做处理
        if(!"upload".equalsIgnoreCase(action)){
            if("download".equalsIgnoreCase(action)){
                downloadPictrue(args, callbackContext);
            }else if("delete".equalsIgnoreCase(action)){
                deletPictures(args, callbackContext);
            }
        }
        return retValue;
    }

    private void deletPictures(JSONArray args, CallbackContext callbackContext) {
        try {
            String filePath = args.getJSONObject(0).optString("localPath");
            File myDelFile = new File(filePath);
            // The folder check runs before delete, so files outside FILE_PATH are never removed;
            // an outside path or a failed delete both give error_no "1".
            if (isInsideFolder(myDelFile) && myDelFile.delete()) {
                JSONObject result = new JSONObject();
                result.put("error_no", "0");
                callbackContext.success(result);
            } else {
                JSONObject result = new JSONObject();
                result.put("error_no", "1");
                result.put("errorInfo", "删除图片失败");
                callbackContext.error(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                JSONObject result = new JSONObject();
                result.put("error_no","1");
                result.put("errorInfo","删除图片失败");
                callbackContext.error(result);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }
    }

    private boolean isInsideFolder(File file) {
        try {
            // The trailing separator keeps a sibling folder such as ".../ad2/x.png" from matching
            // ".../ad". Canonical paths resolve "..", so FILE_PATH + "../x.png" lands outside and
            // is rejected.
            String base = new File(FILE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If the path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    private void downloadPictrue(JSONArray args, CallbackContext callbackContext) {
        try{
            final String message_download_path = args.getJSONObject(0).optString("sourceUrl");
            String medp[] = message_download_path.split("/");
            file_name = medp[medp.length-1];
            // 本次调用的文件名，后台线程不读会被下一次调用改写的字段
            final String down_name = file_name;
            // A background thread starts only when a file name was found.
            if(!file_name.equals("")){
                Thread tdload =  new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        String full_downway = message_download_path;
                        Downloadlist down_master = new Downloadlist(FILE_PATH);
                        Map<String,String> map = new HashMap<String,String>();
                        map.put(down_name,full_downway);
                        // The map holds one entry from file name to source URL, so Downloadlist
                        // saves it as FILE_PATH + name.
                        down_master.downbymap(map);
                    }
                };
                tdload.setName("advLoad");
                tdload.start();
            }
            // The reply is sent before the thread finishes, so the file at localPath may not exist
            // yet when JavaScript receives it.
            String imgfile_path = FILE_PATH+down_name;
            JSONObject result = new JSONObject();
            result.put("error_no","0");
            result.put("localPath",imgfile_path);
            callbackContext.success(result);

        }catch (JSONException e){
            // A JSONException here is only printed, and JavaScript gets no reply.
            e.printStackTrace();
        }

    }
}
