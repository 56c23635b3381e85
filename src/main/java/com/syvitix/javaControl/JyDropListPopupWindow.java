/*
 * Builds a full-screen drop-down popup that lists trading accounts and switches the active trading
 * type and account when a row is tapped. The constructor fills mlistDlzhInfo through
 * CreateJyDlZhInfo. That list holds one row for each fund account of each logged-in user, or one
 * row for a user with no fund account list, followed by one row for each trade type whose login
 * status is "0". CreateSelectZdPopupWindow must then be called before showing, to build the list,
 * the add-account button and the listeners over that list. A tapped row's type label is mapped
 * back to a host type, which drives changeJyType, the session choice and the top-bar title.
 * Dismissing the popup clears the top-bar text and pop state.
 */
package com.syvitix.javaControl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.JyFuncManage;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.javaControlV3.JyLx;
import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import java.util.ArrayList;

public class JyDropListPopupWindow extends PopupWindow {
	private App myApp;		
	
	private Context mContext;		
	/**
	 * Rows in display order; adapter positions and click positions index this list directly.
	 */
	private ArrayList<tdxJyDlZhInfo> mlistDlzhInfo;
	
	/**
	 * mV2JyUserInfo is null for a not-logged-in trade type, and mZjzhInfo is null unless the row
	 * stands for one fund account.
	 */
	public class tdxJyDlZhInfo		
	{
		public tdxV2JyUserInfo mV2JyUserInfo;		
		public String mszJyLx;		
		public tdxV2JyUserInfo.JyZjzhInfo mZjzhInfo;
	}

	/**
	 * Row height of 50 scaled by the vertical rate; the touch interceptor also uses it to estimate
	 * the list's height.
	 */
	private int mItemHeight;
	private static final int ID_JYLX = 256;	
	private static final int ID_ACCOUNT = 257;		
	private static final int ADDZH_BUTTON = 10;		
	private static final int POPUP_DIVIDER = 11;
	private static final int POPUP_LISTVIEW = 12;
	/**
	 * Position and count passed to getHideStarAccount by getNewString; both default to 0 when not
	 * configured.
	 */
	private int mCfgAccStarPos;	
	private int mCfgAccStarNum;	
	
	public JyDropListPopupWindow(Context context)		
	{		
		mContext = context;		
		myApp = (App) context.getApplicationContext();
		
		mlistDlzhInfo = new ArrayList<tdxJyDlZhInfo>();
		mItemHeight = (int)(50 * myApp.GetVRate());
				
		CreateJyDlZhInfo();
		
		mCfgAccStarPos = myApp.GetQsCfgIntFrame("JYACCSTARPOS", 0);
		mCfgAccStarNum = myApp.GetQsCfgIntFrame("JYACCSTARNUM", 0);
	}		
	
	/**
	 * Appends to mlistDlzhInfo and does not clear it first, so each call adds rows again.
	 */
	protected void CreateJyDlZhInfo()		
	{	
		tdxJyDlZhInfo theJyDlZhInfo;
		tdxV2JyUserInfo theV2JyUserInfo;
		ArrayList<tdxV2JyUserInfo> theV2JyUserInfoList = tdxJyInfo.mTdxJyInfoMan.GetUserInfoList();
		ArrayList<JyLx> theJyLxList = myApp.GetCurJyLxInfo();
		ArrayList<tdxV2JyUserInfo.JyZjzhInfo> zjzhList;
		
		// 获取所有已登录的用户
		for(int i=0; i<theV2JyUserInfoList.size(); i++)
		{
			theV2JyUserInfo = theV2JyUserInfoList.get(i);
			
			zjzhList = theV2JyUserInfo.mListZjzhInfo;
			
			// A null fund account list gives one user-level row, while an empty non-null list adds
			// no row for that user.
			if(zjzhList != null)
			{
				for(int j=0; j<zjzhList.size(); j++)
				{
					tdxJyDlZhInfo jyDlZhInfo = new tdxJyDlZhInfo();
					jyDlZhInfo.mszJyLx = tdxV2QsTradeInfo.GetHosttypeJylxStr(theV2JyUserInfo.mHostType);
					jyDlZhInfo.mV2JyUserInfo = theV2JyUserInfo;
					jyDlZhInfo.mZjzhInfo = zjzhList.get(j);					
			
					mlistDlzhInfo.add(jyDlZhInfo);
				}
			}
			else
			{
				theJyDlZhInfo = new tdxJyDlZhInfo();
				theJyDlZhInfo.mszJyLx = tdxV2QsTradeInfo.GetHosttypeJylxStr(theV2JyUserInfo.mHostType);
				theJyDlZhInfo.mV2JyUserInfo = theV2JyUserInfo;
				
				mlistDlzhInfo.add(theJyDlZhInfo);
			}
		}
		
		JyLx theJyLx;
		
		// 把未登录的交易类型添加到交易账号列表
		for (int i = 0; i < theJyLxList.size(); i++)
		{
			theJyLx = theJyLxList.get(i);

			// Only types with status "0" get a label-only row. For example, one user with two fund
			// accounts plus one such type gives three rows.
			if (tdxJyInfo.mTdxJyInfoMan.QueryCurLoginStat(theJyLx.mKey).equals("0"))
			{
				theJyDlZhInfo = new tdxJyDlZhInfo();
				theJyDlZhInfo.mszJyLx = tdxV2QsTradeInfo.GetHosttypeJylxStr(theJyLx.mKey);
				
				mlistDlzhInfo.add(theJyDlZhInfo);
			}
		}		
		
	}		
	
	public void CreateSelectZdPopupWindow() //创建下拉列表
	{	
		RelativeLayout layoutScroll = new RelativeLayout(mContext);		
		layoutScroll.setGravity( (Gravity.CENTER_HORIZONTAL) );		
		RelativeLayout.LayoutParams Lp_scrolllayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);		
		layoutScroll.setLayoutParams( Lp_scrolllayout );		
		
		// Button height matches the 50 * GetVRate() term added in the touch interceptor.
		RelativeLayout.LayoutParams LP_titlelayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(50*myApp.GetVRate()));		
		

		//绘制添加新账号按钮
		tdxTextView mAddText =new tdxTextView(mContext,1);		
		mAddText.setTextSize(myApp.GetNormalSize()*0.8f);		
		mAddText.setText(myApp.ConvertJT2FT("添加新账号"));		
		mAddText.setGravity(Gravity.CENTER);		
		mAddText.SetCommboxFlag(true);		
		mAddText.setId(ADDZH_BUTTON);		
		mAddText.setTextColor(myApp.GetTdxColorSetV2().GetTopBarColor("TxtColor"));			
		mAddText.setBackgroundColor(myApp.GetTdxColorSetV2().GetTopBarColor("BackColor"));			
		Drawable imgDrawable = myApp.GetResDrawable("add_account");		
		// setCompoundDrawables uses the drawable's bounds, so they are set first to a 30 *
		// GetHRate() square.
		imgDrawable.setBounds( 0, 0, (int)(30*myApp.GetHRate()), (int)(30*myApp.GetHRate()));	
		mAddText.SetPadding((int)(170*myApp.GetHRate()), 0, (int)(180*myApp.GetHRate()), 0);		
		mAddText.setCompoundDrawables(imgDrawable,null,null,null);		

		
		//绘制列表
		LinearLayout layoutList = new LinearLayout(mContext);		
		layoutList.setOrientation(LinearLayout.VERTICAL);		
		layoutList.setGravity( (Gravity.CENTER_HORIZONTAL) );		
		RelativeLayout.LayoutParams Lp_listlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);					

		ListView mListView = new ListView(mContext);								
		mListView.setDividerHeight(1);				
		mListView.setId( POPUP_LISTVIEW );				
		mListView.setDivider(new ColorDrawable(myApp.GetTdxColorSetV2().GetTopBarColor("DivideColor")));		
		mListView.setVerticalFadingEdgeEnabled(false);		
		mListView.setVerticalScrollBarEnabled(false);		
		mListView.addFooterView(new ViewStub(mContext));		
		// Replaces the 1-pixel divider height set above with a scaled height.
		mListView.setDividerHeight((int)(1*myApp.GetVRate()));		
		
		// -1 is RelativeLayout.TRUE, so the list is pinned to the top and the add-account button
		// sits below it.
		Lp_listlayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
		LP_titlelayout.addRule(RelativeLayout.BELOW,mListView.getId());
		
		layoutScroll.addView( mAddText,LP_titlelayout );				
		layoutScroll.addView( mListView,Lp_listlayout );							
		
		JyDropListPopupWindowAdapter adapter = new JyDropListPopupWindowAdapter();		
		mListView.setAdapter( adapter );		
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener () {			
			@Override			
			public void onItemClick(AdapterView<?> parent, View view,			
					int position, long id) {

				// There are no header views, so position maps straight to mlistDlzhInfo.
				tdxJyDlZhInfo curJyDlzhinfo = mlistDlzhInfo.get(position);
				tdxV2JyUserInfo choosedUser = curJyDlzhinfo.mV2JyUserInfo;
	
				// 切换交易类型			
				changeJyType( getHostTypeByJylxStr(curJyDlzhinfo.mszJyLx), choosedUser);
				if(tdxJyInfo.mTdxJyInfoMan.QueryCurLoginStat( getHostTypeByJylxStr(curJyDlzhinfo.mszJyLx) ).equals("0"))//未登入
				{
					//切换账号信息
					myApp.GetViewManage().GetTopBar().SetDropTileText( curJyDlzhinfo.mszJyLx );
				}
				else{
					// The default title uses the login account; it is replaced by the fund account
					// when the row has one. The session name is set before the fund account is
					// stored on the current user.
					String text = getNewString(choosedUser.mstrTdxId) + "(" +getNewString(choosedUser.mstrDlzh) + ")";
					tdxJyInfo.mTdxJyInfoMan.SetCurSessionName( curJyDlzhinfo.mV2JyUserInfo.mstrSessionName );
					if(curJyDlzhinfo.mZjzhInfo!=null)
					{
						tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo().mCurZjzhInfo = curJyDlzhinfo.mZjzhInfo;	
						text = getNewString(choosedUser.mstrTdxId) + "(" + getNewString(curJyDlzhinfo.mZjzhInfo.szZjzh) + ")";
					}
					//切换账号信息

					myApp.GetViewManage().GetTopBar().SetDropTileText( text + "\r\n" + curJyDlzhinfo.mszJyLx + "账号" );
				}
				// Saved label is what openJyDialog reads later to choose the login type.
				tdxJyInfo.mTdxJyInfoMan.setCurJylxStr(curJyDlzhinfo.mszJyLx);
				dismiss();		
			}		
	
		});
		
		mAddText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openJyDialog();
				dismiss();
			}
		});
		
		setContentView(layoutScroll);		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);		
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);		
		// Focusable, with a dimming background of 0xb0 alpha over black, covering the whole
		// screen.
		setFocusable(true);		
		ColorDrawable dw = new ColorDrawable(0xb0000000);		
		setBackgroundDrawable(dw);		
		setTouchInterceptor(new View.OnTouchListener() {		
				
				public boolean onTouch(View v, MotionEvent event) {		
					// Estimate of the list plus button height that ignores dividers. For example,
					// 3 rows at a rate of 1 give 150 + 50 = 200, so an ACTION_UP at y = 250
					// dismisses the popup. Returning false lets the event continue to the views.
					int height = mlistDlzhInfo.size()*mItemHeight + (int)(50 * myApp.GetVRate());
					int y = (int) event		
							.getY();		
					if (event.getAction() == MotionEvent.ACTION_UP && y > height) {		
						dismiss();		
					}		
					return false;		
				}		
			});	
		
		//消失事件
		this.setOnDismissListener( new OnDismissListener() {		
			@Override		
			public void onDismiss() {	
				// Runs on every dismissal, including after a row or button tap, so the title text
				// set by a tap is cleared here.
				myApp.setTopBarPopState(false);
				myApp.GetViewManage().GetTopBar().SetDropTileText( "" );
				
			}					
		});	
	}
	
	private void openJyDialog() {
		Bundle data = new Bundle();
		// The type is passed only when a label was saved; an unrecognised label is passed as -1.
		if(!tdxJyInfo.mTdxJyInfoMan.getCurJylxStr().isEmpty())
		{
			data.putInt("yhxxdlfs", getHostTypeByJylxStr(tdxJyInfo.mTdxJyInfoMan.getCurJylxStr()));
		}
		Message msg = new Message();
		// The app handler is asked to push the trade login view rather than opening it directly.
		msg.what = App.MSG_OPENVIEW;
		msg.arg1 = JyFuncManage.VIEW_JYLOGIN;
		msg.arg2 = UIViewManage.OPEN_PUSH;
		msg.setData(data);
		myApp.GetHandler().sendMessage(msg);
	}
	
	/**
	 * Refreshes the current view when the chosen user's login account differs from the current
	 * one. It then switches mode by host type and notifies a UITdxFrameSecView with a page number.
	 * Note that host type 2 maps to page 3 and 4 maps to page 2. Host type 3 or -1 switches
	 * nothing but still sends page 0.
	 */
	private void changeJyType(int hostType , tdxV2JyUserInfo choosedJyUser) 
	{
		UIViewBase theView = myApp.GetViewManage().mCurView;
		tdxV2JyUserInfo jyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
		if( jyUserInfo != null && choosedJyUser != null)
		{
			if(!jyUserInfo.mstrDlzh.equals(choosedJyUser.mstrDlzh) 	//不同组
				&& theView != null)
			{
				theView.onHqRefresh();
			}
		}
		int curNo = 0;
		switch (hostType)
		{
		case 0:
			tdxJyInfo.mTdxJyInfoMan.SwitchToPtJy();
			curNo = 0;
			break;
		case 1:
			tdxJyInfo.mTdxJyInfoMan.SwitchToXyJy();
			curNo = 1;
			break;
		case 2:
			tdxJyInfo.mTdxJyInfoMan.SwitchToQhJy();
			curNo = 3;
			break;
		case 4:
			tdxJyInfo.mTdxJyInfoMan.SwitchToQqJy();	
			curNo = 2;
			break;
		default:
			break;
		}
		
		if(theView!=null)
		{
			if( theView instanceof UITdxFrameSecView )
			{				
				((UITdxFrameSecView)theView).SendNotify(1342177427, curNo, 0, 0);
			}						
		}
	}
	
	/**
	 * Labels map to host types 0, 1, 4, 2 and 3; any other label gives -1, and a null label
	 * throws.
	 */
	private int getHostTypeByJylxStr(String szJylx)
	{
		if(szJylx.equals("普通交易"))
			return 0;
		else if(szJylx.equals("信用交易"))
			return 1;
		else if(szJylx.equals("期权交易"))
			return 4;
		else if(szJylx.equals("期货交易"))
			return 2;
		else if(szJylx.equals("港股交易"))
			return 3;
		return -1;
	}
	
	private String getNewString(String strTxt)		
	{		
		return myApp.getHideStarAccount(strTxt, mCfgAccStarPos, mCfgAccStarNum);
	}	
		
	/**
	 * Row count comes from mlistDlzhInfo; the click handler reads that list directly, not getItem.
	 */
	private class JyDropListPopupWindowAdapter extends BaseAdapter		
	{		

		@Override			
		public int getCount() {		
			return mlistDlzhInfo.size();	
		}		
	
		@Override		
		public Object getItem(int position) {		
			return null;	
		}		
	
		@Override		
		public long getItemId(int position) {		
			return 0;	
		}									
		
		/**
		 * Builds a new row view on every call and does not reuse convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {		
			
			tdxJyDlZhInfo jyDlZhInfo = mlistDlzhInfo.get( position );
			tdxV2JyUserInfo jyUserInfo = jyDlZhInfo.mV2JyUserInfo;
			
			
			RelativeLayout mRelativeLayout = new RelativeLayout(mContext);		

			mRelativeLayout.setBackgroundColor( myApp.GetTdxColorSetV2().GetTopBarColor("BackColor") );
			
			RelativeLayout.LayoutParams zhlx_lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);		
			zhlx_lp.setMargins((int)(30 * myApp.GetHRate()), 0, 0, 0);
			RelativeLayout.LayoutParams account_lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);		
			account_lp.setMargins((int)(40 * myApp.GetHRate()), 0, 0, 0);
			RelativeLayout.LayoutParams flag_lp = new RelativeLayout.LayoutParams((int)(30*myApp.GetHRate()), (int)(30*myApp.GetVRate()));
			flag_lp.setMargins(0, 0, (int)(30 * myApp.GetHRate()), 0);
			flag_lp.addRule(RelativeLayout.CENTER_VERTICAL);
						
			tdxTextView textview = new tdxTextView(mContext,1);		
			textview.setTextSize(myApp.GetFontSize1080(40));		
			textview.setId(ID_JYLX);		
			textview.setTextColor(myApp.GetTdxColorSetV2().GetTopBarColor("TxtColor"));		
			
			textview.setText( mlistDlzhInfo.get( position ).mszJyLx);		
			zhlx_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mRelativeLayout.addView(textview,zhlx_lp);	
			
			tdxTextView accountView = new tdxTextView(mContext,1);		
			accountView.setTextSize(myApp.GetFontSize1080(40));		
			accountView.setId(ID_ACCOUNT);		
			accountView.setTextColor(myApp.GetTdxColorSetV2().GetTopBarColor("TxtColor"));	
			
			
			// Logged-in rows show the user id with the fund account in brackets, or the login
			// account alone when there is no fund account. Other rows show the converted "not
			// logged in" text.
			if(jyUserInfo != null)
			{
				if(jyDlZhInfo.mZjzhInfo != null)
				{
					accountView.setText(getNewString(jyUserInfo.mstrTdxId) + "(" + getNewString(jyDlZhInfo.mZjzhInfo.szZjzh) + ")");
				}
				else
				{
					accountView.setText(getNewString(jyUserInfo.mstrDlzh));
				}
			}
			else
			{
				accountView.setText( myApp.ConvertJT2FT("未登录"));	
			}
			// The account text is placed to the right of the label, using ID_JYLX as the anchor.
			account_lp.addRule(RelativeLayout.RIGHT_OF, textview.getId());
			mRelativeLayout.addView(accountView,account_lp);	
			
			if( jyUserInfo != null )
			{
				String strSessionName = jyUserInfo.mstrSessionName;
				String curSessionName = tdxJyInfo.mTdxJyInfoMan.GetCurSessionName();
				// With no current session name, the current session for this row's host type is
				// compared instead.
				if( curSessionName.isEmpty() )
				{
					curSessionName = tdxJyInfo.mTdxJyInfoMan.GetCurJySessionByType(jyUserInfo.mHostType);
				}
				
				if( strSessionName.equals(curSessionName) )
				{
					tdxV2JyUserInfo v2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetV2JyUserInfoBySession(curSessionName);
					if( v2JyUserInfo != null && jyDlZhInfo.mZjzhInfo != null )
					{
						// The check mark is shown only on the row whose session and fund account
						// both match the current fund account of that session's user.
						if(  jyDlZhInfo.mZjzhInfo.szZjzh.equals(v2JyUserInfo.mCurZjzhInfo.szZjzh)  )
						{
							tdxTextView loginFlagImg = new tdxTextView(mContext,1);		
							loginFlagImg.setBackgroundDrawable(myApp.GetResDrawable("login_ok"));
							
							flag_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							mRelativeLayout.addView(loginFlagImg,flag_lp);							
						}
					}
				}
			}
					
			
			return mRelativeLayout;			
		}												
	}			
}
