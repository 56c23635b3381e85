/*
 * Shows a configured item's children as titled tabs over a tdxGuideViewEx pager, with an optional
 * "more" or fixed button. LoadZdyItemInfo builds mShowItemList: first the order and hide flags
 * saved as JSON under the item's ID, then every remaining unhidden child, minus the "more" item.
 * InitView turns that list into tab titles and registers a listener, so pages are created on
 * demand through OnCreateViewPagerItem and activation follows scrolling. Lifecycle and notify
 * calls go to the guide view's current page. setBundleData must run before InitView for its start
 * tab to apply.
 */
package com.syvitix.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;
import com.syvitix.tdxMsgZx.tdxGuideViewEx;
import com.syvitix.tdxUtil.tdxSharedReferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UITdxZdyGuideView extends UITdxZdyView 
{
	protected tdxGuideViewEx mZdyGuideView;
	protected ArrayList<tdxItemInfo> mShowItemList;
	protected int mCurNo;
	/**
	 * True until the starting page has been created once; InitState sets it back to true.
	 */
	protected boolean mbFirstRun;
	/**
	 * Records the start tab read in setBundleData.
	 */
	protected int mFirstItemNo;
	protected String mFunId="";
	protected tdxZdyListViewClickProcess theZdyListViewClickProcess;
	protected tdxItemInfo mGuideItemInfo;
	protected tdxItemInfo mFixBtnItemInfo;//固定按钮
	protected tdxItemInfo mMoreBtnItemInfo;//更多按钮
	/**
	 * Source of the saved JSON that orders and hides tabs, keyed by the guide item's ID.
	 */
	tdxSharedReferences mSharedReference;
	public UITdxZdyGuideView(Context context) 
	{
		super(context);
		// 不自动管理子视图
		mbManageChildViewAuto=false;
		mZdyGuideView = new tdxGuideViewEx(mContext);
		mCurNo = 0;
		mbFirstRun = true;
		mFirstItemNo = 0;
		mShowItemList = new ArrayList<tdxItemInfo>();
		mSharedReference =new tdxSharedReferences(context);
		theZdyListViewClickProcess= new tdxZdyListViewClickProcess(context);
	}
	public View InitView(Handler ahandler,Context context)
	{
		super.InitView(ahandler, context);
		
		LoadZdyItemInfo();
		// With neither button configured, the guide view is told to show none; a fixed button
		// takes precedence over the "more" button for the button type.
		if(mMoreBtnItemInfo==null&&mFixBtnItemInfo==null){//不显示更多按钮 也不显示固定按钮
			mZdyGuideView.SetNoMoreBtn();
		}else if(mFixBtnItemInfo!=null){
			mZdyGuideView.SetFixBtnType();
			mZdyGuideView.SetFixBtnText(mFixBtnItemInfo.mstrTitle);
		}
		if(mMoreBtnItemInfo!=null){
			mZdyGuideView.SetMoreBtnText(mMoreBtnItemInfo.mstrTitle);//设置更多按钮文字
		}
		mZdyGuideView.SetOwner(this);
		mZdyGuideView.SetTdxGuideViewAdpterListener(new tdxGuideViewEx.tdxGuideViewAdpterListener()
		{
			@Override
			public void onStart(View theView) {
			}

			@Override
			public void onPause(View theView) {
			}
			
			// Pages are created lazily by the guide view through this callback.
			@Override
			public View onInstantiateItem(int nNo) {
				return OnCreateViewPagerItem(nNo, null);
			}

			@Override
			public int onGetItemPosition(Object obj) {
				return 0;
			}

			@Override
			public void onDestroyItem(Object obj) {
				DestroyViewPagerItem(obj);
			}
			// Each tab change deactivates the old current page and activates the new one.
			@Override
			public void onScollChanged(int nNo) {
				OnGuideScrollChanged(nNo);
			}
		});
		SetShowView(mZdyGuideView.GetShowView());
		mZdyGuideView.CleanGdTitleList();
		mZdyGuideView.CleanDynTitleList();
		if(mShowItemList != null && mShowItemList.size()!=0)
		{
			for(int i = 0; i< mShowItemList.size();i++)
			{
				mZdyGuideView.AddGdTitle(mShowItemList.get(i).mstrTitle);
			}
		}
		// Tab 0 is left to the guide view's default.
		if(mCurNo != 0)
			mZdyGuideView.SetCurrentItem(mCurNo);
		mZdyGuideView.NotifyDataSetChanged();//刷新动态ViewPager
		return mZdyGuideView.GetShowView();
	}
	public void InitState()
	{
		super.InitState();
		mCurNo = 0;
		mZdyGuideView.SetCurrentItem(mCurNo);
		mbFirstRun = true;
	}
	public void ResetColorSet()
	{
		super.ResetColorSet();
		mZdyGuideView.ResetColorSet();
	}
	protected View OnCreateViewPagerItem(int nNo,Bundle theDefaultData)
	{
		//创建子视图对象,并启动起来
		int nCurNo = -1;
		//判断当前视图是否需要调用TdxActivity
		if(mViewActivityFlag && nNo == mCurNo && mbFirstRun)
		{
			// Only the first creation of the start page passes its index; later re-creations pass
			// -1. For example, with mCurNo 2, the first build of page 2 gets 2 and any rebuild
			// gets -1.
			mbFirstRun = false;
			nCurNo = mCurNo;
		}
		//调用CreateZdyView创建出子视图
		View theView = UITdxZdyView.CreateZdyView(this,mContext, mGuideItemInfo, mShowItemList, nNo, nCurNo,theDefaultData);
		if(theView!=null){
			Object theViewBase=theView.getTag();
		}
		return theView;
	}
	protected void OnGuideScrollChanged(int nNo)
	{
		UIViewBase theViewBaseOldld = mZdyGuideView.GetCurViewBase();
		if(theViewBaseOldld != null)
		{
			theViewBaseOldld.tdxUnActivity();
		}
		UIViewBase theUiViewBase = mZdyGuideView.GetViewBase(nNo);
		if(theUiViewBase != null)
		{
			theUiViewBase.tdxActivity();
		}
	}

	protected void LoadZdyItemInfo()
	{
		// Clears the list in place, so the same list object is reused on reload.
		mShowItemList.removeAll(mShowItemList);
		mGuideItemInfo=mTdxBaseItemInfo;
		
	    // On this early return the button item infos keep any values from an earlier load.
	    if(mGuideItemInfo==null||mGuideItemInfo.mChildList==null||mGuideItemInfo.mChildList.size()==0)
		{
			return;
		}
		//获取更多按钮节点
		String szMoreBtnID = mGuideItemInfo.getRunParamValue("MoreID");
		// Button items are looked up by key in the whole frame configuration, not only among this
		// item's children.
		if(szMoreBtnID!=null&&!szMoreBtnID.isEmpty())
		{
			mMoreBtnItemInfo =myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szMoreBtnID);
		}
		//获取固定按钮节点
		String szFixBtnID = mGuideItemInfo.getRunParamValue("FixID");
		if(szFixBtnID!=null&&!szFixBtnID.isEmpty())
		{
			mFixBtnItemInfo=myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szFixBtnID);
		}
		//判断是否存有动态数据
		String szJsonInfo =  mSharedReference.getStringValue(mGuideItemInfo.mstrID);
		// Expects a JSON array of objects with "ID" and "HideFlag"; saved order decides tab order.
		// On a parse error, entries read before it are kept.
		if(szJsonInfo!=null&&!szJsonInfo.isEmpty())
		{
			try {
				JSONArray theJsonArray=new JSONArray(szJsonInfo);
				int nNum=theJsonArray.length();
				for(int i=0; i<nNum; i++)
				{
					JSONObject theJson = theJsonArray.getJSONObject(i);
					String szID =theJson.optString("ID");
					// optInt yields 0 when "HideFlag" is missing, so such entries are shown.
					int nHideFlag =theJson.optInt("HideFlag");
					myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szID);
					tdxItemInfo theChildItem=myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szID);
					if(theChildItem!=null)
					{
						theChildItem.SetHideFlag(nHideFlag);
						if(nHideFlag==0)
						{
							mShowItemList.add(theChildItem);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		//补充未隐藏的子节点
		int nTotalNum =mGuideItemInfo.mChildList.size();
		// Because saved items had their hide flags set first, the IsHideItem check here sees them.
		// For example, with saved [B shown, A hidden] and children A, B, C, the list becomes B,
		// then C, plus A only if A does not report hidden.
		for(int i=0; i<nTotalNum; i++)
		{
			tdxItemInfo theChildItem = mGuideItemInfo.mChildList.get(i);
			if(!theChildItem.IsHideItem()&&!mShowItemList.contains(theChildItem))//排除隐藏项和已添加项
			{
				mShowItemList.add(theChildItem);
			}
		}

		// The "more" item is opened by the button, so it is never a tab.
		if(mMoreBtnItemInfo!=null)
			mShowItemList.remove(mMoreBtnItemInfo);
	}

	
	public int onNotify(int nMsgID, tdxParam param,int nCtrlPtr)
	{
		switch(nMsgID)
		{
		case tdxGuideViewEx.NOTIFY_GDBTN:
			//点击更多或固定按钮
			if(mMoreBtnItemInfo!=null)//点击 更多
			{
				theZdyListViewClickProcess.onClickZdyListItem(mMoreBtnItemInfo);
			}
			// The fixed button selects the last tab; if both buttons exist, both actions run.
			if(mFixBtnItemInfo!=null)
				mZdyGuideView.SetCurrentItem(mShowItemList.size()-1);//最后一个
			break;

		// This message rebuilds the tab list and titles from configuration and saved JSON, the
		// same way InitView does.
		case 1342177428:
			//重新加载
			LoadZdyItemInfo();
			mZdyGuideView.CleanGdTitleList();
			mZdyGuideView.CleanDynTitleList();
			if(mShowItemList!=null&&mShowItemList.size()!=0)
			{
				for(int i = 0; i< mShowItemList.size();i++)
				{
					mZdyGuideView.AddGdTitle(mShowItemList.get(i).mstrTitle);
				}
			}
			mZdyGuideView.NotifyDataSetChanged();//刷新动态ViewPager
			break;
		default:
			//通知当前子视图
			UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
			if(theViewBase != null)
				theViewBase.onNotify(nMsgID, param, nCtrlPtr);
			break;
		}
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}
	public int OnParentNotify(Message msg)
	{
		UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
		if(theViewBase != null)
		{
			// Returns 1 only when the current page consumed the message.
			int nRet = theViewBase.OnParentNotify(msg);
			if(nRet == 1)
				return 1;
		}
		return 0;
	}
	public void onHqRefresh()
	{
		super.onHqRefresh();
		UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
		if(theViewBase != null)
			theViewBase.onHqRefresh();
	}
	public void tdxActivity()
	{
		super.tdxActivity();
		UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
		if(theViewBase != null)
			theViewBase.tdxActivity();
	}
	public void tdxReActivity()
	{
		super.tdxReActivity();
		UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
		if(theViewBase != null)
			theViewBase.tdxReActivity();
	}
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
		UIViewBase theViewBase = mZdyGuideView.GetCurViewBase();
		if(theViewBase != null)
			theViewBase.tdxUnActivity();
	}
	public void ExitView()
	{
		super.ExitView();
		// Only the guide view's cleanup runs here; pages are not sent ExitView one by one.
		mZdyGuideView.CleanFragment();
	}
	public void setBundleData(Bundle data)
	{
		super.setBundleData(data);
		//获取第一个子节点位置
		if(data!=null)
		{
			String strFirstItemNo = data.getString("zdytabfirstno");
			if(strFirstItemNo!=null&&!strFirstItemNo.isEmpty())
			{
				try
				{
					// A value that fails to parse leaves mCurNo unchanged.
					mCurNo = Integer.parseInt(strFirstItemNo);					
				}catch(Exception e)
				{
					
				}
			}
			mFirstItemNo = mCurNo;
			mFunId = data.getString("Funid");
		}	
	}
}
