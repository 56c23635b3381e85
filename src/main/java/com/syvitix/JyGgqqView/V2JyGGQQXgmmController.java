/*
 * Validates a password-change form and sends the request. onBtnOkClick checks the view's fields in
 * order and shows a message for the first problem found. Only when every check passes does
 * Req_xgGgqqmm build a JIXCommon request and send it through the session manager, and OnRecTqlData
 * handles the reply. Fields are read from the view by info number: 1 is the current password, 2
 * the new one, 3 the confirmation, and 16 the type sent as oper_type.
 */
package com.syvitix.JyGgqqView;

import android.content.Context;

import com.syvitix.jyViewV2.V2JyBaseViewCtroller;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class V2JyGGQQXgmmController extends V2JyBaseViewCtroller {

    private String mStrSession = tdxJyInfo.mTdxJyInfoMan.GetCurSessionName();
    
    private static final int INFOTYPE_YSMM = 1;
    private static final int INFOTYPE_XMM = 2;
    private static final int INFOTYPE_QRMM = 3;
    public static final String MODIFYPASSWORD = "modifypassword";
    
    public V2JyGGQQXgmmController(Context context) {
        super(context);
    }


    //确定按钮
    public void onBtnOkClick()
    {
        super.onBtnOkClick();
        // Type "1" or "2" picks the word used in the prompts; any other value leaves the word
        // empty.
        String szOperType = mV2JyView.GetJavaViewInfo(16);
        
        
        String szMmType = "";
        if(szOperType.equals("1"))
        {
            szMmType ="交易";
        }else if(szOperType.equals("2"))
        {
            szMmType ="资金";
        }
        
        if (mV2JyView.GetJavaViewInfo(INFOTYPE_YSMM).length() == 0) {
            mV2JyView.tdxMessageBox(8192, "提示", "请输入当前"+szMmType+"密码", "确定", null);
        } else if ( ((V2JyGGQQXgmmView)mV2JyView).getMMFlag().equals("TM_XGQQJYMM") && !mV2JyView.GetJavaViewInfo(INFOTYPE_YSMM).equals(tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo().GetJymm(mContext)) ) {
        	mV2JyView.tdxMessageBox(8192, "提示", "当前"+szMmType+"密码不正确,请重新输入！", "确定", null);
        	((V2JyGGQQXgmmView)mV2JyView).cleanAllView();
		} else if (mV2JyView.GetJavaViewInfo(INFOTYPE_XMM).length() == 0) {
            mV2JyView.tdxMessageBox(8192, "提示", "请输入新"+szMmType+"密码", "确定", null);
        } else if (mV2JyView.GetJavaViewInfo(INFOTYPE_QRMM).length() == 0 ) {
            mV2JyView.tdxMessageBox(8192, "提示",  "请输入确认新密码", "确定", null);
        } else {
        	// A new and confirm mismatch clears through cleanView, while a wrong current password
        	// uses cleanAllView.
        	if (!mV2JyView.GetJavaViewInfo(INFOTYPE_XMM).equals(mV2JyView.GetJavaViewInfo(INFOTYPE_QRMM))) {
                mV2JyView.tdxMessageBox(8192, "提示", "两次密码输入不一致,请重新输入", "确定", null);
                ((V2JyGGQQXgmmView)mV2JyView).cleanView();
            } else {
            	Req_xgGgqqmm();
            }
        }
    }
    
    /*请求期权密码 */
    private void Req_xgGgqqmm()
    {
        String ysmm =  mV2JyView.GetJavaViewInfo(INFOTYPE_YSMM); //原始密码
        String xmm =  mV2JyView.GetJavaViewInfo(INFOTYPE_XMM); //新密码
        String szOperType = mV2JyView.GetJavaViewInfo(16);
        tdxV2JyUserInfo v2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();

        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(v2JyUserInfo, myApp);
        JIXComm.SetItemValue("oper_type", szOperType);
        // Both passwords are set with the extra true argument, unlike oper_type.
        JIXComm.SetItemValue("old_password", ysmm, true);
        JIXComm.SetItemValue("new_password", xmm, true);
        JIXComm.AddEOL();
        JIXComm.SetEOR();

        // The route is built from mstrQsjc in lower case, so a value "ABC" gives
        // "option_abc:password".
        String strRouteStr=String.format("option_%s:password", v2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        // MODIFYPASSWORD is the send mark; it returns as szSendMark in OnRecTqlData and is handed
        // to SetViewInfo.
        mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),strRouteStr,JIXComm.GetIXCommonPtr(),MODIFYPASSWORD,this);
    }
    
    @Override
    public void OnRecTqlData(  String szSessionName, String szTqlName, int nErrFlag,  String szResult, String szSendMark, JIXCommon theJIXComm)
    {

        // A transport error or a negative return number shows the message and clears all fields;
        // otherwise the reply goes to the view along with its send mark.
        if( nErrFlag != 0 )
        {
        	mV2JyView.tdxMessageBox(szResult);
        	((V2JyGGQQXgmmView)mV2JyView).cleanAllView();
            return;
        }
        else
        {
            int nReturnNo = theJIXComm.GetReturnNo();

            if( nReturnNo < 0 )
            {
            	mV2JyView.tdxMessageBox(theJIXComm.GetErrmsg());
            	((V2JyGGQQXgmmView)mV2JyView).cleanAllView();
            }
            else
            {
        		mV2JyView.SetViewInfo(szSendMark,theJIXComm);
            }
        }
    }
	
  	public boolean isNumeric( String str )
	{
	    // The pattern accepts zero digits, so an empty string counts as numeric.
	    Pattern pattern = Pattern.compile("[0-9]*");
	    Matcher isNum = pattern.matcher(str);
	    return isNum.matches();
	}
	

	
	@Override
	public void onExitView()
	{
		super.onExitView();
	}
}
