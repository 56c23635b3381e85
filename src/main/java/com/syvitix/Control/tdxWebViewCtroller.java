/*
 * Bridges requests from a web page to native app actions and sends each answer back, either as a
 * javascript call loaded into the web view or as a call on a Java listener. TdxWebCall dispatches
 * on the function name, ignoring case. TdxSendData forwards data requests over one of three
 * session kinds, and the replies arrive later through OnHqRec or OnRecTqlData. A request made with
 * a Java listener gets a mark from GenTdxSendMark that starts with a fixed prefix, and the reply
 * handlers use that prefix to call and then drop the matching entry in mListenerMap instead of
 * calling javascript. A static map shared by all instances lets a login flow find its controller
 * again from a JSON key, and OnWebCallBack then calls the listener stored in mWebCallListenerMap.
 */
package com.syvitix.Control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.JyFuncManage;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxSessionMgrProtocol;
import com.syvitix.DialogView.JyPasswordDialog;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxMsgZx.MsgServiceManager;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;
import com.syvitix.toolbar.UIBottomBar;
import com.syvitix.toolbar.UIPhoneBottomBarV3;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends tdxTxInterface so that an instance can be passed as the receiver of requests and get the
 * OnHqRec and OnRecTqlData callbacks.
 */
public class tdxWebViewCtroller extends tdxTxInterface
{
	private tdxWebView mtdxWebView=null;
	private App myApp;
	private Context mContext = null;
	private Handler mHandler = null;
	private tdxSessionMgrProtocol mTheSessionMgrProtocol;
	/**
	 * Shared by every instance and keyed by the JSON string from CreateWebCallJsonParam;
	 * tdxLoginTrade fills it, and the static accessors below read and remove entries.
	 */
	private static HashMap<String, tdxWebViewCtroller> mWebViewCtrollerMap;
	/**
	 * Keyed by the generated mark that is stored as param0 of the same JSON string; OnWebCallBack
	 * looks listeners up here by that value.
	 */
	private HashMap<String,tdxWebCallListener> mWebCallListenerMap;		

	
	private HashMap<String, tdxSendCallBackListener> mListenerMap; 												//发送数据对应的监听
	public static final String KEY_FIXOEMMARK = "__@@tdxOemSend@@";													//发送数据时，oem生成的MARK前缀
	public static final String KEY_SENDSESSION = "SendSession";					//发送参数关键字
	public static final String KEY_SESSIONID = "SessionID";						//发送交易数据的交易SessionID
	public static final String KEY_SESSIONIDPWD = "PasswordSessionID";			//对应上边那个SessionID的密码SessionID
	public static final String SESSIONTYPE_HQ = "HQSession";
	public static final String SESSIONTYPE_JY = "JYSession";
	public static final String SESSIONTYPE_FW = "FWSession";
	/**
	 * Placeholder in outgoing request data; for HQ and FW sessions that name a PasswordSessionID,
	 * each occurrence is replaced with the encrypted password before sending.
	 */
	public static final String VALUE_PASSWD = "#PASSWORD#";
	private tdxZdyListViewClickProcess mTdxZdyListViewClickProcess = null;
	/**
	 * Filled only when the password dialog is confirmed; the value stays in this object and is not
	 * part of the answer sent to the page.
	 */
	private String mJyPassword = "";															//弹框确认的交易密码
	
	/**
	 * Field names of the JSON key built by CreateWebCallJsonParam: param0 is the mark, param1 the
	 * function name, param2 the callback name and param3 the page ID.
	 */
	private static final String KEY_PARAM0="param0";
	private static final String KEY_PARAM1="param1";
	private static final String KEY_PARAM2="param2";
	private static final String KEY_PARAM3="param3";
	private static final String KEY_PARAM4="param4";
	
	public tdxWebViewCtroller(Context context, Handler handler,tdxWebView theWebView)
	{
		// Controllers created later reuse the map made by the first one, so entries from every
		// instance live in one table.
		if(mWebViewCtrollerMap == null){//static HashMap 静态对象只能由首个对象添加
			mWebViewCtrollerMap = new HashMap<String, tdxWebViewCtroller>(); 
		}
		mContext = context;
		myApp = (App) context.getApplicationContext();
		mHandler = handler;
		mtdxWebView = theWebView;
		// Taken from the global engine once, at construction; SendHqTqlData uses it for every HQ
		// request.
		mTheSessionMgrProtocol=tdxTx.mtdxTxEngine.GetSessionMgrProtocol();
		mTdxZdyListViewClickProcess = new tdxZdyListViewClickProcess(context);	
		// The pre-param listener is empty, so no extra data is added to the bundle before a native
		// module opens.
		mTdxZdyListViewClickProcess.SetOnGetPreParamListener(new tdxZdyListViewClickProcess.OnGetPreParamListener()
		{
			@Override
			public void onGetPreParam(tdxItemInfo theItemInfo, Bundle theData)
			{
				
			}
		});
		mListenerMap = new HashMap<String, tdxWebViewCtroller.tdxSendCallBackListener>();		//发送数据对应的监听hashmap
		mWebCallListenerMap=new HashMap<String, tdxWebViewCtroller.tdxWebCallListener>();		//web页面调用回调事件
	}
	
	
//静态hashmap 键值管理	
	public static tdxWebViewCtroller GetWebViewCtrollerByKey(String szKey)
	{
		// Returns null for a null key, and also before any controller has been constructed.
		if(mWebViewCtrollerMap==null||szKey==null)
		{
			return null;
		}
		return mWebViewCtrollerMap.get(szKey);
	}
	public static void RemoveWEbViewCtrollerByKey(String szKey)
	{
		if(mWebViewCtrollerMap==null||szKey==null)
		{
			return ;
		}
		mWebViewCtrollerMap.remove(szKey);
	}
	
	/**
	 * Entry point for native callers: the mark takes the place of the page ID and the callback
	 * name is empty, so answers reach only the listener, and nothing is delivered when the
	 * listener is null.
	 */
	public void TdxFuncCall(String tdxMark, String tdxFuncName,String tdxFuncParam ,tdxWebCallListener l) {
		TdxWebCall(tdxFuncName, tdxFuncParam, "",tdxMark, l);
	}
	/**
	 * Branches that answer go through AnsJsResult, which prefers l and otherwise calls the
	 * javascript function named by tdxCallBack; several branches answer nothing, and unknown names
	 * are ignored.
	 */
	public void TdxWebCall(String tdxFuncName,String tdxFuncParam,String tdxCallBack ,String tdxPageID , tdxWebCallListener l){
		if(tdxFuncName.equalsIgnoreCase("tdxOpenUrl"))
		{
			DoTdxOpenUrl(tdxFuncName,tdxFuncParam,tdxCallBack,tdxPageID);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxOpenNativeModule"))
		{		
			DoOpenNativeModule(tdxFuncName,tdxFuncParam,tdxCallBack,tdxPageID);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxEnumTradeAcc"))
		{
		 	// The module result is passed through unchanged as the fourth javascript argument, so
		 	// it must already be a valid expression such as a JSON array.
		 	String szResult = myApp.QueryModuleInfo("query_enumtradeacc", null);
		 	AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,szResult,l);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxLoginTrade"))
		{
			JSONObject jsObj;
			try
			{
				jsObj = new JSONObject(tdxFuncParam);
				// optInt gives 0 for missing keys, so an empty object logs in with host type 0 and
				// switch flag 0.
				int nHosttype = jsObj.optInt("HostType");
				int nJyLoginSwitchFlag = jsObj.optInt("SwitchFlag");

				Bundle data = new Bundle();
				data.putInt("JyLoginSwitchFlag", nJyLoginSwitchFlag);		//登录成功后是否刷新UI标记
				data.putInt("yhxxdlfs", nHosttype);
				//共享变量生成
				String szWebViewCtrollerKey=GenTdxSendMark(tdxPageID);
				String szParam=CreateWebCallJsonParam(szWebViewCtrollerKey,tdxFuncName,tdxCallBack,tdxPageID);
				//map
				mWebViewCtrollerMap.put(szParam, tdxWebViewCtroller.this);
				//回调
				if(l!=null)
				{
					// "oemlogin" marks that a Java listener is waiting under the mark; "weblogin"
					// means the answer goes to the page's javascript callback instead.
					data.putString("jyloginedaction", "oemlogin");
					data.putString("jyloginedparam", szParam);		//将回调函数参数传进去
					mWebCallListenerMap.put(szWebViewCtrollerKey, l);
				}
				else
				{
					data.putString("jyloginedaction", "weblogin");		//反之，是普通的webjs登录动作
					data.putString("jyloginedparam", szParam);		//将回调函数参数传过去
				}
				//判断是否微盘登录
				if(jsObj.optInt("yhxxdlfs")==99)
				{
					String szDlzh=jsObj.optString("yhxxdlzh");
					int nQsid=jsObj.optInt("yhxxqsid");
					int nYybid=jsObj.optInt("yhxxyybid");
					int nDlfs=jsObj.optInt("yhxxdlfs");
					int nDllx=jsObj.optInt("yhxxdllx");

					data.putString("yhxxdlzh", szDlzh);
					// Overwrites the yhxxdlfs value taken from HostType earlier with the one given
					// in the request.
					data.putInt("yhxxdlfs", nDlfs);
					data.putInt("yhxxqsid",nQsid );
					data.putInt("yhxxyybid",nYybid );
					data.putInt("yhxxdllx",nDllx );
					// Session key joins account, the two IDs and the mode with underscores, for
					// example "A1_5_12_99".
					String szSession=szDlzh+"_"+nQsid+"_"+nYybid+"_"+nDlfs;
					//判断是否已经拉取过证券账号
					if(myApp.QueryModuleInfo("query_jylogin", "99").equals("1")&&!myApp.QueryModuleInfo("query_curjyzjzhbysession", szSession).isEmpty())
					{
						myApp.SetModuleActions("MnjyCurZjzh",szDlzh, this);			//将当前微盘交易的证券账号，先填过去
						//直接扔个成功回去
						AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"Already login\",0,\"\",0,\"\"],[],[]]",l);
					}
					else
					{
						// Otherwise a silent login view is created; its listener answers -1 or 0
						// with the returned message as text, then closes the view.
						final UIViewBase loginSilenceView=myApp.CreateViewBase(0x520B0000, data);
						loginSilenceView.InitView(myApp.GetHandler(), mContext);
						loginSilenceView.SettdxLoginSilenceResultListener(new UIViewBase.tdxLoginSilenceResultListener() {
							@Override
							public void OnLoginResult(int nErrFlag, String szErrMsg) {
								if(nErrFlag==-1)
								{
									AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,-1,"[[-1,\""+szErrMsg+"\",0,\"\",0,\"\"],[],[]]",l);
								}
								else
								{
									AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\""+szErrMsg+"\",0,\"\",0,\"\"],[],[]]",l);
								}
								loginSilenceView.ExitView();
							}
						});
					}
				}
				else
				{
					// Every other mode goes through the normal trade login action using the bundle
					// built above.
					JyFuncManage jyManage = new JyFuncManage(mContext);
					jyManage.ProcessJyActionEx("TM_LOGINJY",data);
				}
			} catch (JSONException e) {
				// A malformed parameter is only logged, so the page gets no answer.
				e.printStackTrace();
			}
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxCallTel"))
		{
			myApp.tdxWebInvokingJavaFunction(mContext,tdxFuncName,tdxFuncParam);
			
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxGetLocation"))
		{
			String szLocationResult=myApp.tdxWebInvokingJavaFunction(mContext,tdxFuncName,tdxFuncParam);
			// An empty result counts as failure: a toast is shown and the page gets no answer.
			if(szLocationResult.isEmpty())
			{
				myApp.ToastTs("获取地址位置失败(请确认GPS是否已开启)");
			}
			else
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,szLocationResult,l);
			}
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxJumpPage"))
		{
			try
			{
				// Returns silently when JumpPageID is missing, the item is unknown, or neither the
				// item nor its parent is a frame item.
				JSONObject jsObj = new JSONObject(tdxFuncParam);
				String strItemID = jsObj.optString("JumpPageID", "");
				if (strItemID==null || strItemID.isEmpty())
				{
					return;
				}
				com.syvitix.FrameCfg.tdxItemInfo theItemInfo = myApp.GetTdxFrameV3().FindTradeItemInfoByID(strItemID);
				if (theItemInfo == null)
					return;
				if(!theItemInfo.IsFrameItem() && (theItemInfo.mParantItemInfo==null || !theItemInfo.mParantItemInfo.IsFrameItem()))
				{
					return;
				}
				// A frame item clicks its own bottom-bar button.
				if(theItemInfo.IsFrameItem())
				{
					UIPhoneBottomBarV3 theBottombar = myApp.GetViewManage().GetBottomBar();
					theBottombar.onClickImgBtn(theItemInfo.mstrID, null);
				}
				else
				{
					UIBottomBar theBottomBar = myApp.GetViewManage().GetBottomBar();
					if(theBottomBar instanceof UIPhoneBottomBarV3)
					{
						Bundle thedata = new Bundle();
						// A child item clicks its parent's button and passes its position among
						// the parent's children as "firstgn"; the third child, for example, passes
						// 2.
						int nFirstNo = theItemInfo.mParantItemInfo.mChildList.indexOf(theItemInfo);
						thedata.putInt("firstgn", nFirstNo);
						((UIPhoneBottomBarV3)theBottomBar).onClickImgBtn(theItemInfo.mParantItemInfo.mstrID, thedata);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxOpenJyFunc"))
		{
			DoOpenJyFunc(tdxFuncName, tdxFuncParam,tdxCallBack,tdxPageID);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxHideTopBar"))
		{
			myApp.GetUILayoutManage().SetShowTopBar(false);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxQuitTrade"))
		{
			myApp.SetModuleActions("QuitTrade", "", tdxWebViewCtroller.this);
		}
		//JS调用弹出交易密码输入框
		else if(tdxFuncName.equalsIgnoreCase("tdxOpenPwdDialog"))
		{
			String szDialogFlag = myApp.QueryModuleInfo("query_curjypwddialogflag","");
			// Flag "0" shows the password dialog; any other value answers at once with the same
			// success result that confirming would give.
			if(szDialogFlag.equals("0"))
			{
				JyPasswordDialog dialog = new JyPasswordDialog(mContext);
				dialog.setOnClickConfirmListener(new JyPasswordDialog.OnClickConfirmListener() {
					
					@Override
					public void clickConfirm(String szPassword) {
						mJyPassword = szPassword;	//只留在内存，不写入配置文件
						// Answers use a header array whose third value is the row count, then an
						// array of column names, an empty array, and one array per row.
						AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"\",1,\"\",0,\"\"],[\"password\"],[],[\"passwordstr\"]]",l);
						
					}
				});
				dialog.setOnClickCancelListener(new JyPasswordDialog.OnClickCancelListener() {
					
					@Override
					public void clickCancel() {
						AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,-1,"[[-1,\"操作取消!\",0,\"\",0,"
								+ "\"\"],[],[]]",l);
					}
				});
			}
			else
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"\",1,\"\",0,\"\"],[\"password\"],[],[\"passwordstr\"]]",l);
			}
			
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxIsTradeLocked"))
		{
			// Answers "1" and also locks trading when a lock is due, otherwise answers "0".
			if(myApp.GetTdxProcessJy().IsTradeLock())
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"1\",0,\"\",0,\"\"],[],[]]",l);
				myApp.LockJy();
			}
			else
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"0\",0,\"\",0,\"\"],[],[]]",l);
			}
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxGetPulTdxID"))
		{
			MsgServiceManager.YhtZhInfo yhtZhInfo = myApp.GetMsgServiceManager().GetYhtZhInfo();
			// The ID is returned only when the message service is logged in and the ID is not
			// empty; otherwise a header with zero rows is sent.
			if(myApp.GetMsgServiceManager().IsLoginOk()  && yhtZhInfo != null && !yhtZhInfo.mszTdxId.isEmpty())
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"\",1,\"\",0,\"\"],"
						+ "[\"TDXID\"],[],[\""+yhtZhInfo.mszTdxId+"\"]]",l);
			}
			else
			{
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"\",0,\"\",0,\"\"],"
						+ "[\"TDXID\"],[]]",l);
			}
		}
		//隐藏底部栏
		else if(tdxFuncName.equalsIgnoreCase("tdxBottomBarVisibility"))
		{
			try
			{
				JSONObject jsonObj=new JSONObject(tdxFuncParam);
				int nVisibility=jsonObj.optInt("VisibilityFlag");
				// 1 shows the bottom bar; any other value, including a missing flag read as 0,
				// hides it.
				if(nVisibility==1)
				{
					myApp.GetUILayoutManage().SetShowBottomBar(true);
				}
				else
				{
					myApp.GetUILayoutManage().SetShowBottomBar(false);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(tdxFuncName.equalsIgnoreCase("ReturnToSuperior"))
		{
			myApp.GetViewManage().mCurView.ExitByGoBack();
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxGetZxgList"))
		{
			String szZxgInfo = myApp.GetZxgInfo();
			try
			{
				// Each stock row gets an extra empty string appended, then the outer brackets are
				// cut so the rows become trailing elements; [[a,b,c]] becomes a header with count
				// 1, the three column names, [] and [a,b,c,""].
				JSONArray zxgJsonArr = new JSONArray(szZxgInfo);
				for(int i = 0 ;i<zxgJsonArr.length(); i++)
				{
					JSONArray arr = zxgJsonArr.getJSONArray(i);
					arr.put("");
				}
				String strZxg = zxgJsonArr.toString().substring(1, zxgJsonArr.toString().length()-1);
				String szResult = "[[0,\"\","+zxgJsonArr.length()+",\"\",0,"
						+ "\"\"],[\"ZQSETCODE\",\"ZQCODE\",\"ZQNAME\"],[]," + strZxg + "]";
				AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,szResult,l);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxGetRegTel"))
		{
			String szBindPhone=myApp.GetTdxProcessJy().GetBindPhone();
			AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0,"[[0,\"\",1,\"\",0,\"\"],[\"REGTEL\"],[],[\""+szBindPhone+"\"]]",l);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxYhtLogin"))
		{
			// Posted to the application handler rather than mHandler, and the page receives no
			// answer.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("tdxItemInfo", "GRZLYHTDL");
			msg.what = App.MSG_OPENVIEW;
			msg.arg1 = 0x63030000;
			msg.arg2 = UIViewManage.OPEN_PUSH;
			msg.setData(data);
			
			myApp.GetHandler().sendMessage(msg);
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxFlushJYLockTime"))
		{
			myApp.InitJyLockTime();
		}
		else if(tdxFuncName.equalsIgnoreCase("tdxGetYhtZhInfo"))
		{
			// Key and value arrays are read from private preferences, defaulting to "[]", and
			// spliced in as the column names and the single row.
			SharedPreferences sharedPref = mContext.getSharedPreferences(
					"SHARED_YHTINFO", Context.MODE_PRIVATE);
			String SzKeyJson = sharedPref.getString("YhtLoginInfoKey", "[]");
			String SzValueJson = sharedPref.getString("YhtLoginInfoValue", "[]");
			String jsCont ="[" +
					"[0,\"\",1,\"\",0,\"\"]," +
					""+ SzKeyJson +"," +
					"[]," +
					""+ SzValueJson +"]";
			
			AnsJsResult(tdxPageID,tdxFuncName,tdxCallBack,0, jsCont,l);
		}
	}
//生成hashmap键值，json格式作为key
	protected String CreateWebCallJsonParam(String szWebCallKey,String szFuncName,String szCallBack,String szTdxPageId)
	{
		// Values are inserted without escaping, so none of them may contain a double quote or
		// backslash if OnWebCallBack is to parse the result.
		return String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",KEY_PARAM0,szWebCallKey,KEY_PARAM1,szFuncName,KEY_PARAM2,szCallBack,KEY_PARAM3,szTdxPageId);
	}
//oem私有WebCall回调处理，nType为1时回调对应监听
	public void OnWebCallBack(int nType,String szParam,String szAnsCont)
	{
		// Only type 1 does anything: the listener is found by param0 and gets the page ID from
		// param3, the function name, flag 0 and the answer text; a malformed parameter is only
		// logged.
		try
		{
			JSONObject theParamJson=new JSONObject(szParam);
			String szWebCallKey=theParamJson.optString(KEY_PARAM0);
			String szFuncName=theParamJson.optString(KEY_PARAM1);
			theParamJson.optString(KEY_PARAM2);
			String szTdxPageId=theParamJson.optString(KEY_PARAM3);

			switch (nType) {
			case 1:
				//查找map
				tdxWebCallListener listener=mWebCallListenerMap.get(szWebCallKey);
				if(listener!=null)
				{
					listener.onCallBackListener(szTdxPageId, szFuncName, 0, szAnsCont);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	protected void DoTdxOpenUrl(String tdxFuncName,String tdxFuncParam,String tdxCallBack ,String tdxPageID)
	{
		String OpenName="";
 		String OpenType ="";
 		String OpenUrl = "";
 		String ShareInfo="";
 		String szWebViewType="";
		try
		{
			JSONObject jsObj = new JSONObject(tdxFuncParam);
			OpenName = jsObj.optString("OpenName", "");
			OpenType = jsObj.optString("OpenType", "");
			OpenUrl = jsObj.optString("OpenUrl", "");
			String OpenParam = jsObj.optString("OpenParam", "");
			ShareInfo = jsObj.optString("ShareInfo", "");
			// optString returns a default, never null, so this block always runs; when OpenParam
			// is absent or not JSON, the constructor throws and the catch keeps OpenUrl as given.
			if(OpenParam!=null)
			{
				JSONObject theJsonParam = new JSONObject(OpenParam);
				String strUrlType = theJsonParam.optString("UrlType");
				szWebViewType=theJsonParam.optString("WebViewType","");
				if(strUrlType!=null)
				{
					if(strUrlType.equals("Relative"))
					{
						String szUrl = mtdxWebView.getUrl();
						int nIndex = szUrl.lastIndexOf("/");
						int nIndexWh = szUrl.indexOf("?");
						if(nIndexWh!=-1)
						{
							String szSubUrl = szUrl.substring(0, nIndexWh);
							nIndex = szSubUrl.lastIndexOf("/");
						}
						String szPath = szUrl.substring(0, nIndex+1 );
						// With no '/' the index is -1, the path is empty and OpenUrl is left
						// unchanged.
						if(szPath!=null&&!szPath.isEmpty())
						{
							OpenUrl = szPath + OpenUrl;
						}
					}
					else if(strUrlType.equals("Absolute"))
					{

						// Absolute names are resolved as file URLs under the app's user data web
						// folder.
						OpenUrl = "file:///"+myApp.GetUserDataPath()+"webApp/app/" + OpenUrl;
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// "native" opens an in-app web view through mHandler; "browser" hands the URL to the
		// system with a VIEW intent; other types do nothing.
		if(OpenType.equalsIgnoreCase("native"))
		{
			Bundle aData = new Bundle();
			aData.putString("webpage", OpenUrl);
			aData.putString("name", OpenName);
			aData.putString("ShareInfo", ShareInfo);
			
			Message msg = new Message();
			msg.setData(aData);
			msg.what = App.MSG_OPENVIEW;
			if(szWebViewType.equals("JyURL"))
			{
				msg.arg1 = 0x32060000;
			}
			else
			{
				// Remote http or https pages get a default item key in the bundle.
				if(OpenUrl.contains("http://")||OpenUrl.contains("https://")){
					aData.putString("tdxItemInfo", "Deafult");
				}
				msg.arg1 = 0x32020000;
			}
			msg.arg2 = UIViewManage.OPEN_PUSH;
			mHandler.sendMessage(msg);
			
			

		}
		else if(OpenType.equalsIgnoreCase("browser"))
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(OpenUrl);
			intent.setData(content_url);
			mContext.startActivity(intent);
		}
	}
	
	protected void DoOpenNativeModule(String tdxFuncName,String tdxFuncParam,String tdxCallBack ,String tdxPageID)
	{
		// Every key of OpenParam is copied as a string into the bundle, next to fromwebv2 set to
		// true.
		Bundle theData = new Bundle();
		theData.putBoolean("fromwebv2", true);
		
		if(tdxFuncParam==null||tdxFuncParam.isEmpty())
		{
			return;
		}
		String theModuleId = "";
		try
		{
			JSONObject jsObj = new JSONObject(tdxFuncParam);
			theModuleId = jsObj.optString("OpenID");
			if(theModuleId==null||theModuleId.isEmpty())
			{
				return;
			}
			// If OpenParam is missing, the JSONException is caught after the module ID is already
			// set, so the module still opens with only fromwebv2 in the bundle.
			String theOpenParam = jsObj.optString("OpenParam");
			JSONObject theJsonParam = new JSONObject(theOpenParam);
			Iterator<String> theKeysIt = theJsonParam.keys();
			if(theKeysIt!=null)
			{
				while(theKeysIt.hasNext()) {
					String szKey = theKeysIt.next().toString();
					String szValue = theJsonParam.optString(szKey);
					theData.putString(szKey, szValue);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	
		// Nothing opens in-app when no item matches the ID.
		tdxItemInfo theItemInfo = myApp.GetTdxFrameV3().FindTdxItemInfoByKey(theModuleId);
		if(theItemInfo!=null)
		{
			mTdxZdyListViewClickProcess.onClickZdyListItem(theItemInfo,theData);
		}
		
		
		//东财
		if(theModuleId.equals("DFCFAPP"))
		{
			// For this one ID, the external app's main activity is launched when it is installed;
			// otherwise its web page opens in the browser.
			if (myApp.isAppInstalled(mContext, "com.eastmoney.android.berlin"))
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				
				ComponentName cn =new ComponentName("com.eastmoney.android.berlin", "com.eastmoney.android.berlin.activity.MainActivity");
				intent.setComponent(cn);
				mContext.startActivity(intent);
			} 
			else 
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://cp.eastmoney.com/d/168/");
				intent.setData(content_url);
				mContext.startActivity(intent);
			}
		}
		
	}
	
	//打开交易功能，未登录时先登录
	protected void DoOpenJyFunc(String tdxFuncName,String tdxFuncParam,String tdxCallBack ,String tdxPageID)
	{
		Bundle theData = new Bundle();
		theData.putBoolean("fromwebv2", true);
		
		if(tdxFuncParam==null||tdxFuncParam.isEmpty())
		{
			return;
		}
		try
		{
			JSONObject jsObj = new JSONObject(tdxFuncParam);
			String theModuleId = jsObj.optString("OpenID");
			if(theModuleId==null||theModuleId.isEmpty())
			{
				return;
			}
			String theOpenParam = jsObj.optString("OpenParam");
			JSONObject theJsonParam = new JSONObject(theOpenParam);
			// HostType defaults to -1 when absent, and login then falls back to mode 0.
			int nHostType = theJsonParam.optInt("HostType",-1);
			// Checks run in order: a due lock runs the lock action, no login runs the login
			// action, and only when both pass is the function opened; after a login the function
			// is not opened by this call.
			if(myApp.GetTdxProcessJy().IsTradeLock())
			{
				JyFuncManage jyManage = new JyFuncManage(mContext);
				jyManage.ProcessJyActionEx("TM_LOCKJY",null);
			}
			//未登陆，先登陆
			else if(!myApp.IsJyLogin(nHostType))
			{
				Bundle data = new Bundle();
				if(nHostType!=-1){
					data.putInt("yhxxdlfs", nHostType);
				}else{
					data.putInt("yhxxdlfs", 0);
				}
				
				JyFuncManage jyManage = new JyFuncManage(mContext);
				jyManage.ProcessJyActionEx("TM_LOGINJY", data);
			}
			//已登陆，打开功能
			else
			{
				
				// Only this ID has an action when logged in; host type 1 reads one page setting
				// and any other value reads another, both with the same default path.
				if(theModuleId.equalsIgnoreCase("tdxJycc"))
				{
					myApp.SetModuleActions("set_curjyzhinfo", nHostType+"", this);
					String szFileUrl = "";
					if (nHostType == 1)
					{
						szFileUrl = myApp.GetQsCfgStringHQ("HQGGCC_XY", "jyhtml/works/stock/ggcc.html");
					}
					else
					{
						szFileUrl = myApp.GetQsCfgStringHQ("HQGGCC_PT", "jyhtml/works/stock/ggcc.html");
					}
					myApp.SetWebPage(szFileUrl);
					Bundle data = new Bundle();
					data.putString("name", "持仓查询");
					data.putString("webpage",szFileUrl);
					Message msg = new Message();
					msg.what = App.MSG_OPENVIEW;
					msg.arg1 = 0x32060000;
					msg.arg2 = UIViewManage.OPEN_PUSH;
					msg.setData(data);
					mHandler.sendMessage(msg);
				}

			}
			
			
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private synchronized  String GenTdxSendMark(String tdxMark)
	{							
		if(tdxMark == null)
		{
			tdxMark = "";
		}
		
		// For page "p1" at 12345 ms the mark is "__@@tdxOemSend@@12345:p1".
		tdxMark = KEY_FIXOEMMARK + System.currentTimeMillis() +":" + tdxMark;					
		try
		{
			// The method is synchronized and sleeps 1 ms, so successive calls on one instance see
			// different millisecond values; an interrupt is ignored.
			Thread.sleep(1); // 延时1ms，避免连续调用时生成相同的标记
		}
		catch (InterruptedException e) 
		{
		}
		return tdxMark;
	}
	private String GetRawSendMark(String szRawMak)
	{
		if(szRawMak == null || szRawMak.isEmpty())
		{
			return "";
		}
		String szRetMark = szRawMak;
		// The prefix and timestamp contain no ':', so the first colon is the separator;
		// "__@@tdxOemSend@@12345:a:b" gives "a:b", and marks without the prefix come back
		// unchanged.
		if(IsOemSendAns(szRawMak))
		{
			int nIndex = szRawMak.indexOf(":");
			if(nIndex>=0)
			{
				szRetMark = szRawMak.substring(nIndex + 1);
			}
		}
		return szRetMark;
	}

	//判断是否是自家发包
	private boolean IsOemSendAns(String tdxMark)
	{
		if(tdxMark == null || tdxMark.isEmpty())
		{
			return false;
		}
		if(tdxMark.startsWith(KEY_FIXOEMMARK))
		{
			return true;
		}
		return false;
	}
	/**
	 * @param strFuncName 操作标记
	 * @param strFuncData 数据
	 * @param strOptParam JSON格式会话信息
	 * @param strCallBack
	 * @param tdxPageID 操作ID
	 * @param l 发送回调接口
	 */
	public void TdxSendData(String strFuncName,String strFuncData,String strOptParam,String strCallBack ,String tdxPageID,tdxSendCallBackListener l)
	{
		// With a listener, the page ID is swapped for a generated mark before anything else; that
		// mark travels with the request and identifies the listener when the reply or an error
		// comes back.
		if(l!=null)
		{
			tdxPageID = GenTdxSendMark(tdxPageID);
			mListenerMap.put(tdxPageID, l);
		}

		// A null argument ends the call without any answer.
		if(strFuncName==null||strFuncData==null||strOptParam==null||strCallBack==null||tdxPageID==null)
		{
			return;
		}
		String strSendSession;
		String strSessionID;
		String strSessionPwd;
		JSONObject theOptParam;
		try
		{
			theOptParam = new JSONObject(strOptParam);
			strSendSession = theOptParam.optString(KEY_SENDSESSION);
			strSessionID = theOptParam.optString(KEY_SESSIONID);
			strSessionPwd = theOptParam.optString(KEY_SESSIONIDPWD);
			// A missing SendSession is reported through AnsJsParamErr, as is an options string
			// that is not JSON.
			if(strSendSession==null||strSendSession.isEmpty())
			{
				AnsJsParamErr(tdxPageID,strFuncName,strCallBack,KEY_SENDSESSION+"参数为空");
				return;
				
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			AnsJsParamErr(tdxPageID,strFuncName,strCallBack,"theOptParam参数格式错误");
			return ;
		}
		
		if(strSendSession.equals(SESSIONTYPE_HQ))
		{
			if(strSessionPwd!=null&&!strSessionPwd.isEmpty())
			{
				// "CurSession" takes the password of the current trading session; any other value
				// is treated as the session to take it from.
				if(strSessionPwd.equals("CurSession"))
				{
					String szPwd = myApp.GetEncrptPasswd(myApp.QueryModuleInfo("query_curjysession", ""), 0);
					strFuncData = strFuncData.replace(VALUE_PASSWD,szPwd);
				}
				else
				{
					String szPwd = myApp.GetEncrptPasswd(strSessionPwd, 0);
					strFuncData = strFuncData.replace(VALUE_PASSWD,szPwd);
				}
			}
			SendHqTqlData(strFuncName,strFuncData,strCallBack,tdxPageID);
		}
		else if(strSendSession.equals(SESSIONTYPE_JY))
		{
			// Trade sessions are handed to the web view with the session ID from the options.
			mtdxWebView.OnSendJyData(strFuncName,strFuncData,strOptParam,strCallBack,tdxPageID,strSessionID);
		}
		else if(strSendSession.equals(SESSIONTYPE_FW))
		{
			if(MsgServiceManager.mPushService==null)
			{
				AnsJsParamErr(tdxPageID,strFuncName,strCallBack,"服务未开启,请检测配置");
			}
			else
			{
				// The mark JSON carries PageId and CallBack as the send mark, so OnRecTqlData can
				// route the reply back to the page or listener.
				JSONObject JsonMark = new JSONObject();
				try
				{
					JsonMark.put("PageId", tdxPageID);
					JsonMark.put("CallBack", strCallBack);
					if(strSessionPwd!=null&&!strSessionPwd.isEmpty())
					{
						if(strSessionPwd.equals("CurSession"))
						{
							String szPwd = myApp.GetEncrptPasswd(myApp.QueryModuleInfo("query_curjysession", ""), 0);
							strFuncData = strFuncData.replace(VALUE_PASSWD,szPwd);
						}
						else
						{
							String szPwd = myApp.GetEncrptPasswd(strSessionPwd, 0);
							strFuncData = strFuncData.replace(VALUE_PASSWD,szPwd);
						}
					}
					int rc = MsgServiceManager.mPushService.SendTqlData(strFuncName, strFuncData, JsonMark.toString(), myApp.GetMsgServiceManager().GenReqObjID(tdxWebViewCtroller.this));
					// Any return code other than 1 is reported as a send failure with the code in
					// the message.
					if(rc!=1)
					{
						AnsJsParamErr(tdxPageID,strFuncName,strCallBack,String.format("(%d)发送数据失败！",rc));
					}
				}  catch (JSONException e)
				{
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Session types other than the three names above are reported as unsupported.
			AnsJsParamErr(tdxPageID,strFuncName,strCallBack,String.format("%s(%s)参数类型不支持",KEY_SENDSESSION,strSendSession));
		}
	}
	//URL编码
	public static String toURLEncoded(String szText)  
	{
        if (szText == null || szText.equals(""))  
        {  
            return "";  
        }  
          
        try  
        {  
        	
            // Uses form encoding, so spaces become '+'; an empty input or an encoding failure both
            // give "".
            return URLEncoder.encode(szText, "UTF-8");  
        }  
        catch (Exception e)  
        {  
        }  
  
        return "";  
    }
	//hq回调
    @Override
    public void OnHqRec(int nErrFlag, String szFuncName, String szJsonResult,
    					Object obj)
    {
        if(szFuncName != null)
        {
        	// Only the web proxy reply is parsed here; super.OnHqRec runs for every non-null
        	// function name.
        	if(szFuncName.equals("HQREQ_WEBTQLPROXY"))
        	{
        		try {
        			JSONObject theJsonReuslt=new JSONObject(szJsonResult);
        			String szTqlName=theJsonReuslt.optString("tqlname");
        			String szTqlData=theJsonReuslt.optString("tqldata");
        			String szJsCallBack=theJsonReuslt.optString("JSCALLBACK");
        			String szWebId=theJsonReuslt.optString("WEBID");
        			// When WEBID contains "_UrlEncode", spaces become "&nbsp;" before encoding, so
        			// "a b" arrives as "a%26nbsp%3Bb".
        			if(szWebId.contains("_UrlEncode"))
				{
					szTqlData = toURLEncoded(szTqlData.replace(" ", "&nbsp;"));
				}
        			
        			if(!IsOemSendAns(szWebId))
        			{
        				// Page requests need a callback name; JSONObject.quote turns the data into
        				// a javascript string literal.
        				if(szJsCallBack==null||szJsCallBack.isEmpty())
            			{
            				return;
            			}
        				String szJsFunc = "javascript:" + szJsCallBack + "('" + szWebId + "','"+szTqlName+"',"+nErrFlag+","+JSONObject.quote(szTqlData)+")";
        				mtdxWebView.loadUrl(szJsFunc);
        			}
        			else
        			{
        				String tdxMark = GetRawSendMark(szWebId);
        				// Listener replies get the mark without its prefix, and the entry is
        				// removed so each listener is called at most once.
        				tdxSendCallBackListener l = mListenerMap.get(szWebId);
        				if(l != null)
        				{
        					l.onRecData(tdxMark, szTqlName, nErrFlag, szTqlData);
        					mListenerMap.remove(szWebId);
        				}
        			}
        		} catch (JSONException e)
        		{
        			e.printStackTrace();
        		}
        	}
        	super.OnHqRec(nErrFlag, szFuncName, szJsonResult, obj);
        }    
    }
    
    //接收服务器推送过来的数据
    @Override
	public void OnRecTqlData(String szSessionName, String szTqlName,
			int nErrFlag, String szResult, String szSendMark,
			JIXCommon theJIXComm) 
    {
    	// The send mark is the JSON built by the FW branch of TdxSendData; routing then follows
    	// the same prefix rule as OnHqRec.
    	if(szTqlName != null && szTqlName!=null && szSendMark!=null)
	        {
	            try
	            {
	            	JSONObject theJsonMark = new JSONObject(szSendMark);
	            	String tdxPageId = theJsonMark.optString("PageId");
	            	String tdxCallBack = theJsonMark.optString("CallBack");
	            	
	            	if(!IsOemSendAns(tdxPageId))
	            	{
	            		String szJsFunc = "javascript:" + tdxCallBack + "('" + tdxPageId + "','"+szTqlName+"',"+nErrFlag+","+JSONObject.quote(szResult)+")";
	            		mtdxWebView.loadUrl(szJsFunc);
	            	}
	            	else
        			{
        				String tdxMark = GetRawSendMark(tdxPageId);
        				tdxSendCallBackListener l = mListenerMap.get(tdxPageId);
        				if(l != null)
        				{
        					l.onRecData(tdxMark, szTqlName, nErrFlag, szResult);
        					mListenerMap.remove(tdxPageId);
        				}
        			}
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            super.OnRecTqlData(szSessionName, szTqlName, nErrFlag, szResult, szSendMark, theJIXComm);
	        }
    }
    
    
    //向服务器发送消息 
    private void SendHqTqlData(String strFuncName,String strFuncData,String strCallBack ,String tdxPageID)
    {
        try
        {
        	String szSendParam = CreateHqTqlJsonParam(strFuncName, strFuncData, strCallBack, tdxPageID);
        	// Passing this as receiver makes the reply arrive in OnHqRec; a return code other than
        	// 1 means the request was not sent.
        	int rc = mTheSessionMgrProtocol.SendHqReq("HQREQ_WEBTQLPROXY", szSendParam, this);
        	if(rc!=1)
        	{
        		AnsJsParamErr(tdxPageID,strFuncName,strCallBack,String.format("App发送数据失败:%d",rc));
        	}
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        	AnsJsParamErr(tdxPageID,strFuncName,strCallBack,String.format("JSON异常(参数拼装错误)"));
        }
    }
    private String CreateHqTqlJsonParam(String strFuncName,String strFuncData,
            String strCallBack,String tdxPageID) throws JSONException
    {
        JSONObject theJsonParam=new JSONObject();
        theJsonParam.put("tqlname", strFuncName);
        theJsonParam.put("tqldata", strFuncData);
        theJsonParam.put("JSCALLBACK", strCallBack);
        theJsonParam.put("WEBID", tdxPageID);
        return theJsonParam.toString();
    }
    //回调js，有监听时走监听
    public void AnsJsResult(String tdxPageID,String strFuncName,String strCallBack ,int nErrFlag,String strContInfo,tdxWebCallListener l)
    {
    	// strContInfo is inserted unquoted, so it must be a valid javascript expression; without a
    	// listener and a callback name, nothing is delivered.
    	if(l==null)
    	{
    		if(strCallBack==null||strCallBack.isEmpty())
    		{
    			return;
    		}
    		String szJsFunc = "javascript:" + strCallBack + "('" + tdxPageID + "','"+strFuncName+"',"+nErrFlag+","+strContInfo+")";
    		mtdxWebView.loadUrl(szJsFunc);
    	}
    	else
    	{
    		l.onCallBackListener(tdxPageID, strFuncName, nErrFlag, strContInfo);		//直接用回调接口
    	}
    	
    }
    
    public void AnsJsParamErr(final String tdxPageID,final String strFuncName,final String strCallBack ,final String strErrInfo)
    {
    	// Posted with a 100 ms delay on mHandler, so the error arrives after the calling method
    	// has returned.
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
		    	if(!IsOemSendAns(tdxPageID))
		    	{
		        	if(strCallBack==null||strCallBack.isEmpty())
		        	{
		        		return;
		        	}
		        	// Errors use flag -10000, and the message sits inside single quotes, so it
		        	// must not contain one.
		        	String szJsFunc = "javascript:" + strCallBack + "('" + tdxPageID + "','"+strFuncName+"',"+"-10000,'"+strErrInfo+"')";
		        	mtdxWebView.loadUrl(szJsFunc);
		    	}
		    	else
		    	{
    				String tdxMark = GetRawSendMark(tdxPageID);
    				tdxSendCallBackListener l = mListenerMap.get(tdxPageID);
    				if(l != null)
    				{
    					// The listener gets the mark without its prefix and flag -10000, and is
    					// then removed.
    					l.onRecData(tdxMark, strFuncName, -10000, strErrInfo);
    					mListenerMap.remove(tdxPageID);
    				}
		    	}
			}
		},100);//延时100ms后再触发错误回调
    }
    //回调监听接口
    public interface tdxSendCallBackListener 
    {
        /**
         * Called once per send with the caller's own mark, the request name, the error flag and
         * the raw result.
         */
        public void onRecData(String szSendMark, String szTqlName,int nErrFlag,String szResult);
    }
    //webcall回调事件
    public interface tdxWebCallListener 
    {
        /**
         * Receives answers for web calls made with a listener in place of a javascript callback.
         */
        public void onCallBackListener( String szTdxPageId,String szFuncName,int nErrFlag,String szContInfo);
    }
}
