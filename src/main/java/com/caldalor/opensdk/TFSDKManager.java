/*
 * Serves as the process-wide entry point of the SDK, reached through the lazily created singleton
 * from getInstance. initSdk stores the application context, configures the image loader, runs the
 * security check, parses the configuration and starts module resource handling, then builds the
 * Handler-backed task scheduler and the external-call manager. Module managers are built on first
 * use by name and cached in modelManagerMap; OpenModule and goToPage route page requests to them
 * unless the security flag is off. getContext, callSDKWithParams, getRequestQueue and the resource
 * status queries dereference fields that only initSdk sets, so initSdk must run first. The static
 * display helpers choose image options per view and start a load only when the view's tag matches
 * the URL.
 */
package com.caldalor.opensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.caldalor.tap.externalinterface.callsdk.CallSdkToTFSDKForTHSImpl;
import com.caldalor.tap.externalinterface.callsdk.ICallSdkToTFSDK;
import com.caldalor.tap.modelmanager.OaModelManager;
import com.caldalor.tap.modelmanager.TapModelManager;
import com.caldalor.tap.modelmanager.interfaces.IModelManager;
import com.caldalor.tap.preferencesmanager.ConfigXmlParser;
import com.caldalor.tap.preferencesmanager.vo.ModelVO;
import com.caldalor.tap.resmanager.ModelResourceManager;
import com.vallavan.openaccount.sdk.R;
import com.vallavan.openaccount.sdk.SecurityManager;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.TaskScheduler;
import com.vallavan.openaccount.sdk.base.http.MultiPartStack;

import java.io.File;
import java.util.HashMap;

public class TFSDKManager {

    public static final String TAG = "TFSDKManager";
    public static final int SDK_VERSION_CODE = 1;
    public static final String SDK_VERSION_NAME = "1.0.0";

    /**
     * 全局配置信息分析器
     */
    private ConfigXmlParser configManager;


    /**
     * 该类的单例对象
     */
    private static TFSDKManager instance = null;


    /**
     * ICallSdkToTFSDK调用接口
     */
    private ICallSdkToTFSDK callSdkManager;

    /**
     * 按模块名缓存的模块管理器
     */
    protected HashMap<String, IModelManager> modelManagerMap = new HashMap<String, IModelManager>();

    /**
     * 文件资源管理器,负责模块资源文件的管理
     */
    private ModelResourceManager modelResManager;


    /**
     * Passed into every callSDKWithParams call; stays null unless setSdkListener or the
     * two-argument initSdk provides one.
     */
    private TfSdkListener sdkListener = null;

    /**
     * Starts true and is set false by initSdk when verification fails; from then on OpenModule
     * shows a toast and returns false instead of opening anything.
     */
    private boolean ifSecurity = true;


    /**
     * Created in initSdk; it unpacks scheduler messages and hands them to their callbacks.
     */
    private Handler mMessageHandler;
    /**
     * Built at the end of initSdk around mMessageHandler; it stays null if initSdk throws first,
     * and then startTask does nothing.
     */
    private TaskScheduler mTaskScheduler;
    /**
     * Built lazily by getRequestQueue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Holds the application context, not the caller's context, because initSdk passes
     * context.getApplicationContext().
     */
    private Context context;

    private TFSDKManager() {
    }

    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static TFSDKManager getInstance() {
        if (instance == null) {
            instance = new TFSDKManager();
        }

        return instance;
    }

    /**
     * Throws NullPointerException before initSdk, because context is still null.
     */
    public Context getContext() {
        return context.getApplicationContext();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached manager when there is one. Otherwise it builds one for the two known
     * names and caches it: "gcs_fin" gives TapModelManager and "gcs_ooa" gives OaModelManager. Any
     * other name, including null, throws. For example, a first call with "gcs_fin" constructs and
     * stores a manager, and a second call returns that same object. Building a manager calls
     * getContext, so initSdk must already have run.
     */
    public IModelManager getModelManager(String modelName) throws Exception {
        IModelManager createdObj = null;
        if (modelManagerMap.get(modelName) != null) {
            createdObj = modelManagerMap.get(modelName);
        } else {
            if ("gcs_fin".equals(modelName)) {
                createdObj = new TapModelManager(getContext());
            } else if ("gcs_ooa".equals(modelName)) {
                createdObj = new OaModelManager(getContext());
            } else {
                throw new Exception("不好啦出大事儿啦,你要查的这个对象压根就没有");
            }

            if (null != createdObj) {
                modelManagerMap.put(modelName, createdObj);
            }
        }
        return createdObj;
    }

    /**
     * This getter and the next two resolve the manager through getModelManager, so an unknown name
     * throws, and a first query creates and caches the manager.
     */
    public String getModelVersionName(String modelName) throws Exception {
        IModelManager currentManager = getModelManager(modelName);
        return currentManager.getModelVersionName();
    }

    public String getModelVersionCode(String modelName) throws Exception {
        IModelManager currentManager = getModelManager(modelName);
        return currentManager.getModelVersionCode();
    }

    public String getModelchannelNo(String modelName) throws Exception {
        IModelManager currentManager = getModelManager(modelName);
        return currentManager.getModelChannelNo();
    }

    /**
     * Forwards the raw parameter string together with whatever listener is set at call time;
     * callSdkManager is null until initSdk succeeds.
     */
    public int callSDKWithParams(String _vo) {
        return callSdkManager.CallSdk(_vo, sdkListener);
    }

    /**
     * Resolves the manager through getModelManager, so exiting a module that was never opened
     * still creates and caches its manager first.
     */
    public void exitModule(String modelName) throws Exception {
        IModelManager currentManager = getModelManager(modelName);
        currentManager.exitModule();
    }

    /**
     * An empty page name is passed on to the manager's startPage.
     */
    public boolean OpenModule(String modeName) throws Exception {
        return OpenModule(modeName, "");
    }

    /**
     * The security flag is checked before the manager is looked up, so a failed verification never
     * creates a manager. A null page name is turned into "" before it reaches startPage.
     */
    public boolean OpenModule(String modeName, String pageName) throws Exception {
        if (!ifSecurity) {
            Toast.makeText(context, "安全认证未通过！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (null == pageName) {
            pageName = "";
        }
        IModelManager currentManager = getModelManager(modeName);
        currentManager.startPage(pageName);
        return true;
    }

    /**
     * 输入格式为 "模块名#页面名"
     */
    public boolean goToPage(String _input) throws Exception {
        // Tracing examples: "gcs_fin#home" gives module "gcs_fin" and page "home". "gcs_fin" has a
        // single element, so the page becomes "". "gcs_fin#a#b" uses page "a" and ignores the
        // rest. "#home" or "" gives an empty module name, which getModelManager rejects. A null
        // input throws NullPointerException here.
        String[] data = _input.split("#");
        String modeName = data[0];
        String pageName = data.length > 1 ? data[1] : null;
        if (null == pageName) {
            pageName = "";
        }
        return OpenModule(modeName, pageName);
    }

    public void initSdk(Context context, TfSdkListener sdkListener) throws Exception {
        // The listener is stored before initialization, so it is set even if the security check in
        // initSdk throws.
        setSdkListener(sdkListener);
        initSdk(context);

    }

    public void initSdk(Context context) throws Exception {
        // The context must be stored first, because parse, ProxyModel and the handler below all
        // read it through getContext.
        setContext(context.getApplicationContext());

        // The image loader is set up before the security check, so it is configured even when
        // verification fails; it receives the caller's context rather than the application
        // context.
        initImageLoader(context);
        SecurityManager securityManager = new SecurityManager();
        boolean checkPassService = securityManager.verifySecurity("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        // On failure the method throws before configManager, modelResManager, the handler,
        // callSdkManager and the scheduler are assigned.
        if (!checkPassService) {
            ifSecurity = false;
            throw new Exception("安全码没用通过,请查看安全认证码");
        }
        ifSecurity = true;
        configManager = new ConfigXmlParser();
        configManager.parse(getContext());
        modelResManager = new ModelResourceManager();
        // Both update callbacks are empty, so this call takes no action when a module resource
        // update completes or fails.
        modelResManager.ProxyModel(getContext(), new ModelResourceManager.ModelUpdateResourceManagerListener() {
            @Override
            public void onError(ModelVO _vo) {
            }

            @Override
            public void onComplete(ModelVO _vo) {

            }
        });

        //初始化Handler
        mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a MessageCallBack or null; null messages are skipped. The
                // callback receives the application context, msg.what boxed as an Integer, and the
                // message bundle. Any Throwable it raises is printed and swallowed so that message
                // handling continues.
                CallBack.MessageCallBack callback = (CallBack.MessageCallBack) msg.obj;
                if (callback != null) {
                    try {
                        callback.handler(getContext(), new Integer(msg.what), msg
                                .getData());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        callSdkManager = new CallSdkToTFSDKForTHSImpl();
        // The scheduler is built last, with the handler created above, so it exists only after
        // every earlier step has succeeded.
        mTaskScheduler = new TaskScheduler(mMessageHandler);

    }


    /**
     * 获取RequestQueue对象。 同步锁
     */
    public synchronized RequestQueue getRequestQueue() {
        // Synchronized so that concurrent first calls create only one queue. The queue is built
        // with the stored context and the MultiPartStack HTTP stack, so initSdk must run first.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }
        return mRequestQueue;
    }

    /**
     * 将请求加入队列
     */
    public void addToRequestQueue(Request req) {
        // Every request gets the same tag, so the queue's cancelAll("vallavan") cancels them as a
        // group.
        req.setTag("vallavan");
        // Going through getRequestQueue creates the queue on the first add.
        getRequestQueue().add(req);
    }

    /**
     * 获取任务调度器
     */
    public TaskScheduler getScheduler() {
        // Returns null until initSdk has completed.
        return mTaskScheduler;
    }

    /**
     * 开始执行任务
     */
    public void startTask(CallBack.SchedulerCallBack run) {
        // Without a scheduler the task is dropped silently rather than failing.
        if (mTaskScheduler != null) {
            mTaskScheduler.start(run);
        }
    }

    public TfSdkListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(TfSdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public void initImageLoader(Context context) {
        // Cache files go under the "tfzq/gcs/Cache" directory, and the UnlimitedDiscCache
        // configured below writes there.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "tfzq/gcs/Cache");// 获取到缓存的目录地址
        // 创建配置ImageLoader
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                // max width, max height，即保存的每个缓存文件的最大长宽
                .memoryCacheExtraOptions(600, 1024)
                .memoryCache(new WeakMemoryCache())
                // 缓冲大小
                .memoryCacheSize(1024 * 8 * 1024)
                .memoryCacheSizePercentage(13)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .threadPriority(3)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(
                        new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
                .diskCacheSize(50 * 1024 * 1024)// 缓存容量
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                // 自定义缓存路径
                .build();

        // 单例对象
        ImageLoader.getInstance().init(config);

    }

    /**
     * Drawing cache is switched on only to probe getDrawingCache. When a cache exists, no loading
     * placeholder is set, and because resetViewBeforeLoading is false the current image stays
     * visible during the load. When there is no cache, the default drawable is shown while
     * loading. Both option sets cache in memory and on disk and decode as RGB_565.
     */
    public static void displayImageByImageLoader(String url, ImageView imageView) {
        imageView.setDrawingCacheEnabled(true);
        DisplayImageOptions options = null;
        if (imageView.getDrawingCache() != null) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.tf_photo_default)
                    .showImageOnFail(R.drawable.tf_photo_default)
                    .resetViewBeforeLoading(false).delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    .handler(new Handler())
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.tf_photo_default)
                    // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.tf_photo_default)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.tf_photo_default)// 设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                    .delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    // 设置图片指定显示的Handler
                    .handler(new Handler())
                    .build();
        }
        // Drawing cache is turned back off once the probe is done, so the check leaves the view's
        // setting disabled afterwards.
        imageView.setDrawingCacheEnabled(false);
        // A load starts only when the view's tag string equals url, so callers must tag the view
        // with its URL beforehand. With a null tag nothing happens, and a null url with a non-null
        // tag throws.
        if (imageView.getTag() != null
                && url.equals(imageView.getTag().toString()))
            ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Same logic as displayImageByImageLoader, except that the caller's resId is used for the
     * loading, empty-URI and failure images.
     */
    public static void displayHeaderImageByImageLoader(int resId, String url, ImageView imageView) {
        imageView.setDrawingCacheEnabled(true);
        DisplayImageOptions options = null;
        if (imageView.getDrawingCache() != null) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .resetViewBeforeLoading(false).delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    .handler(new Handler())
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(resId)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(resId)// 设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                    .delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    // 设置图片指定显示的Handler
                    .handler(new Handler())
                    .build();
        }
        imageView.setDrawingCacheEnabled(false);
        if (imageView.getTag() != null
                && url.equals(imageView.getTag().toString()))
            ImageLoader.getInstance().displayImage(url, imageView, options);
    }


    /**
     * Same option choice and tag check as the two-argument version, but listener is passed to
     * displayImage so the caller receives the loading events.
     */
    public static void displayImageByImageLoader(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        imageView.setDrawingCacheEnabled(true);
        DisplayImageOptions options = null;
        if (imageView.getDrawingCache() != null) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.tf_photo_default)
                    .showImageOnFail(R.drawable.tf_photo_default)
                    .resetViewBeforeLoading(false).delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    .handler(new Handler())
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.tf_photo_default)
                    // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.tf_photo_default)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.tf_photo_default)// 设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                    .delayBeforeLoading(100).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new SimpleBitmapDisplayer()) // default
                    // 设置图片指定显示的Handler
                    .handler(new Handler())
                    .build();
        }
        imageView.setDrawingCacheEnabled(false);
        if (imageView.getTag() != null && url.equals(imageView.getTag().toString())) {
            ImageLoader.getInstance().displayImage(url, imageView, options, listener);
        }
    }

    /**
     * This method and the next report the status strings of modelResManager, which is null until
     * initSdk gets past the security check.
     */
    public String isOAResourceUploadFinished() {
        return modelResManager.isOAResourceFinish();
    }

    public String isResourceTapUploadFinished() {
        return modelResManager.isTAPResourceFinish();
    }
}
