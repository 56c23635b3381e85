/*
 * The Application class keeps a static reference to itself and initialises IM after the base
 * startup. In RegisterViews it adds its view classes to UIViewManage and maps native-function
 * names to view ids in tdxFrameCfg. It also offers a back action that can be called statically,
 * density scaling and drawable lookup by name.
 */
package com.syvitix.Android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldalor.gcs.views.TfHomeView;
import com.caldalor.gcs.views.TfPdfView;
import com.caldalor.gcs.views.TfOpenAccountView;
import com.caldalor.gcs.views.TfTapView;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.FrameCfg.tdxFrameCfg;
import com.syvitix.IMView.IMChatRoomView;
import com.syvitix.IMView.IMFileChooseView;
import com.syvitix.JyViewV3.UITdxXyJyCxView;

/**
 * This app: registers its own views under their view ids and native-function names.
 */
public class TdxApp extends App
{
	public static final int VIEW_HOME = 0x64010000;
	public static final int VIEW_PDF = 0x64040000;
	public static final int VIEW_TAP = 0x64020000;
	public static final int VIEW_OPENACCOUNT = 0x64020001;
	/**
	 * VIEW_IMCHAT and VIEW_IMROBOT are both registered to IMChatRoomView.
	 */
	public static final int VIEW_IMCHAT = 0x70030000;
	public static final int VIEW_IMROBOT = 0x71000000;
	public static final int VIEW_IMFILECHOOSE = 0x700B0000;
	public static final int VIEW_XYCX = 0x64060000;

	private static TdxApp mTdxApp;

	@Override
	public void onCreate()
	{
		// Set before super.onCreate so the static reference is already available while the base
		// startup runs.
		mTdxApp = this;
		super.onCreate();
		tdxImDataManager.InitIM(this);
	}

	@Override
	protected void RegisterViews()
	{
		// The base registrations come first, and the ones below are added to them.
		super.RegisterViews();
		UIViewManage.RegisterClass(VIEW_HOME, TfHomeView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("TfHomeView", VIEW_HOME);
		UIViewManage.RegisterClass(VIEW_PDF, TfPdfView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("TfPdfView", VIEW_PDF);
		UIViewManage.RegisterClass(VIEW_TAP, TfTapView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("TfTapView", VIEW_TAP);
		UIViewManage.RegisterClass(VIEW_OPENACCOUNT, TfOpenAccountView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("TfOpenAccountView", VIEW_OPENACCOUNT);
		UIViewManage.RegisterClass(VIEW_IMCHAT, IMChatRoomView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("IMChatRoomView", VIEW_IMCHAT);
		UIViewManage.RegisterClass(VIEW_IMROBOT, IMChatRoomView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("IMRobotView", VIEW_IMROBOT);
		// IMFileChooseView gets a class but no native-function name.
		UIViewManage.RegisterClass(VIEW_IMFILECHOOSE, IMFileChooseView.class);
		UIViewManage.RegisterClass(VIEW_XYCX, UITdxXyJyCxView.class);
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XYCX", VIEW_XYCX);//信用查询
		// These three names map to ids that have no class registered in this method.
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_MGMR", 0x52190000);//美股买入
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_MGMC", 0x52200000);//美股卖出
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_GGQQBJ", 0x53480000);//个股期权T型报价
	}

	// 宿主的"返回"：离开当前视图
	public static void tdxAndroidBack()
	{
		// Posting to the app's handler lets this be called from any thread; it needs onCreate to
		// have run, since mTdxApp is set there.
		mTdxApp.GetHandler().post(new Runnable()
		{
			public void run()
			{
				mTdxApp.GetViewManage().GoBack();
			}
		});
	}

	public int GetValueByVRate(int nValue)
	{
		// Scales by display density and truncates, so 10 at density 2.75 gives 27.
		return (int) (nValue * getResources().getDisplayMetrics().density);
	}

	public Bitmap GetCachePic(String szName)
	{
		// The drawable is found by its resource name at runtime in this app's package.
		return BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(szName, "drawable", getPackageName()));
	}
}
