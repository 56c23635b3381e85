/*
 * Resolves the app's channel number once from an XML resource and caches it in a static field,
 * builds a top-bar account button, reads screen size and local file URLs, and wraps the App send
 * and call entry points. The button's click handler calls tdxEnumTradeAcc through TFFuncCall. From
 * the returned account list it either jumps to a page or starts a trade login. All three wrappers
 * pass the same fixed mark straight to App, so they do not go through TdxCallback or the
 * registered SDK listener.
 */
package com.caldalor.gcs.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvitix.Android.TdxApp;
import com.syvitix.AndroidCore.App;
import com.syvitix.Control.tdxWebViewCtroller;
import com.caldalor.gcs.views.TfHomeView;
import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.tap.logsystem.TFSDKLOG;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GcsInitUtil {
    private static final String gcs_root = "/www/gcs/view";
    public static final String TF_GCS_HOME = gcs_root + "/index_android.html";
    /**
     * Expands to "/www/gcs/view/index_android.html#/tab/index", a route inside the single home
     * page.
     */
    public static final String TF_GCS_HOME_FULL_PATH = TF_GCS_HOME + "#/tab/index";
    /**
     *掌上营业厅
     */
    public static final String TF_GCS_PALMHALL = TF_GCS_HOME + "#/tab/account-index";

    /**
     * An empty value means the number has not been resolved yet. Only a value read from the
     * resource is stored here, never the fallback.
     */
    private static String APP_CONDUIT_NUMBER = "";

    /**
     * Looks up the "tfsdk_config" XML resource, first in the package of the context's class and
     * then in the application package. It walks the parse events and stops at the first start tag
     * named conduitNo. If the tag is never found or parsing throws, it returns the fallback
     * literal without caching it, so the next call repeats the whole lookup.
     */
    public static String getAppConduitNo(final Context context) {
        if (APP_CONDUIT_NUMBER.equals("")) {
            String packageName = context.getClass().getPackage().getName();
            String tap_config = "tfsdk_config";
            int resId = context.getResources().getIdentifier(tap_config, "xml", packageName);
            // The two lookups differ when the context's class lives in a package other than the
            // application id.
            if (resId == 0) {
                resId = context.getResources().getIdentifier(tap_config, "xml", context.getPackageName());
                if (resId == 0) {
                    // Only logs and carries on with id 0. getXml below then throws, the catch
                    // swallows it, and the fallback value is returned.
                    TFSDKLOG.e("GcsInitUtil", "res/xml/TFSDKConfig.xml is missing!", null);
                }
            }

            try {
                XmlResourceParser xrp = context.getResources().getXml(resId);
                int eventCode = xrp.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.END_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = xrp.getName();
                            try {
                                // Reads the first attribute by position, not by name, so the
                                // attribute order in the resource matters.
                                if (name.equals("conduitNo")) {
                                    APP_CONDUIT_NUMBER = xrp.getAttributeValue(0);
                                    // Closed here because the early return skips the close after
                                    // the loop.
                                    xrp.close();
                                    return APP_CONDUIT_NUMBER;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                    }
                    eventCode = xrp.next();
                }
                xrp.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no conduitNo tag was found or parsing failed. The result is not written
            // to the cache.
            if (APP_CONDUIT_NUMBER.equals("")) {
                return "x66603";
            }
        }
        return APP_CONDUIT_NUMBER;
    }

    /**
     * The view is GetValueByVRate(30) wide and matches the parent's height, with a 35 px left
     * margin. The click handler asks for the trade account list.
     */
    public static ImageView createImageViewOnTopBar(TdxApp tdxApp) {
        RelativeLayout.LayoutParams LP_Account = new RelativeLayout.LayoutParams(tdxApp.GetValueByVRate(30), RelativeLayout.LayoutParams.MATCH_PARENT);
        LP_Account.setMargins(35, 0, 0, 0);

        final ImageView theImageView = new ImageView(tdxApp);
        theImageView.setImageBitmap(tdxApp.GetCachePic("btn_topbar_zh"));
        theImageView.setLayoutParams(LP_Account);
        theImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GcsInitUtil.TFFuncCall("tdxEnumTradeAcc", "", new tdxWebViewCtroller.tdxWebCallListener() {
                    @Override
                    public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {
                        try {
                            // Unwraps JSON that arrives as quoted strings. For example, the
                            // characters ["{\"HostType\":0}"] become [{"HostType":0}]: the quote
                            // before { is dropped, then the quote after }, then \" becomes ".
                            String str = tdxResult.replace("\"{", "{").replace("}\"", "}").replace("\\\\\\\"", "\"").replace("\\\"", "\"")
                                    .replace("\"[", "[").replace("\"[", "[").replace("]\"", "]");
                            // If the cleaned text is not a valid JSON array, or any step throws,
                            // the empty catch swallows it and the click does nothing.
                            JSONArray jsArr = new JSONArray(str);
                            if (jsArr.length() > 0) {
                                // optInt returns 0 when HostType is missing or not numeric, so
                                // such an entry also counts as a type-0 login.
                                boolean isPTLogin = false;
                                for (int i = 0; i < jsArr.length(); i++) {
                                    JSONObject jsObj = jsArr.getJSONObject(i);
                                    int hostType = jsObj.optInt("HostType");

                                    if (hostType == 0) {
                                        isPTLogin = true;
                                    }
                                }
                                // Sets the static SECOND_PAGE_URL marker before jumping to the Tap
                                // page. With no type-0 account, it asks for a type-0 trade login
                                // with SwitchFlag 1 instead.
                                if (isPTLogin) {
                                    TfHomeView.SECOND_PAGE_URL = "PALMHALL";
                                    GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
                                } else {
                                    GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
                                }
                            } else {
                                // An empty account list leads to the same login request.
                                GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
                            }

                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
        return theImageView;
    }

    /**
     * The context must be an Activity, or the cast throws. The height is that of the default
     * display, in pixels.
     */
    public static int GetScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;  //屏幕高度
    }

    public static int GetScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;         //屏幕宽度
    }

    /**
     * This path has no trailing slash, unlike getTFooaFilePath, so callers must add one before
     * appending a name.
     */
    public static String getTFgcsFilePath(Context context) {
        return "file://" + context.getFilesDir().getAbsolutePath() + "/gcs_fin";
    }

    /**
     * The trailing slash lets a relative AssertUrl be appended directly, as TfOpenAccountView
     * does.
     */
    public static String getTFooaFilePath(Context context) {
        return "file://" + context.getFilesDir().getAbsolutePath() + "/gcs_ooa/";
    }

    /**
     * All the wrappers use the same fixed mark string as the first argument to App.
     */
    public static void TFSendData(String funcName, String funcData, String session, tdxWebViewCtroller.tdxSendCallBackListener listener) {
        App.tdxSendData("vallavan", funcName, funcData, session, listener);
    }

    /**
     * Fire-and-forget: the result callback is empty, so errors and results are dropped.
     */
    public static void TFFuncCall(String funcName, String funcParam) {
        App.tdxFuncCall("vallavan", funcName, funcParam, new tdxWebViewCtroller.tdxWebCallListener() {
            @Override
            public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {

            }
        });
    }

    public static void TFFuncCall(String funcName, String funcParam, tdxWebViewCtroller.tdxWebCallListener listener) {
        App.tdxFuncCall("vallavan", funcName, funcParam, listener);
    }

    public static void showImgByImageLoader(ImageView imageView, String uri) {
        // The uri is stored as the view's tag before the view is handed to the SDK image loader.
        imageView.setTag(uri);
        TFSDKManager.displayImageByImageLoader(uri, imageView);
    }
}
