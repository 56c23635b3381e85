/*
 * Drives one model bundle through a step-based update. start builds a per-model MD5 preference key
 * and base directory, an init check runs, and then a GET request to the model's zipurl asks the
 * server about the bundle. The JSON reply, handled by jcProxy, either saves the reported MD5 and
 * finishes, or saves it and hands download and unzip to a background thread through
 * ModelUpdateManager. After onEnd, the saved MD5 is verified and the listener gets onComplete or
 * onError. Every step goes through resProxyByStep and shares currentModelVO, updatavo, tapMd5 and
 * MODEL_MD5_KEY, so start must run before any step.
 */
package com.caldalor.tap.resmanager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;
import com.caldalor.tap.preferencesmanager.vo.ModelVO;
import com.caldalor.tap.resmanager.vo.UpdataServerVO;
import com.caldalor.tap.util.http.HttpUtil;
import com.caldalor.tap.util.http.JsonCatcher;
import com.vallavan.openaccount.sdk.utils.APIUtil;
import com.vallavan.openaccount.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class ModelUpdateResourceProxy {
    public static final String TAG = "ResManager";
    /**
     * Step codes read by resProxyByStep; a run reaches the listener only through ZIP_FINISH or
     * ZIP_ERROR, via onFinish.
     */
    public static final int ZIP_START = 0;
    public static final int ZIP_CHECKZIPTXT = 1;
    public static final int ZIP_CHECKUPDATA = 2;
    public static final int ZIP_DOZIP = 3;
    public static final int ZIP_CHECKMD5 = 4;
    public static final int ZIP_FINISH = 5;
    public static final int ZIP_ERROR = 6;
    private Context APPContext;
    private int currentModelListIndex;
    private ModelVO currentModelVO;
    /**
     * Starts as "1" and is replaced by upgradeType from a status "1" reply; while it is "1", an
     * HTTP error or a non-zero error_no becomes ZIP_ERROR, otherwise such replies end with no
     * further step.
     */
    private String MODELUPGRADETYPE = "1";
    private boolean modelUpgradeSuccess = true;
    /**
     * Built in ZIP_START as the model name plus "_md5_key", e.g. name "face" gives "face_md5_key";
     * the bundle MD5 is stored under it.
     */
    private String MODEL_MD5_KEY = "";
    public interface ModelUpdateResourceProxyListener {
        void onProgressUpDate();

        void onError();

        void onComplete();
    }

    ModelUpdateManager mum = new ModelUpdateManager();
    ModelUpdateResourceProxyListener linstener;
    private UpdataServerVO updatavo ;
    /**
     * Set from the server reply in jcProxy before ZIP_DOZIP or ZIP_FINISH, and refilled from
     * preferences at ZIP_CHECKMD5 when empty.
     */
    private String tapMd5 ;

    public void start(Context _context, ModelVO _modelVO,
                      ModelUpdateResourceProxyListener _linstener) {
        // All three arguments are required; if one is null the call only logs and returns, and no
        // listener method is called.
        if (_modelVO == null || _context == null || _linstener == null) {
            TFSDKLOG.e("ModelUpdateResourceProxy", "启动模块升级初始化失败，缺少输入参数");
            return;
        }
        currentModelVO = _modelVO;
        APPContext = _context;
        linstener = _linstener;
        resProxyByStep(ZIP_START);
    }

    /**
     * Runs one step and, for synchronous steps, recurses into the next, so the try block also
     * covers nested steps; any exception ends the run with onError. Steps started from the HTTP
     * callback or the download thread run on that caller's thread.
     */
    private void resProxyByStep(int _step) {
        try {
            switch (_step) {
                case ZIP_START:
                    Log.i("TFSDK",currentModelVO.name);
                    MODEL_MD5_KEY = currentModelVO.name+"_md5_key";
                    mum.initBaseDir(APPContext, currentModelVO.name);
                    resProxyByStep(ZIP_CHECKZIPTXT);
                    break;
                case ZIP_CHECKZIPTXT:
                    doCheck();
                    break;
                case ZIP_CHECKUPDATA:

                    String UUId =  APIUtil.getDeviceUUId(APPContext);
                    String bundleVersion = mum.getModelCurrentVersion(currentModelVO.name);
                    String version  = TFSDKGlobalData.TFSDK_VSION;
                    // For version "2.1", name "face" and bundle version "3", this builds
                    // "?soft_version=v2.1&bundle_model=face&bundle_version=3&source_id=" followed
                    // by the device UUID and "&source=android&dataFormat=1".
                    String url = currentModelVO.zipurl+"?soft_version=v"+version+"&bundle_model="+currentModelVO.name+"&bundle_version="+bundleVersion+"&source_id="+UUId+"&source=android&dataFormat=1";

                    TFSDKLOG.i("checkModelVersion",url);
                    // This step returns without waiting; jcProxy receives the reply and picks the
                    // next step.
                    HttpUtil.sendGet(url, null
                            , jcProxy);
                    break;
                case ZIP_DOZIP:
                    doZip();
                    break;
                case ZIP_CHECKMD5:
                    // Falls back to the MD5 saved by an earlier server reply when tapMd5 is empty.
                    if(tapMd5.isEmpty())
                        tapMd5 =  SharedPreferencesUtil.getStringValueByKey(MODEL_MD5_KEY, "");
                    // Only a result of exactly 1 from checkVerifyOk counts as success; any other
                    // value goes to ZIP_ERROR.
                    if (checkVerifyOk(tapMd5) != 1) {
                        resProxyByStep(ZIP_ERROR);
                    } else {
                        resProxyByStep(ZIP_FINISH);
                    }
                    break;
                case ZIP_FINISH:
                    onFinish(ZIP_FINISH);
                    break;
                case ZIP_ERROR:
                    onFinish(ZIP_ERROR);
                    break;
                default:
                    TFSDKLOG.e(TAG, "没有指定的升级模块的动作", null);
                    break;
            }
        } catch (Exception e) {
            TFSDKLOG.e(TAG, "升级模块出错", e);
            onFinish(ZIP_ERROR);
        }
    }

    /**
     * Calls ModelUpdateManager.doUpdate on a new thread with the bundle name, install path and MD5
     * from updatavo, so jcProxy must have set updatavo first. Each failure callback and any thrown
     * exception leads to ZIP_ERROR. onEnd continues to ZIP_CHECKMD5 on the thread that calls it,
     * and the progress, begin and unzip-start callbacks only log or do nothing.
     */
    private void doZip() {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    mum.doUpdate(APPContext, updatavo.bundleModel,updatavo.bundleInstallPath,updatavo.bundleMd5,
                            new ModelUpdateManager.ModelUpdateInterface() {

                                @Override
                                public void onProgress(int rate) {
                                }

                                @Override
                                public void onEnd() {
                                    if (modelUpgradeSuccess) {
                                        TFSDKLOG.i(TAG, "Model Upgrade End!");
                                        // 校验已下载并解压的更新包
                                        resProxyByStep(ZIP_CHECKMD5);
                                    }
                                }

                                @Override
                                public void onDownloadFail() {
                                    TFSDKLOG.e(TAG, "onDownloadFail");
                                    resProxyByStep(ZIP_ERROR);
                                }

                                @Override
                                public void onCopyFail() {
                                    TFSDKLOG.e(TAG, "onCopyFail");
                                    resProxyByStep(ZIP_ERROR);
                                }

                                @Override
                                public void onFail() {
                                    TFSDKLOG.e(TAG, "onFail");
                                    resProxyByStep(ZIP_ERROR);
                                }

                                @Override
                                public void onBegin() {
                                    TFSDKLOG.i(TAG, "onBegin");
                                }

                                @Override
                                public void onBeginUnzip() {
                                    TFSDKLOG.i(TAG, "onBeginUnzip");
                                }

                                @Override
                                public void onUnzipFail(int type) {
                                    TFSDKLOG.e(TAG, "onUnzipFail "+type);
                                    resProxyByStep(ZIP_ERROR);
                                }

                                @Override
                                public void onVerifyFail(int type) {
                                    TFSDKLOG.e(TAG, "onVerifyFail "+type);
                                    resProxyByStep(ZIP_ERROR);
                                }
                            });
                } catch (Exception e) {
                    TFSDKLOG.e(TAG, e.getMessage(), e);
                    resProxyByStep(ZIP_ERROR);
                }
            }

        };
        t.start();
    }

    private void doCheck() {
        // The init check uses the version and name in currentModelVO, then moves straight on to
        // the server check.
        mum.doCheckInitOk(APPContext, currentModelVO.version, currentModelVO.name);
        resProxyByStep(ZIP_CHECKUPDATA);
    }

    /**
     * Passes the MD5 and model name to ModelUpdateManager.doVerify and returns its code unchanged.
     */
    private int checkVerifyOk(String md5) {
        return mum.doVerify(currentModelVO.name,md5);
    }

    /**
     * ZIP_FINISH maps to onComplete; ZIP_ERROR and any other value map to onError.
     */
    private void onFinish(int backType) {
        switch (backType) {
            case ZIP_FINISH:
                linstener.onComplete();
                break;
            case ZIP_ERROR:
                linstener.onError();
                break;
            default:
                linstener.onError();
                break;
        }

    }

    /**
     * Handles the update-check reply. A uri of "ERROR" is treated as a failed request and its json
     * is only logged. Otherwise the body is passed to ModelUpdateManager as manifest data before
     * it is parsed.
     */
    private JsonCatcher jcProxy = new JsonCatcher() {

        @Override
        public void onCatched(String uri, String json) {
            boolean isBroken = false;
            try {
                if (uri.equals("ERROR")) {
                    TFSDKLOG.i("ERROR", json);
                    if ("1".equalsIgnoreCase(MODELUPGRADETYPE)) {
                        isBroken = true;
                    }
                } else {
                    TFSDKLOG.i("json", json);
                    mum.setUpdateManifestData(json);
                    JSONObject jo = new JSONObject(json);
                    if (jo.getString("error_no").equals("0")) {
                        // The payload is found indirectly: the first entry of the dsName array
                        // names the field that holds the data as a JSON string, e.g. dsName
                        // ["result"] reads the "result" field.
                        String data = jo.getString(jo.getJSONArray("dsName").getString(0));
                        JSONObject jo1 = new JSONObject(data);
                        updatavo = new Gson().fromJson(jo1.toString(), UpdataServerVO.class);
                        // Status "1" leads to download and install; any other status saves the
                        // reply's bundle_md5 and finishes at once.
                        if(updatavo.status.equals("1")) {
                            tapMd5 = updatavo.bundleMd5;
                            SharedPreferencesUtil.setStringValueByKey(MODEL_MD5_KEY,tapMd5);
                            MODELUPGRADETYPE = updatavo.upgradeType;
                            // The size is scaled by 1024*1024 and doubled before the space check,
                            // e.g. "15" asks for 31457280 bytes; a missing size counts as 1. A
                            // non-numeric size throws and is caught below as ZIP_ERROR. When space
                            // is short the handler returns, and the listener is not called.
                            int modelSize = updatavo.bundleSize == null ? 1 : Integer.parseInt(updatavo.bundleSize);
                            // 空间不足时不做处理，直接返回
                            if(!APIUtil.hasEnoughModelSpace(modelSize * 1024 * 1024 * 2)) {
                                return;
                            }
                            resProxyByStep(ZIP_DOZIP);
                        }else {
                            String md5 = jo1.getString("bundle_md5");
                            tapMd5 = md5;
                            SharedPreferencesUtil.setStringValueByKey(MODEL_MD5_KEY,tapMd5);
                            resProxyByStep(ZIP_FINISH);
                        }
                    } else {
                        // A non-zero error_no fails the run only while MODELUPGRADETYPE is "1";
                        // otherwise nothing further happens.
                        if ("1".equalsIgnoreCase(MODELUPGRADETYPE)) {
                            isBroken = true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any JSON or number parse failure, including a missing key, ends as ZIP_ERROR
                // whatever the upgrade type.
                e.printStackTrace();
                isBroken = true;
            }
            if(isBroken){
                resProxyByStep(ZIP_ERROR);
            }
        }
    };
}
