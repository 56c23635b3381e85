/*
 * Turns a tap on a configured list item into an action. Edit and note items are filtered out
 * first, then the item's pre-condition check runs. After that the item either opens a view, by
 * posting an open-view message whose view id comes from the item's type, runs a built-in command,
 * or recurses into a related trade or tool item. processPreIf may open a login view and stop the
 * click, while AddDefaultParam or a registered listener fills the outgoing bundle. When an OEM
 * create-view listener is set, the view id and bundle go to it instead, and onOemClickZdyListItem
 * reads the built view back through the shared mOemViewBase field.
 */
package com.syvitix.javaControlV2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.JyFuncManage;
import com.syvitix.AndroidCore.UIDialogBase;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.FrameCfg.tdxFrameCfg;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.tdxMsgZx.MsgServiceManager;

import java.io.File;
import java.util.HashMap;

public class tdxZdyListViewClickProcess {
	
	/**
	 * Markers compared against an item's mstrPreIf in processPreIf; each one names a login or
	 * capability condition that must hold before the item opens.
	 */
	public static final String PREIF_LOGIN  = "#IFJyLogin#";
	public static final String PREIF_PTJYLOGIN = "#IFPtJyLogin#";
	public static final String PREIF_XYJYLOGIN = "#IFXyJyLogin#";
	public static final String PREIF_QQJYLOGIN = "#IFQqJyLogin#";
	public static final String PREIF_QHJYLOGIN = "#IFQhJyLogin#";
	public static final String PREIF_YHTLOGIN = "#IFYhtLogin#";
	public static final String PREIF_CANUSEZNKF = "#IFCanUseZnkf#";
	public static final String PREIF_CANUSEWDTG = "#IFCanUseWdtg#";
	
	/**
	 * Return codes of the click and command methods: 0 nothing done, 1 handled, -1 failed or
	 * blocked.
	 */
	public static final int RESULT_NOPROECESS = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_FAILED = -1;
	
	/**
	 * Lets a caller fill the outgoing bundle for an item; when set it replaces AddDefaultParam
	 * entirely.
	 */
	public interface OnGetPreParamListener
	{
		public void onGetPreParam(tdxItemInfo theItem,Bundle thePreParam);
	}
	
	protected OnGetPreParamListener mGetPreParamListener = null;
	
	/**
	 * Lets a caller build the view itself from the chosen view id and bundle; when set,
	 * onClickZdyListItem stores its result instead of sending an open-view message.
	 */
	public interface OnOemCreateViewListener
	{
		public UIViewBase onCreateView(int viewId, Bundle data);
	}
	
	protected OnOemCreateViewListener mOemCreateViewListener = null;
	protected App myApp = null;
	protected Context mContext = null;
	/**
	 * Static, so every instance shares the map last copied from tdxFrameCfg by a constructor; it
	 * maps a native function's run tag to its view id.
	 */
	protected static HashMap<String,Integer> mMapMainBarFuncId = null;//fromtdxFrameCfg
	/**
	 * Holds the view returned by the OEM listener during the latest click.
	 */
	protected UIViewBase mOemViewBase = null;
	
	/**
	 * The context's application context must be an App, or the cast throws ClassCastException.
	 */
	public tdxZdyListViewClickProcess(Context context){
		mContext = context;
		myApp = (App)context.getApplicationContext();
		mMapMainBarFuncId = tdxFrameCfg.mMapMainBarFuncId;
	}
	
	// 处理自有列表点击，返回1已处理,返回0未处理,返回-1失败
	public int onClickZdyListItem(tdxItemInfo theItemInfo) {
		// With no default bundle, a fresh Bundle is created later in the call.
		return onClickZdyListItem(theItemInfo,null);
	}
	
	public UIViewBase onOemClickZdyListItem(tdxItemInfo theItemInfo, Bundle theDefultData) {
		// Cleared first, so a click that stops early, resolves to a command or has no OEM listener
		// returns null.
		mOemViewBase = null;
		onClickZdyListItem(theItemInfo,theDefultData);
		return mOemViewBase;
	}	
	
	// 处理自有列表点击，返回1已处理,返回0未处理,返回-1失败
	public int onClickZdyListItem(tdxItemInfo theItemInfo, Bundle theDefultData) {
		if(theItemInfo == null)
			return RESULT_NOPROECESS;
		
		if(theItemInfo.IsEditType()) {//不是类型功能,直接返回
			return RESULT_OK;
		}
		if(theItemInfo.IsNoteType()) {//标题
			return RESULT_OK;
		}
		
		// A positive result means processPreIf already unlocked trading or opened a login view, so
		// the click is reported as failed and nothing else opens.
		if(processPreIf(theItemInfo,theDefultData)>0) {
			return RESULT_FAILED;
		}
		//判断是否要修改密码
		if(!theItemInfo.mstrID.equals("Trade") && theItemInfo.IsJyType() && 
				!theItemInfo.mstrID.equals("GG.xgmm") && myApp.QueryModuleInfo("query_curjyqzxgmmflag", "").equals("1")) {
			// Reached for trade items other than Trade and GG.xgmm while the forced password
			// change flag is 1; the dialog button pushes a password view whose item id and view id
			// are picked by the GGQZXGMMVIEW setting.
			myApp.GetViewManage().mCurView.tdxMessageBox(0, "提示", "请先修改密码", "确定", null, new UIDialogBase.tdxDialogClickListener() {			
				@Override
				public void OnClickBtn(int nBtnId) {
		        	Message msg = new Message();
        			Bundle data = new Bundle();
        			data.putInt("FromQzxgmm", 1);
        			msg.what = App.MSG_OPENVIEW;
        			
        			if(myApp.GetQsCfgIntFrame("GGQZXGMMVIEW",0)==1){
        				data.putString("tdxItemInfo","GG.xgmm");
        				msg.arg1 = 1343815680;
        			}else{
        				data.putString("tdxItemInfo","GG.ggxgmm");
        				msg.arg1 = 1356857344;
                	}
        			msg.arg2 = UIViewManage.OPEN_PUSH;
        			msg.setData(data);
        			myApp.GetHandler().sendMessage(msg);
				}
			});//输入启动功能
			return RESULT_FAILED;
		}
		
		// The caller's bundle is reused and changed in place, so keys added here and during
		// recursion stay visible to the caller.
		Bundle data =  theDefultData;
		if(data == null) {
			data = new Bundle();
		}
		
		if(mGetPreParamListener!=null) {
			mGetPreParamListener.onGetPreParam(theItemInfo,data);
		} 
		else//获取默认参数
		{
			AddDefaultParam(theItemInfo,data);
		}
		
		// Added for every item that gets this far, whatever its type; later branches add
		// tdxItemInfo.
		data.putString("webpage", theItemInfo.mstrRunTag);
		Message msg = new Message();
		msg.what = App.MSG_OPENVIEW;
		// Mutex tab items other than Trade set no view id, so they go on with 0.
		int nViewID = 0;
		
		//解析分类
		if(theItemInfo.IsZdyViewLayoutView()) {//自有页面
			nViewID = 791412736;
			data.putString("tdxItemInfo",theItemInfo.mstrID);	
		} else if(theItemInfo.IsMutextTabView()) {//互斥菜单
			// Trade redirects to Trade.Stock or Trade.Credit by the current trade type: null,
			// empty or 0 gives Stock, 1 gives Credit, any other value stays Stock. The found item
			// is clicked recursively with the same bundle; if none is found the click still counts
			// as handled.
			if(theItemInfo.mstrID.equals("Trade")) {//默认交易处理
				String szCurType = myApp.QueryModuleInfo("query_curjytype", "");
				String szHz = "Stock";
				if(szCurType == null || szCurType.isEmpty() || szCurType.equals("0"))
					szHz = "Stock";
				else if(szCurType.equals("1"))
					szHz = "Credit";
				String szJyID = "Trade."+szHz;
				tdxItemInfo theJyItemInfo = myApp.GetTdxFrameV3().FindTradeItemInfoByID(szJyID);
				if(theJyItemInfo == null)
					return RESULT_OK;
				return onClickZdyListItem(theJyItemInfo,data);
			}
		} else {
			// A tool looks up the item named by its run tag, marks it as trade when the tool is
			// one, links itself as parent and recurses; the tab branch below reads that parent
			// link.
			if(theItemInfo.IsZdyTool()) {
				tdxItemInfo theToolItemInfo = myApp.GetTdxFrameV3().FindTdxItemInfoByKey(theItemInfo.mstrRunTag);
				if(theToolItemInfo == null)
					return RESULT_OK;
				
				if(theItemInfo.IsJyType()) {
					theToolItemInfo.SetJyFlag(true);
				}
				theToolItemInfo.mParantItemInfo = theItemInfo;
				return onClickZdyListItem(theToolItemInfo,data);
			} else if(theItemInfo.IsZdyTabView()) {//自有标签
				if(theItemInfo.IsJyTab() || theItemInfo.IsJyType()) //交易自有标签
				{
					nViewID = 791937024;
				}
				else
				{
					nViewID = 791478272;
				}
				tdxItemInfo theParantItemInfo = theItemInfo.mParantItemInfo;
				// When opened through a tool, the first tab comes from the tool's FirstItem
				// parameter, else from the tool's index in its own parent's child list, e.g. the
				// third child gives 2, with not found (-1) turned into 0.
				if(theParantItemInfo!=null && theParantItemInfo.IsZdyTool()) {
					String szNo = theParantItemInfo.getRunParamValue("FirstItem");
					if(szNo != null && !szNo.isEmpty())
						data.putString("zdytabfirstno",szNo);
					else if(theParantItemInfo.mParantItemInfo !=null && theParantItemInfo.mParantItemInfo.mChildList != null) 
					{
						int nNo = theParantItemInfo.mParantItemInfo.mChildList.indexOf(theParantItemInfo);
						if(nNo < 0)
							nNo = 0;
						data.putString("zdytabfirstno",""+nNo);
					}
					// Funid is put even when the parameter is absent.
					String szFunid = theParantItemInfo.getRunParamValue("Funid");
					data.putString("Funid",szFunid);
				}
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			} else if(theItemInfo.IsZdyHqZonesView())  {
				nViewID = 791543808;
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			}
			else if(theItemInfo.IsFrameSecView()) {
				nViewID = 791609344;
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			} else if(theItemInfo.IsJyUrl()) {
				nViewID = 839254016;
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			}
			else if(theItemInfo.IsCommand()) 
			{
				return ProcessCommand(theItemInfo);
			} 
			else if(theItemInfo.IsNativeFunc()) {
				// Native functions need their run tag registered in the shared map; an
				// unregistered one shows a toast with its title and id and fails.
				Integer theViewId = mMapMainBarFuncId.get(theItemInfo.mstrRunTag);
				if(theViewId == null) {
					Toast.makeText(mContext,"功能:"+theItemInfo.mstrTitle+"("+theItemInfo.mstrID+")未注册.",Toast.LENGTH_SHORT).show();
					return RESULT_FAILED;
				}
				nViewID = theViewId;
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			} else {//默认处理BrokerView
				nViewID = 838926336;
				data.putString("tdxItemInfo",theItemInfo.mstrID);
			}
		}
		
		// Frame items open as frame items, all others are pushed; this message goes through the
		// message-handle observer rather than the app handler used elsewhere.
		if(mOemCreateViewListener == null) {
			msg.arg1 = nViewID;
			if(theItemInfo.IsFrameItem()) 
			{
				msg.arg2 = UIViewManage.OPEN_FRAMEITEM;
			} else {
				msg.arg2 = UIViewManage.OPEN_PUSH;
			}
			msg.setData(data);
			myApp.GetTdxMsgHandleObserver().NotifyActivityMsgHandle(msg);
			
		} else {
			mOemViewBase = mOemCreateViewListener.onCreateView(nViewID, data);
		}
		return RESULT_OK;
	}
	
	/**
	 * Only the #UrlYhtLoginStat# preparameter is understood: URLPARAM becomes LoginStat=1 when the
	 * push service exists and the message service reports a login, otherwise LoginStat=0; any
	 * other value leaves the bundle unchanged.
	 */
	protected void AddDefaultParam(tdxItemInfo theItemInfo, Bundle theData) {
		if(theItemInfo == null || theItemInfo.mstrPreParam == null || theData == null)
			return;
		
		if(theItemInfo.mstrPreParam.equals("#UrlYhtLoginStat#"))//一户通登录情况
		{
			if(MsgServiceManager.mPushService == null || !myApp.GetMsgServiceManager().IsLoginOk()) 
			{
				theData.putString("URLPARAM", "LoginStat=0");
			}
			else 
			{
				theData.putString("URLPARAM", "LoginStat=1");
			}
		}
	}

	//其它处理
	protected int processPreIf(tdxItemInfo theItemInfo, Bundle theDefultData) {
		if(theItemInfo==null)
			return RESULT_FAILED;
		
		//预判断处理
		if(theItemInfo.mstrPreIf == null || theItemInfo.mstrPreIf.isEmpty())
			return RESULT_NOPROECESS;
		
		// The five trade login markers share one path.
		if(theItemInfo.mstrPreIf.equals(PREIF_PTJYLOGIN) || theItemInfo.mstrPreIf.equals(PREIF_XYJYLOGIN)
				||theItemInfo.mstrPreIf.equals(PREIF_QQJYLOGIN) || theItemInfo.mstrPreIf.equals(PREIF_QHJYLOGIN)
				|| theItemInfo.mstrPreIf.equals(PREIF_LOGIN)) 
		{// 判断是否登陆或者需要锁定交易
			// A locked trade session is unlocked first and counts as handled, before any login
			// state is checked.
			if(myApp.GetTdxProcessJy().IsTradeLock()) //交易锁定则解锁
			{
				JyFuncManage jyManage = new JyFuncManage(mContext);
				jyManage.ProcessJyActionEx("TM_LOCKJY", null);
				return RESULT_OK;
			}
			else if(theItemInfo.mstrPreIf.equals(PREIF_LOGIN) && !myApp.IsJyLogin(-1)
					|| theItemInfo.mstrPreIf.equals(PREIF_PTJYLOGIN) && !myApp.IsJyLogin(0)
					|| theItemInfo.mstrPreIf.equals(PREIF_XYJYLOGIN) && !myApp.IsJyLogin(1)
					|| theItemInfo.mstrPreIf.equals(PREIF_QHJYLOGIN) && !myApp.IsJyLogin(2)
					|| theItemInfo.mstrPreIf.equals(PREIF_QQJYLOGIN) && !myApp.IsJyLogin(4))
			{
				// Reached when the marker's own code, -1, 0, 1, 2 or 4, is not logged in per
				// IsJyLogin; the XY, QQ and QH markers also send their code as yhxxdlfs, the other
				// two send none.
				Bundle data = new Bundle();
				Message msg = new Message();
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = JyFuncManage.VIEW_JYLOGIN; 
				if(theItemInfo.IsFrameItem()) 
				{
					msg.arg2 = UIViewManage.OPEN_FRAMEITEM;
				} 
				else 
				{
					msg.arg2 = UIViewManage.OPEN_PUSH;
					// Only pushed views receive the item id in tdxItemInfo.
					data.putString("tdxItemInfo",theItemInfo.mstrID);
				}
				
				if(theItemInfo.mstrPreIf.equals(PREIF_XYJYLOGIN)) 
				{
					data.putInt("yhxxdlfs", 1);
				}
				else if(theItemInfo.mstrPreIf.equals(PREIF_QQJYLOGIN)) 
				{
					data.putInt("yhxxdlfs", 4);
				}
				else if(theItemInfo.mstrPreIf.equals(PREIF_QHJYLOGIN)) 
				{
					data.putInt("yhxxdlfs", 2);
				}
				data.putString("jyloginedaction", "jymenu");
				// The clicked item's id is passed with action jymenu so the login view knows which
				// menu item started it.
				data.putString("jyloginedparam", theItemInfo.mstrID);
				
				// A stock code from the caller's bundle is carried over into the login bundle.
				if(theDefultData != null)//取定位的证券代码.
				{
					String szZqdm = theDefultData.getString("ZQCODE");
					if(szZqdm != null && !szZqdm.isEmpty()) 
					{
						data.putString("ZQCODE", szZqdm);
					}
				}
				msg.setData(data);
				// The login is started through ProcessJyActionEx with the prepared bundle.
				JyFuncManage jyManage = new JyFuncManage(mContext);
				jyManage.ProcessJyActionEx("TM_LOGINJY", data);
				// The sliding menu is closed 15 ms later, and only if it is showing at that
				// moment.
				myApp.GetHandler().postDelayed(new Runnable() {
					public void run() {
						if( myApp.GetSlidingMenu()!=null && myApp.GetSlidingMenu().isMenuShowing()) {
							myApp.GetSlidingMenu().toggle();
						}
					}
				}, 15);

				return RESULT_OK;
			}
		} else if(theItemInfo.mstrPreIf.equals(PREIF_YHTLOGIN)) {//判断是否已登录一户通
			// With no push service or no message-service login, a toast is shown and the GRZLYHTDL
			// login view is pushed; a Funid run parameter of exactly TM_SINGLEYHTDL is forwarded
			// as FUNID, and the menu is closed at once.
			if(MsgServiceManager.mPushService == null || !myApp.GetMsgServiceManager().IsLoginOk()) 
			{
				myApp.ToastTs("一户通未登录.");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("tdxItemInfo", "GRZLYHTDL");
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = 1661140992;
				msg.arg2 = UIViewManage.OPEN_PUSH;
				data.putBoolean("SlidingMenuToggle", true);
				String szFunid = theItemInfo.getRunParamValue("Funid");
				if(szFunid != null && !szFunid.isEmpty()) {
					if(szFunid.equals("TM_SINGLEYHTDL")) 
					{
						data.putString("FUNID", "TM_SINGLEYHTDL");
					}
				}
				msg.setData(data);
				myApp.GetHandler().sendMessage(msg);
				if( myApp.GetSlidingMenu()!=null && myApp.GetSlidingMenu().isMenuShowing()) {
					myApp.GetSlidingMenu().toggle();
				}
				return RESULT_OK;
			}
		} else if(theItemInfo.mstrPreIf.equals(PREIF_CANUSEZNKF)) {//判断是否能智能客服
			
		} else if(theItemInfo.mstrPreIf.equals(PREIF_CANUSEWDTG)) {//判断是否能委托通知,需先登录一户通
			// Same gate and login view as the marker above, without forwarding Funid.
			if(MsgServiceManager.mPushService == null || !myApp.GetMsgServiceManager().IsLoginOk()) 
			{
				myApp.ToastTs("一户通未登录.");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("tdxItemInfo", "GRZLYHTDL");
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = 1661140992;
				msg.arg2 = UIViewManage.OPEN_PUSH;
				data.putBoolean("SlidingMenuToggle", true);
				msg.setData(data);
				myApp.GetHandler().sendMessage(msg);
				if( myApp.GetSlidingMenu()!=null && myApp.GetSlidingMenu().isMenuShowing()) {
					myApp.GetSlidingMenu().toggle();
				}
				return RESULT_OK;
			}
		}
		// Reached when the condition already holds or the marker is not recognised, so the click
		// goes on.
		return RESULT_NOPROECESS;
	}
	
	//处理命令
	public int ProcessCommand(tdxItemInfo theItemInfo) {
		if(theItemInfo == null)
			return RESULT_FAILED;
		
		// Asks for confirmation; on button 1 it deletes the files directly inside tmp under
		// external storage's Android/<package>, then the folder itself, ignoring each delete's
		// result.
		if(theItemInfo.mstrRunTag.equals("QCHC")) {
			myApp.GetRootView().tdxMessageBox(0, "提示", "确定清除缓存数据?", "确定", "取消", new UIDialogBase.tdxDialogClickListener() {			
				@Override
				public void OnClickBtn(int nBtnId) {
					if(nBtnId==1) {
						Toast.makeText(mContext, "缓存内容已经清空！", Toast.LENGTH_LONG).show();				
						File file = new File(Environment.getExternalStorageDirectory() + "/Android/" + mContext.getPackageName() + "/tmp");
						if(file.exists())
						{
							File[] files = file.listFiles();//需要删除完目录内容后再删目录
							if (files == null || files.length == 0) {//目录为空或无法列出
								file.delete(); //此文件夹可以直接删除  		        
							}else {//不为空，先删除目录下的文件
								for(File tmpfile : files){
									tmpfile.delete();
								}
								file.delete();	    			    		        	
							}
						}
					}
				}
			});
			return RESULT_FAILED;
		} else if(theItemInfo.mstrRunTag.equals("LockTrade")) {
			// Shows a toast chosen by the general login state and returns handled.
			if(!myApp.IsJyLogin(-1))
				Toast.makeText(mContext, "交易未登陆！", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mContext, "交易已经锁定!", Toast.LENGTH_LONG).show();
			return RESULT_OK;
		} else if(theItemInfo.mstrRunTag.equals("OEMZXKF")) {
			// Type 0 only warns; type 1 splits OEMZXKFPARAM at the first |, e.g. a|b|c gives class
			// a and URLPARAM b|c; other types do nothing but still return handled.
			int nType = myApp.GetQsCfgIntFrame("OEMZXKFTYPE", 0);//0没有配置参数,1表示在线客服
			if(nType == 0) {//没有配置直接提醒
				myApp.ToastTs("在线客服参数未配置");
			}
			else if(nType == 1) {//配置的是在线客服
				String szParamStr = myApp.GetQsCfgStringFrame("OEMZXKFPARAM", "");
				if(szParamStr == null || szParamStr.isEmpty()) {//参数配置异常
					myApp.ToastTs("在线客服参数错误");
					return RESULT_OK;
				}
				
				String[] szParam = szParamStr.split("\\|", 2);
				Intent intent = new Intent();
				//解析在线客服参数 
				if(szParam.length>1 && szParam[1]!=null) {
					intent.putExtra("URLPARAM", szParam[1]);
				}
				try 
				{
					String className = szParam[0];
					// An empty class name, e.g. a parameter starting with |, returns no-process
					// instead of handled.
					if(className == null || className.length()<1) {
						return RESULT_NOPROECESS;
					}
					Class newClass = Class.forName(className);
					intent.setClass(mContext, newClass);
					mContext.startActivity(intent);
				} 
				catch (ClassNotFoundException e) 
				{
					// A missing class is reported with a toast and still counts as handled.
					e.printStackTrace();
					myApp.ToastTs("打开在线客服功能错误");
				}
			}
			return RESULT_OK;
		} else if(theItemInfo.mstrRunTag.equals("ZSKH")) {
			// With ZSKHFLAG at 1 the activity named by KHCLASSNAME is started in this app, with
			// type 1, a fixed channel and the run parameters as extras.
			if(myApp.GetQsCfgIntFrame("ZSKHFLAG", 0)==1) {
				Intent intent= new Intent();
				intent.putExtra("type", 1//开户类型 0 普通，1 推荐，2 邀请码
						);
				intent.putExtra("channel", "thskrT");//渠道号（必传）
				if(!theItemInfo.mstrRunParam.isEmpty()) {
					String[] paramStr = theItemInfo.mRunParams;
					for (int index = 0; index < paramStr.length; index++) {
						// Each entry splits at the first colon only, so e:f:g gives key e and
						// value f:g; entries without a colon are skipped.
						String[] strKeyValParam = paramStr[index].split(":", 2);
						if(strKeyValParam !=null && strKeyValParam.length == 2 ) {
							intent.putExtra(strKeyValParam[0], strKeyValParam[1]);
						}
					}
				}
				try {
					String className = myApp.GetQsCfgStringFrame("KHCLASSNAME", "");
					if(className==null || className.length()<1) {
						Toast.makeText(mContext, "开户无法跳转(类名未知)", Toast.LENGTH_SHORT).show();
						return RESULT_OK;
					}
					Class newClass = Class.forName(className);
					intent.setClass(mContext, newClass);
					mContext.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			else {
				// Otherwise the KHCLASSNAME activity in the PACKAGENAME package is launched in a
				// new task when that package is installed, else the URLNAME address is opened for
				// viewing.
				if( myApp.isPkgInstalled(mContext,myApp.GetQsCfgStringFrame("PACKAGENAME", "")))
				{
					Intent intent= new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName(myApp.GetQsCfgStringFrame("PACKAGENAME", ""),
						myApp.GetQsCfgStringFrame("KHCLASSNAME", ""));				
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, "未安装开户应用", Toast.LENGTH_SHORT).show();
					Uri uri=Uri.parse(myApp.GetQsCfgStringFrame("URLNAME", ""));
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);
					mContext.startActivity(intent);
				}
			}
			return RESULT_OK;
		} else if(theItemInfo.mstrRunTag.equals("OEMCOMMAND")) {
			// The run tag, run parameters and this object go to SetModuleActions, and the result
			// is still no-process.
			myApp.SetModuleActions(theItemInfo.mstrRunTag,theItemInfo.mstrRunParam,this);
		}
		return RESULT_NOPROECESS;
	}
	
	//设置获取预处理参数回调
	public void SetOnGetPreParamListener(OnGetPreParamListener listener) {
		// Pass null to fall back to AddDefaultParam.
		mGetPreParamListener = listener;
	}
	
	//设置回调监听
	public void SetOnOemCreateViewListener(OnOemCreateViewListener listener) {
		// Pass null to go back to sending open-view messages.
		mOemCreateViewListener = listener;
	}
}
