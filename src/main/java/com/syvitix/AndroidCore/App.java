/*
 * Builds the process-wide state once in onCreate and serves it to views and modules through
 * instance getters and two static entry points. onCreate first stores the instance in mApp. It
 * then sets up a main-looper Handler that turns MSG_OPENVIEW messages into UIViewManage.OpenView
 * calls and loads the settings JSON. After that it creates the frame config, view manager, trade
 * processor, tx engine and message service, registers the view classes and initialises each module
 * in mModuleList. The static tdxFuncCall and tdxSendData read mApp, so they depend on onCreate
 * having run.
 */
package com.syvitix.AndroidCore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.syvitix.Control.tdxWebView;
import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.FrameCfg.tdxFrameCfg;
import com.syvitix.JyModule.tdxJyModuleInterface;
import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.View.UITdxWebView;
import com.syvitix.View.UITdxZdyGuideView;
import com.syvitix.tdxMsgZx.MsgDylmEditView;
import com.syvitix.javaControlV3.JyLx;
import com.syvitix.tdxMsgZx.MsgServiceManager;
import com.syvitix.tdxMsgZx.MsgZxContentScrollView;
import com.syvitix.tdxMsgZx.MsgZxContentView;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.yht.UIYhtLoginViewEx;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The application: owns the main-thread Handler that opens views (0x50000001), the view manager,
 * the frame config, the modules, the settings (assets/tdxqscfg.json) and the controller that
 * answers tdxFuncCall/tdxSendData from the SDK side.
 */
public class App extends Application
{
	/**
	 * Message what-value the handler treats as open a view: arg1 carries the view id, arg2 the
	 * open mode (UIViewManage.OPEN_*), and the message Bundle the view data.
	 */
	public static final int MSG_OPENVIEW = 0x50000001;
	/**
	 * Sentinel a module returns when it does not handle a key; the App loops skip it and return it
	 * themselves when no module answers.
	 */
	public static final String NOPROCESS = "#NoProcess#";

	/**
	 * Set at the start of onCreate; the static entry points reach the app through it.
	 */
	private static App mApp;
	private Handler mHandler;
	private UIViewManage mViewManage;
	private tdxFrameCfg mFrameCfg;
	private JSONObject mQsCfg;
	private tdxProcessJy mProcessJy;
	private MsgServiceManager mMsgServiceManager;
	private tdxWebViewCtroller mWebViewCtroller;
	/**
	 * The context mWebViewCtroller was built for; a different current context makes
	 * GetWebViewCtroller build a new one.
	 */
	private Context mCtrollerContext;
	private String mWebPage = "";
	private boolean mbTopBarPopState;
	/**
	 * Queried in insertion order; the first module that gives a real answer wins.
	 */
	protected ArrayList<tdxModuleInterface> mModuleList = new ArrayList<tdxModuleInterface>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApp = this;
		// Bound to the main looper, so messages sent from any thread open views on the UI thread;
		// any what other than MSG_OPENVIEW is ignored.
		mHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == MSG_OPENVIEW)
				{
					// Message.getData creates an empty Bundle when none was set, so OpenView
					// receives a Bundle either way.
					mViewManage.OpenView(msg.arg1, msg.arg2, msg.getData());
				}
			}
		};
		try
		{
			// Any failure, whether a missing asset or malformed JSON, ends in the catch below and
			// leaves an empty settings object, so every settings getter falls back to its default.
			InputStream in = getAssets().open("tdxqscfg.json");
			mQsCfg = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
		}
		catch (Exception e)
		{
			mQsCfg = new JSONObject();
		}
		// These objects exist before RegisterViews and the module loop, so modules initialised
		// below can reach them through the getters.
		mFrameCfg = new tdxFrameCfg(this, "tdxframecfg.json");
		mViewManage = new UIViewManage(this);
		mProcessJy = new tdxProcessJy(this);
		// The tx engine lives in a static field of tdxTx; GetEncrptPasswd reads it from there.
		tdxTx.mtdxTxEngine = new tdxTx(this);
		mMsgServiceManager = new MsgServiceManager(this);
		// Overridable, so a subclass's registrations run here, before any module is initialised.
		RegisterViews();
		// Added after RegisterViews; a module put into mModuleList earlier sits ahead of it and is
		// queried first.
		mModuleList.add(new tdxJyModuleInterface());
		for (tdxModuleInterface module : mModuleList)
		{
			module.tdxModuleInit(this);
		}
	}

	// 注册框架视图；子类注册本应用的视图与模块
	protected void RegisterViews()
	{
		// Each id maps to the class CreateViewBase instantiates. Several ids share UITdxWebView,
		// and registering an id again replaces the earlier class, because the map is keyed by id.
		UIViewManage.RegisterClass(0x32010000, UITdxWebView.class);
		UIViewManage.RegisterClass(0x32020000, UITdxWebView.class);
		UIViewManage.RegisterClass(0x32060000, UITdxWebView.class);
		UIViewManage.RegisterClass(0x2F2D0000, UITdxZdyGuideView.class);
		UIViewManage.RegisterClass(0x2F2F0000, UITdxFrameSecView.class);
		UIViewManage.RegisterClass(0x63800000, MsgZxContentScrollView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("MsgZxContentScrollView", 0x63800000);
		UIViewManage.RegisterClass(0x2F270000, MsgDylmEditView.class);
		UIViewManage.RegisterClass(0x63900000, MsgZxContentView.class);
		UIViewManage.RegisterClass(0x71500000, UITdxWebView.class);
		UIViewManage.RegisterClass(0x63030000, UIYhtLoginViewEx.class);
	}

	/**
	 * Posts to the main looper so the controller is built and called on the UI thread from any
	 * calling thread; this returns before the call runs, and l is handed to the controller.
	 */
	public static void tdxFuncCall(String tdxMark, String tdxFuncName, String tdxFuncParam, tdxWebViewCtroller.tdxWebCallListener l)
	{
		final App app = mApp;
		app.mHandler.post(new Runnable()
		{
			public void run()
			{
				app.GetWebViewCtroller().TdxFuncCall(tdxMark, tdxFuncName, tdxFuncParam, l);
			}
		});
	}

	/**
	 * Like tdxFuncCall, but the mark becomes the fifth argument of TdxSendData and an empty string
	 * fills the fourth.
	 */
	public static void tdxSendData(String tdxMark, String tdxFuncName, String tdxFuncData, String tdxOptParam, tdxWebViewCtroller.tdxSendCallBackListener l)
	{
		final App app = mApp;
		app.mHandler.post(new Runnable()
		{
			public void run()
			{
				app.GetWebViewCtroller().TdxSendData(tdxFuncName, tdxFuncData, tdxOptParam, "", tdxMark, l);
			}
		});
	}

	// SDK一侧的调用由此控制器处理，它使用当前Activity
	private tdxWebViewCtroller GetWebViewCtroller()
	{
		// The view manager gives the attached activity, or the application before one is attached.
		// A change of activity therefore rebuilds the controller and its web view against the new
		// context.
		Context context = mViewManage.GetContext();
		if (mWebViewCtroller == null || mCtrollerContext != context)
		{
			// The web view and controller refer to each other: the controller receives the view,
			// then the view is given the controller.
			tdxWebView webView = new tdxWebView(context);
			mWebViewCtroller = new tdxWebViewCtroller(context, mHandler, webView);
			webView.SetWebViewCtroller(mWebViewCtroller);
			mCtrollerContext = context;
		}
		return mWebViewCtroller;
	}

	public Handler GetHandler()
	{
		return mHandler;
	}

	public UIViewManage GetViewManage()
	{
		return mViewManage;
	}

	/**
	 * Returns the same view manager as GetViewManage, as does GetTdxMsgHandleObserver.
	 */
	public UIViewManage GetUILayoutManage()
	{
		return mViewManage;
	}

	public UIViewManage GetTdxMsgHandleObserver()
	{
		return mViewManage;
	}

	public tdxFrameCfg GetTdxFrameV3()
	{
		return mFrameCfg;
	}

	public tdxProcessJy GetTdxProcessJy()
	{
		return mProcessJy;
	}

	public MsgServiceManager GetMsgServiceManager()
	{
		return mMsgServiceManager;
	}

	public UIViewBase CreateViewBase(int nViewId, Bundle data)
	{
		// The view is created for the current context with its id and Bundle set, but it is
		// neither initialised nor shown; null when the id is not registered.
		return UIViewManage.CreateViewBase(mViewManage.GetContext(), nViewId, data);
	}

	public UIViewBase GetRootView()
	{
		// The view currently shown, which is the top of the stack, not its root.
		return mViewManage.mCurView;
	}

	// 本应用没有侧滑菜单
	public tdxSlidingMenu GetSlidingMenu()
	{
		return null;
	}

	/**
	 * Asks each module in list order; null or NOPROCESS moves on to the next. The result is
	 * NOPROCESS when none answers, never null.
	 */
	public String QueryModuleInfo(String szKey, String szParam)
	{
		for (tdxModuleInterface module : mModuleList)
		{
			String szRet = module.QueryModuleInfo(szKey, szParam);
			if (szRet != null && !szRet.equals(NOPROCESS))
			{
				return szRet;
			}
		}
		return NOPROCESS;
	}

	public String SetModuleActions(String szKey, String szValue, Object listener)
	{
		// A listener of any other type is passed on as null instead of failing a cast.
		tdxModuleInterface.tdxActionResultListener l = listener instanceof tdxModuleInterface.tdxActionResultListener
				? (tdxModuleInterface.tdxActionResultListener) listener : null;
		for (tdxModuleInterface module : mModuleList)
		{
			String szRet = module.SetModuleActions(szKey, szValue, l);
			if (szRet != null && !szRet.equals(NOPROCESS))
			{
				return szRet;
			}
		}
		return NOPROCESS;
	}

	public boolean IsJyLogin(int nHostType)
	{
		// True only when a module answers exactly "1" for the host type given as text, e.g. 4
		// becomes "4"; a NOPROCESS answer gives false.
		return QueryModuleInfo("query_jylogin", "" + nHostType).equals("1");
	}

	public void LockJy()
	{
		mProcessJy.LockJy();
	}

	public void InitJyLockTime()
	{
		mProcessJy.InitJyLockTime();
	}

	public String GetEncrptPasswd(String szSessionName, int nFlag)
	{
		return tdxTx.mtdxTxEngine.GetEncrptPasswd(szSessionName, nFlag);
	}

	public String GetZxgInfo()
	{
		// An empty JSON array when nothing has been saved in the private preferences file.
		return getSharedPreferences("tdxzxg", MODE_PRIVATE).getString("ZxgInfo", "[]");
	}

	public String GetUserDataPath()
	{
		// Ends with "/" so callers can append a file name directly.
		return getFilesDir().getAbsolutePath() + "/";
	}

	public void SetWebPage(String szWebPage)
	{
		mWebPage = szWebPage;
	}

	public void ToastTs(String szText)
	{
		Toast.makeText(this, szText, Toast.LENGTH_SHORT).show();
	}

	public Drawable GetResDrawable(String szName)
	{
		// getIdentifier gives 0 for an unknown name, which becomes null here rather than an
		// exception.
		int nId = getResources().getIdentifier(szName, "drawable", getPackageName());
		return nId == 0 ? null : getResources().getDrawable(nId, null);
	}

	// 本版本显示简体：文字原样返回
	public String ConvertJT2FT(String szText)
	{
		return szText;
	}

	public tdxColorSetV2 GetTdxColorSetV2()
	{
		return new tdxColorSetV2(this);
	}

	public tdxSizeSetV2 GetTdxSizeSetV2()
	{
		return new tdxSizeSetV2(this);
	}

	// 设计尺寸到像素的比例
	public float GetVRate()
	{
		// Display density, e.g. 3.0 on a 480 dpi screen, so a design size of 10 becomes 30 pixels.
		return getResources().getDisplayMetrics().density;
	}

	public boolean isAppInstalled(Context context, String szPkgName)
	{
		return isPkgInstalled(context, szPkgName);
	}

	public boolean isPkgInstalled(Context context, String szPkgName)
	{
		// Null or empty names count as not installed without asking the package manager.
		if (szPkgName == null || szPkgName.isEmpty())
		{
			return false;
		}
		try
		{
			// getPackageInfo throws NameNotFoundException for an unknown package, which is the
			// not-installed case.
			context.getPackageManager().getPackageInfo(szPkgName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	// 页面调用的本地功能：拨号与定位
	public String tdxWebInvokingJavaFunction(Context context, String szFuncName, String szFuncParam)
	{
		try
		{
			// A null or empty parameter parses as an empty object, so optString below gives ""
			// instead of failing.
			JSONObject param = new JSONObject(szFuncParam == null || szFuncParam.isEmpty() ? "{}" : szFuncParam);
			if (szFuncName.equalsIgnoreCase("tdxCallTel"))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param.optString("TelNum")));
				// NEW_TASK lets the dialer start from a non-activity context such as the
				// application.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return "";
			}
			if (szFuncName.equalsIgnoreCase("tdxGetLocation"))
			{
				LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
				// Only enabled providers are tried, in the order the system lists them. The first
				// with a cached last fix wins, and no fresh fix is requested.
				for (String provider : lm.getProviders(true))
				{
					Location loc = lm.getLastKnownLocation(provider);
					if (loc != null)
					{
						// Nested JSON array: a header row, the column names, an empty row, then
						// one data row with longitude and latitude as strings.
						return "[[0,\"\",1,\"\",0,\"\"],[\"LONGITUDE\",\"LATITUDE\"],[],[\"" + loc.getLongitude() + "\",\"" + loc.getLatitude() + "\"]]";
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failure such as bad JSON, a denied location permission or no app to dial ends here
			// and falls through to the empty result.
			e.printStackTrace();
		}
		// Also the result for unknown function names and when no provider has a last location.
		return "";
	}

	private JSONObject GetQsCfgSection(String szSection)
	{
		// A missing or non-object section gives a fresh empty object, so the caller's default
		// applies.
		JSONObject section = mQsCfg.optJSONObject(szSection);
		return section == null ? new JSONObject() : section;
	}

	public String GetQsCfgStringFrame(String szKey, String szDefault)
	{
		return GetQsCfgSection("Frame").optString(szKey, szDefault);
	}

	public int GetQsCfgIntFrame(String szKey, int nDefault)
	{
		return GetQsCfgSection("Frame").optInt(szKey, nDefault);
	}

	public String GetQsCfgStringHQ(String szKey, String szDefault)
	{
		return GetQsCfgSection("HQ").optString(szKey, szDefault);
	}

	public int GetQsCfgIntIM(String szKey, int nDefault)
	{
		return GetQsCfgSection("IM").optInt(szKey, nDefault);
	}

	// 券商开通的交易类型(主机类型)，设置JYLXLIST如"0,1,4"
	public ArrayList<JyLx> GetCurJyLxInfo()
	{
		ArrayList<JyLx> list = new ArrayList<JyLx>();
		// The default "0,1,4" gives three JyLx for 0, 1 and 4. Spaces around entries are trimmed,
		// but a non-numeric or empty entry makes parseInt throw.
		for (String szKey : GetQsCfgStringFrame("JYLXLIST", "0,1,4").split(","))
		{
			list.add(new JyLx(Integer.parseInt(szKey.trim())));
		}
		return list;
	}

	// 账号从nStart起的nNum位显示为*
	public String getHideStarAccount(String szAccount, int nStart, int nNum)
	{
		// The account comes back unchanged when it is null, when nothing is to be hidden, or when
		// nStart lies outside it.
		if (szAccount == null || nNum <= 0 || nStart < 0 || nStart >= szAccount.length())
		{
			return szAccount;
		}
		// The hidden span is clipped at the end: "123456789" with 3 and 4 gives "123****89", while
		// "1234567" with 2 and 10 gives nEnd 7 and "12*****".
		int nEnd = Math.min(szAccount.length(), nStart + nNum);
		return szAccount.substring(0, nStart) + "*".repeat(nEnd - nStart) + szAccount.substring(nEnd);
	}

	/**
	 * Same density as GetVRate.
	 */
	public float GetHRate()
	{
		return getResources().getDisplayMetrics().density;
	}

	public static void Log(String szTag, String szMsg)
	{
		android.util.Log.d(szTag, szMsg);
	}

	// IM的文件目录(以"/"结尾)
	public String GetNewImFile()
	{
		return getFilesDir().getAbsolutePath() + "/tdxim/";
	}

	public float GetNormalSize()
	{
		return 16;
	}

	// 按1080像素宽设计的字号
	public float GetFontSize1080(int nSize)
	{
		// A size designed for a 1080-pixel-wide screen is divided by 3, e.g. 48 becomes 16.
		return nSize / 3f;
	}

	// 标题栏的下拉列表是否显示
	public void setTopBarPopState(boolean bShow)
	{
		mbTopBarPopState = bShow;
	}

	public boolean GetTopBarPopState()
	{
		return mbTopBarPopState;
	}

	// 交易设置(tdxqscfg.json的TradeBase)；本应用只服务一家券商，券商号不区分
	public String GetTradeCfgStringTradeBase(int nQsid, String szKey, String szDefault)
	{
		return GetQsCfgSection("TradeBase").optString(szKey, szDefault);
	}

	public int GetTradeCfgIntTradeBase(int nQsid, String szKey, int nDefault)
	{
		return GetQsCfgSection("TradeBase").optInt(szKey, nDefault);
	}

	public int GetWidth()
	{
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int GetHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int GetMarginLeft()
	{
		// Ten design units scaled by density, e.g. 30 pixels at density 3.
		return (int) (10 * GetHRate());
	}

	public int GetLabelWidth()
	{
		return (int) (80 * GetHRate());
	}

	// 用户选择的字号档位(1为标准)
	public int GetAppTextSize(Context context)
	{
		return context.getSharedPreferences("tdxsetting", MODE_PRIVATE).getInt("textsize", 1);
	}

	// 按用户字号档位放大的字号
	public float GetTextSize(float fSize)
	{
		// Level 1 gives factor 1.0, and each level adds a tenth: size 20 becomes 24 at level 3 and
		// 18 at level 0.
		return fSize * (0.9f + 0.1f * GetAppTextSize(this));
	}

	// 按下与正常两种状态的背景
	public Drawable getBkgDrawable(Drawable normal, Drawable pressed)
	{
		android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
		// Pressed is added first because a StateListDrawable picks the first matching state set,
		// and the empty set below matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}

	// 实时港股行情账号是否已登录：本应用没有该登录
	public boolean IsSSGGLogin()
	{
		return false;
	}
}
