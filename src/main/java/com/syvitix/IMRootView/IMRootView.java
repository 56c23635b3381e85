package com.syvitix.IMRootView;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.IMDB.tdxImGroup;
import com.syvitix.IMDB.tdxImUser;
import com.syvitix.IMView.IMBaseView;
import com.syvitix.IMView.IMChatRoomView;
import com.syvitix.imControl.LoadingDialog;
import com.syvitix.imControl.RqunNotifyUtil;
import com.syvitix.imControl.UserToPing;
import com.syvitix.imdatabase.tdxImMsg;
import com.syvitix.javaControl.tdxListAdapter;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class IMRootView extends IMBaseView implements tdxTxInterface.tdxTxOnPushDataListener{


	private String mszCurTalkId = "null";
	private boolean mTitleFouseFlag = true;
	private boolean mLeaveKfLineUp = true;//是否是离开柜台
	public static final int IM_CHOOSE_TQID = 2;

	private String mDefaultType = "1";
	private String mstrYhm = "";
	private boolean mGroupFlag = false;
	private LoadingDialog  mLoginDialog = null;
	private static final int QUERY_ZXKF_USERINFO = 1;
	private OnImLoginListener mImLoginListener = null;
	private ArrayList<IMBaseView> mIMPushListerList;
	public interface OnImLoginListener{
		public void onGetImLogin();
	}

	private Context mContext;
	public IMRootView(Context context) {
		super(context);
		mbAddToPushNotify = false;
		this.mContext = context;
		tdxTx.mtdxTxEngine.RegistSessionConn(this);
		tdxTx.mtdxTxEngine.RegistListenPushData(this);
		mIMPushListerList = new ArrayList<IMBaseView>();
		mLoginDialog = new LoadingDialog(context, "正在获取数据,请稍后...");

		//注册消息推送实例化
		if( myApp.GetMsgServiceManager()!=null ){
			myApp.GetMsgServiceManager().RegisterTdxTxOnPushDataListener(this);
		}

	}
	
	//刷新登录信息，重新登录
	public void SetUIYhtLoginSMCallBack(){
		
		if( myApp.GetMsgServiceManager().IsLoginOk() )
			mDefaultType = "1";
		else
			mDefaultType = "11";

		String szYhm = myApp.GetMsgServiceManager().GetYhtZhInfo().mszTdxId;
		if( szYhm != null && !szYhm.equals(mstrYhm) )
			mImDBmanage.createtable(szYhm);
		mstrYhm = szYhm;
		if(mLoginDialog != null){
			mLoginDialog.show();
			if(mGetZxkfInfoTimeOutHandler != null)
				mGetZxkfInfoTimeOutHandler.sendEmptyMessageDelayed(QUERY_ZXKF_USERINFO, 10 * 1000);
		}
		
		OnRecIMAns(100,null,0);
	}
	
	public int GetZxkfAllImUserNum(){
		if( mImDataManage.GetImGroupNum() <= 0)
			return 0;
		App.Log("XXF", "是否需要创建表格："+mstrYhm+"   "+myApp.GetMsgServiceManager().GetYhtZhInfo().mszTdxId);
		if( !mstrYhm.equals(myApp.GetMsgServiceManager().GetYhtZhInfo().mszTdxId) ){
			mImDataManage.RmemoveImGroup();
			return 0;
		}


		for( int i=0; i<mImDataManage.GetImGroupNum(); i++ ){

			if( mImDataManage.GetImGroupList().get(i).mIsTougu == 2 ){
				tdxImGroup zxkfGroup = mImDataManage.GetImGroupList().get(i);
				return zxkfGroup.GetGroupSize();
			}
		}
		return 0;
	}
	
	public int GetTouguAllImUserNum(){

		if( mImDataManage.GetImGroupNum() <= 0)
			return 0;

		for( int i=0; i<mImDataManage.GetImGroupNum(); i++ ){
			Log.e("XXF ImRootView", "mImDataManage.GetImGroupList().get(i).mGroupName:"+mImDataManage.GetImGroupList().get(i).mGroupName);
			if( mImDataManage.GetImGroupList().get(i).mIsTougu == 1 ){
				tdxImGroup touguGroup =  mImDataManage.GetImGroupList().get(i);
				return touguGroup.GetGroupSize();
			}
		}
		return 0;
	}


	@Override
	public  void OnRecTqlData(String szSessionName,String szTqlName , int nErrFlag, String szResult,
                              String szSendMark, JIXCommon theJIXComm) {
		if( theJIXComm != null ){
			int nFuncID = theJIXComm.GetFuncID() -1;
			int nJavaJobData = Integer.parseInt(szSendMark); 
			Log.e("XXF", "  IMrootview  OnRecTqlData:"+nFuncID);
			OnRecIMAns(nFuncID,theJIXComm,nJavaJobData);
		}
	}

	@Override
	public void ExitView()
    {
        super.ExitView();
		tdxTx.mtdxTxEngine.UnRegistListenPushData(this);
		tdxTx.mtdxTxEngine.UnRegistSessiononConn(this);
    }

	@Override
	public int OnPushDataListener(String szSessionName,
								  int nPushDateType, String szFuncName, String szCont, JIXCommon theJIXComm) {
		int rc = OnPushMsgRec(theJIXComm, nPushDateType);
		if( rc > 0 ){
			NotifyIMPushData(theJIXComm, nPushDateType);
		}
		return rc;
	}

	public void AddIMPushListerObj( IMBaseView aView ){
		mIMPushListerList.add(aView);
	}

	public void DelIMPushListerObj( IMBaseView aView ){
		mIMPushListerList.remove(aView);
	}
	public void DelAllListerObj( ){
		mIMPushListerList.clear();
	}

	public void NotifyIMPushData(JIXCommon aJIXComm,int nPushType){
		for(int i=0; i<mIMPushListerList.size(); i++){
			IMBaseView aView = mIMPushListerList.get(i);
			aView.OnNotifyPushMsgRec(aJIXComm, nPushType);
		}
	}
	
    public void SetCurTalkId( String szTalkId )
    {
        if( szTalkId != null )
            mszCurTalkId  = szTalkId;
    }
    
    public void UnsetCurTalkId( )
    {
        mszCurTalkId =  "null";
    }
    
    public boolean IsEqualCurTalkId( String szTheId )
    {
        if( szTheId == null )
            return false;
        
        return mszCurTalkId.equalsIgnoreCase( szTheId );
    }
    
    @Override
	public int OnNotifyPushMsgRec( JIXCommon aJIXComm ,  int nPushType )
	{
    	return super.OnNotifyPushMsgRec(aJIXComm, nPushType);
	}

	@Override
	public int OnPushMsgRec(JIXCommon aJIXComm, int nPushType) {
		int nStructID = aJIXComm.GetFuncID();
		Log.d("XXF", "===OnPushMsgRec消息推送类别="+nStructID);
		switch(nStructID){
		case 5739:
			int nUserID = aJIXComm.GetItemLongValueFromID(5080);
			int nSyxh = aJIXComm.GetItemLongValueFromID(5128);
			int nHzType = aJIXComm.GetItemLongValueFromID(5124);
			String szContent = aJIXComm.GetItemValueFromID(5105);
			String nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			String szTqId = aJIXComm.GetItemValueFromID(5080);
			int nUserType = aJIXComm.GetItemLongValueFromID(5109);
			if( mImDataManage.GetImUserByTqId(nOtherTqId) == null)
				return 0;
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String msgDate = dateFormat.format(new Date());
			if( nHzType == 18 ){
				String[] szArray = szContent.split("\u0001");
				String szInviterTqId = szArray[0];
				String szName = szArray[1];
				String szReason = szArray[2];
				String szQunId = szArray[4];
				String szQunName = szArray[6];
				String szQunType = szArray[5];
				RqunNotifyUtil mNotifyUtil = new RqunNotifyUtil(szInviterTqId, szName, szReason, szQunId, szQunName, szQunType);
				mImDataManage.AddRqunNotifyInfo(mNotifyUtil);
			}else if( nHzType == 15 ){
				String szMsgCont = "您的好友 "+mImDataManage.GetImUserByTqId(nOtherTqId).mUserName+" 向您发送了一个抖动通知";
				tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),msgDate,String.valueOf(0),2,szMsgCont.length(),szMsgCont,1, "0", nUserType);
				mImDBmanage.add(mtdxImMsg);

				long [] pattern = {100,400,100,400};
				vibrator.vibrate(pattern,-1);
				int mNoReadMsgCounts=mImDBmanage.QueryCount("", "");
				myApp.GetViewManage().GetBottomBar().SetTipsCount("TM_MESSAGES", mNoReadMsgCounts);
			}else{
				int pos = szContent.lastIndexOf("\\");
				String szImageName = new File(szContent.substring(pos+1)).getName();
				String szLoadDownUrl = tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath()+"/"+szImageName;
				GetViewStringInfo(19);
				LoadFile(szContent, szLoadDownUrl, szLoadDownUrl, this, "0");				
			}
			return 1;

		case 5737: //普通接收消息
			int nMsgId = aJIXComm.GetItemLongValueFromID(5128);
			 nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			String szTime = aJIXComm.GetItemValueFromID(5120);
			int nMsgType = aJIXComm.GetItemLongValueFromID(5119);
			int nUpdateFlag = aJIXComm.GetItemLongValueFromID(5104);
			String szMsgCont = aJIXComm.GetItemValueFromID(5105);
			nUserType = aJIXComm.GetItemLongValueFromID(5109);
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		    String strSendTime = df.format(new Date(Long.parseLong(szTime)*1000));
			Log.d("XXF", "===OnPushMsgRec消息推送类别base="+nOtherTqId);
			if(String.valueOf(nOtherTqId).length()>0){
				String szName = GetTqToName(nOtherTqId);
				if (nMsgType == 0){//文字消息
					if( mLeaveKfLineUp == false ){
						mLeaveKfLineUp = true;
						mTitleFouseFlag = true;
						return 0;
					}

					if( myApp.GetQsCfgIntIM("NOTIFITYORVIEW", 0) == 1 ){
						mImDataManage.GetImGroupByTqId(111);
						if( nUserType == 2 && mImDataManage.GetImGroupByTqId(111)==null && szMsgCont.length()==0 ){
							tdxImGroup aImGroup = new tdxImGroup(111,"坐席",0, 0);
							mImDataManage.AddImGroup(aImGroup);
							mImDataManage.AddImGroup(111, aImGroup);
							tdxImUser aImUser = new tdxImUser(nOtherTqId,"坐席",0,1,111,"110","", UserToPing.getPinYinHeadChar("坐席") ,mContext);
							aImGroup.AddUser(aImUser);
							mImDataManage.AddImUser(nOtherTqId, aImUser);

							Bundle data = new Bundle();
							data.putString("tqid", nOtherTqId);
							data.putString("tdxItemInfo", "WDTG");
							data.putBoolean("TOAST", true);
							SendReplaceMessage(tdxImDataManager.VIEW_IMCHAT, data);
							mTitleFouseFlag = true;

							return 0;
						}
					}

					if(szMsgCont.length()<=0) return 0;
					if( mImDataManage.GetCurUser() == null )
						return 0;
					tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),strSendTime,String.valueOf(0),0,szMsgCont.length(),szMsgCont,1, "0", nUserType);
					mImDBmanage.add(mtdxImMsg);
					if( isBackground(mContext, nOtherTqId) )
						msgnotifys(szName,szMsgCont,nOtherTqId,"tqid");
				}else if(nMsgType == 2){//图片或富文本
					IMBaseView.tdxIMChatCont aIMChatCont = ParseIMXmlCont(szMsgCont);
					String szTextContent = aIMChatCont.GetCont();
					String szImageUrl;
					if( aIMChatCont.GetContentType() == true ){//有混合内容
						tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),strSendTime,String.valueOf(0),2,szMsgCont.length(),szMsgCont,1, "0", nUserType);
						mImDBmanage.add(mtdxImMsg);
						ArrayList<IMBaseView.tdxIMImageInfo> mArrayImageInfoList = aIMChatCont.GetImageInfo();
						String szImageName;
						int nType;
						int mPos;
						String szPicPath = "";
						for(int begin = 0; begin < mArrayImageInfoList.size(); begin++){
							IMBaseView.tdxIMImageInfo mImageInfo = mArrayImageInfoList.get(begin);
							szImageName = mImageInfo.mImageName;
							nType = mImageInfo.mType;
							mPos = mImageInfo.mPos;
							if( nType == 0){
								szTextContent = szTextContent.replaceFirst(" ", "[表情]");
							}else if( nType == 1){
								 szPicPath = "mypic\\"+nOtherTqId+"\\"+szImageName;
								 szImageUrl = tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath()+"/"+szImageName;
								szTextContent = szTextContent.replaceFirst(" ", "[图片]");
							}
						}
						if( isBackground(mContext, nOtherTqId) )
							msgnotifys(szName,szTextContent,nOtherTqId,"tqid");
					}else{
						tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),strSendTime,String.valueOf(0),0,szTextContent.length(),szTextContent,1, "0", nUserType);
						mImDBmanage.add(mtdxImMsg);
						if( isBackground(mContext, nOtherTqId) )
							msgnotifys(szName,szTextContent,nOtherTqId,"tqid");
					}
				}else if (nMsgType == 3){//文件传输
					String[] szArrayContent = new String[]{};
					if( szMsgCont.contains("\r\n") )
						szArrayContent = szMsgCont.split("\r\n");
					else if( szMsgCont.contains("\n") )
						szArrayContent = szMsgCont.split("\\n");
					String szType = szArrayContent[1].split("=")[1];
					if( !szType.equals("1") )
						return 0;
					String szNames = szArrayContent[2].split("=")[1];
					String szPath = szArrayContent[3].split("=")[1];
					double fileLength = Double.parseDouble(szArrayContent[4].split("=")[1]);
					String szSdcardName = new File(szPath.substring(szPath.lastIndexOf("\\") + 1)).getName();
					String szLoadDownUrl = tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath()+"/"+szSdcardName;
					String calcLength = GetFileSize(fileLength);
					String szMsgContent = szNames+"|"+calcLength+"|"+szPath+"|"+szLoadDownUrl+"|0";
					if( szNames.contains(".amr") ){
						tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),strSendTime,String.valueOf(0),3,szMsgContent.length(),szMsgContent,1, "0",nUserType);
						mImDBmanage.add(mtdxImMsg);

					}else{
						tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),String.valueOf(nOtherTqId),strSendTime,String.valueOf(0),1,szMsgContent.length(),szMsgContent,1, "0", nUserType);
						mImDBmanage.add(mtdxImMsg);
					}
					if( isBackground(mContext, nOtherTqId) )
						msgnotifys(szName,"[文件]",nOtherTqId,"tqid");
				}
				int mNoReadMsgCounts=mImDBmanage.QueryCount("", "");
				myApp.GetViewManage().GetBottomBar().SetTipsCount("TM_MESSAGES", mNoReadMsgCounts);
				if( sp.getInt("RINGING", 0) == 1  ){
					try {
						playMusic("", mContext.getResources().getAssets().openFd("system.wav"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				}
				return 1;
			}
			break;
		case 5763:
			return 1;
		case 5759:			
			String TqId = aJIXComm.GetItemValueFromID(5080);
			int status =  aJIXComm.GetItemLongValueFromID(5101);
			tdxImUser mTdxUser = mImDataManage.GetImUserByTqId(TqId);
			if( mTdxUser == null ) return 0;
			mTdxUser.SetStatus(status);	
			int nGroupId = mImDataManage.GetImUserByTqId(TqId).getmGroupId();		
			int nPos = mImDataManage.GetImGroupByTqId(nGroupId).GetPos();
			mImDataManage.GetImGroupByIndex(nPos).ResetDate(TqId, status,mTdxUser);

			if( sp.getInt("RINGING", 0) == 1  ){
				try {
					playMusic("", mContext.getResources().getAssets().openFd("Global.wav"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return 1;
		}
		return 0;
	}

	@Override
	public void OnTaapiServiceRec(int nErrFlag, String szTaapiServiceName, String szSendJsonParam, String szAnsCont, Object objServiceInfo) {
		if( objServiceInfo instanceof IMBaseView ){
			((IMBaseView) objServiceInfo).OnTaapiServiceRec( nErrFlag,szTaapiServiceName,szSendJsonParam,szAnsCont,objServiceInfo );
		}else{
			for(int i=0; i<mIMPushListerList.size(); i++){
				IMBaseView aView = mIMPushListerList.get(i);
				aView.OnTaapiServiceRec( nErrFlag,szTaapiServiceName,szSendJsonParam,szAnsCont,objServiceInfo );
			}
			super.OnTaapiServiceRec( nErrFlag,szTaapiServiceName,szSendJsonParam,szAnsCont,objServiceInfo );
		}
	}

	public boolean getTitleFouseFlag(){
		return mTitleFouseFlag;
	}
	public void SetTitleFouseFlag( boolean flag ){
		mTitleFouseFlag = flag;
	}

	public void SetLeaveKfLineUp( boolean flag ){
		mLeaveKfLineUp = flag;
	}


	@Override
	protected void OnRecIMAns(int nReqId,JIXCommon aJIXComm,
			int nJavaJobData) {
		super.OnRecIMAns(nReqId,aJIXComm,nJavaJobData);
		Log.d("XXF", "nReqId:"+nReqId);
		switch( nReqId )
		{
		case 100://界面刷新回调

			if( myApp.GetMsgServiceManager().IsLoginOk() ){
				tdxParam tdxid_param = new tdxParam();
				tdxid_param.setTdxParam(0,  3, this.mstrYhm);
				tdxid_param.setTdxParam(1,  3, "");
				String szUserImagePath = myApp.GetNewImFile() +"imimage/"+mstrYhm+ "/image";
				String szUserReceivePath = myApp.GetNewImFile() +"imimage/"+mstrYhm+ "/recvfile";
				File destDir = new File(szUserImagePath);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File receiveDir = new File(szUserReceivePath);
				if (!receiveDir.exists()) {
					receiveDir.mkdirs();
				}
				tdxImDataManager.GetIMDataManage().SetCurUserImagePath(szUserImagePath);
				tdxImDataManager.GetIMDataManage().SetCurReceiveImagePath(szUserReceivePath);
			}

			tdxImUser CurIMUser = new tdxImUser(mstrYhm, mstrYhm, 1,1,100,"000-00000000","","",mContext);
			tdxImDataManager.GetIMDataManage().SetCurUser(CurIMUser);	
			if( mDefaultType.equals("1") ){
				if (ImGetContactGroupList(3) < 0) {
					ToastTs("网络故障,请检查网络,稍后重试!");
					if (mLoginDialog != null && mLoginDialog.isShowing()) {
						mLoginDialog.dismiss();
						removeZxkfHandler();
					}
				}
			}
			else if (mDefaultType.equals("11")){
				if (ImGetContactGroupList(1) < 0) {
					ToastTs("网络故障,请检查网络,稍后重试!");
					if (mLoginDialog != null && mLoginDialog.isShowing()) {
						mLoginDialog.dismiss();
						removeZxkfHandler();
					}
				}
			}
			break;
				case IM_MEMBERLIST: 
					if( aJIXComm.GetReturnNo() == 0 ){
						int nItem = aJIXComm.GetTotalReturn();
						if( nItem > 0 ){
							for (int nIndex = 1; nIndex <= nItem; nIndex++){								
								aJIXComm.MoveToLine(nIndex);
								String szTqId = aJIXComm.GetItemValueFromID(5080);
								String szUserName = aJIXComm.GetItemValueFromID(5146);
								int nGroupId = aJIXComm.GetItemLongValueFromID(5082);
								int nOnline = aJIXComm.GetItemLongValueFromID(5084);
								int nUserType = aJIXComm.GetItemLongValueFromID(5083);
								String szSignature = aJIXComm.GetItemValueFromID(5085);
								tdxImGroup aImGroup = mImDataManage.GetImGroupByTqId(nGroupId);
								if( aImGroup != null){									
									tdxImUser aImUser = new tdxImUser(szTqId,szUserName,nUserType,nOnline,aImGroup.mGroupId,"110",szSignature, UserToPing.getPinYinHeadChar(szUserName),mContext);									
									aImGroup.AddKhUser(aImUser);
									mImDataManage.AddImUser(szTqId, aImUser);
								}																
							}
						}
						if( mGroupFlag == false && mDefaultType.equals("1") ){
							mGroupFlag = true;
							if (ImGetContactGroupList(1) < 0) {
								ToastTs("网络故障,请检查网络,稍后重试!");
								if (mLoginDialog != null && mLoginDialog.isShowing()) {
									mLoginDialog.dismiss();
									removeZxkfHandler();
								}
							}
						}
						else
						{
							if( mLoginDialog != null){
								mLoginDialog.dismiss();
								removeZxkfHandler();
							}
							if( mImLoginListener != null ) mImLoginListener.onGetImLogin();
							mGroupFlag = false;
						}
					}else{
						mGroupFlag = false;
						String szMessage = aJIXComm.GetErrmsg();
						if(mLoginDialog != null){
							mLoginDialog.dismiss();
							removeZxkfHandler();
						}
						OpenDialog(0, "提示", szMessage, "确定", null);
					}
					break;
				case IM_GROUPLIST://获取群组信息
					if( aJIXComm.GetReturnNo() == 0 ){
						int nItem = aJIXComm.GetTotalReturn();
						if( nItem > 0 ){
							if( mGroupFlag == false ){
								mImDataManage.DeletGroup();
							}
							for (int nIndex = 1; nIndex <= nItem; nIndex++){								
								aJIXComm.MoveToLine(nIndex);
								int nSuperGroupId = aJIXComm.GetItemLongValueFromID(5107);	
								int nGroupId = aJIXComm.GetItemLongValueFromID(5103);
								String szGroupName = aJIXComm.GetItemValueFromID(5102);												
								if(szGroupName.equals(""))
									continue;									
								tdxImGroup aImGroup;
								if( mDefaultType == "1" ){
									if( mGroupFlag == false)
										aImGroup = new tdxImGroup(nGroupId,szGroupName,nSuperGroupId,1);
									else
										aImGroup = new tdxImGroup(nGroupId,szGroupName,nSuperGroupId,2);
								}else
									aImGroup = new tdxImGroup(nGroupId,szGroupName,nSuperGroupId,2);								
								mImDataManage.AddImGroup(aImGroup);
								mImDataManage.AddImGroup(nGroupId, aImGroup);						
							}
						}

						if( mGroupFlag ==false){
							if(mDefaultType.equals("11")){
								if (ImGetContactKhontactMembEer(1) < 0) {
									ToastTs("网络故障,请检查网络,稍后重试!");
									if (mLoginDialog != null && mLoginDialog.isShowing()) {
										mLoginDialog.dismiss();
										removeZxkfHandler();
									}
								}
							}
							else{
								if (ImGetContactKhontactMembEer(3) < 0) {
									ToastTs("网络故障,请检查网络,稍后重试!");
									if (mLoginDialog != null && mLoginDialog.isShowing()) {
										mLoginDialog.dismiss();
										removeZxkfHandler();
									}
								}
							}							
						}else{
							if (ImGetContactKhontactMembEer(1) < 0) {
								if (mLoginDialog != null && mLoginDialog.isShowing()) {
									mLoginDialog.dismiss();
									removeZxkfHandler();
								}
							}
						}
					}else{
						String szMessage = aJIXComm.GetErrmsg();
						if(mLoginDialog != null){
							mLoginDialog.dismiss();
							removeZxkfHandler();
						}
						OpenDialog(0, "提示", szMessage, "确定", null);
					}
					break;
					default:
						break;
		}
	}
	
	private void removeZxkfHandler(){
		if(mGetZxkfInfoTimeOutHandler != null)
			mGetZxkfInfoTimeOutHandler.removeMessages(QUERY_ZXKF_USERINFO);
	}
	
	private Handler mGetZxkfInfoTimeOutHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {					
			case QUERY_ZXKF_USERINFO:
				if(mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void SetOnGetImLoginListener(OnImLoginListener l){
		mImLoginListener = l;
	}

	public void tdxImRootStartActivity(){
		if( nManager != null )
			nManager.cancelAll();
	}

	public void NotificationChooseTqid(final JSONArray array){
		tdxListAdapter.OnTdxListViewListener l = new tdxListAdapter.OnTdxListViewListener() {
			@Override
			public void OnListViewClick(int position) {
				try {
					String tqid = array.get(position).toString();
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("tdxItemInfo", "WDTG");
					data.putBoolean("TOAST", false);
					data.putString("tqid", tqid);
					msg.setData(data);
					msg.what = App.MSG_OPENVIEW;
					msg.arg1 = tdxImDataManager.VIEW_IMCHAT;
					if ((myApp.GetViewManage().mCurView != null) && (myApp.GetViewManage().mCurView instanceof IMChatRoomView)){

						msg.arg2 = UIViewManage.OPEN_REPLACE;
					}else{

						msg.arg2 = UIViewManage.OPEN_PUSH;
					}

					myApp.GetHandler().sendMessage(msg);
					tdxImDataManager.RemoveNotifyTqId(tqid);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		JSONArray nArray = new JSONArray();
		if( array != null )
		{
			for( int i=0; i<array.length();i++ )
			{
				try {
					tdxImUser mOtherUser = tdxImDataManager.GetIMDataManage().GetImUserByTqId((String)array.get(i));
					nArray.put(array.get(i)+"   "+(mOtherUser == null ? array.get(i) : mOtherUser.mUserName));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		tdxListViewDialog(IM_CHOOSE_TQID, "选择咨询人", nArray.toString(), "取消", l);
	}
}
