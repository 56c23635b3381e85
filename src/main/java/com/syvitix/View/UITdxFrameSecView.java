/*
 * Hosts a configured item's children as swipeable pages in a tdxViewPager and forwards lifecycle,
 * refresh and notify calls to whichever page is current. The adapter builds each page with
 * CreateZdyView when the pager asks for it and records it in mViewManager by position, so
 * forwarding only reaches pages that currently exist. mCurNo is the shared cursor: it is set from
 * bundle data, from the trade-login choice in InitView, or from page-change events. Each page's
 * UIViewBase is read from the page view's tag. setBundleData has to run before InitView for its
 * start page and swipe setting to take effect.
 */
package com.syvitix.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControl.tdxViewPager;

public class UITdxFrameSecView extends UITdxZdyView
{
	private tdxViewPager mViewPager;
	private FrameSecPageAdapter mPageAdapter;
	private SparseArray<View> mViewManager;
	/**
	 * Index of the page that receives forwarded calls, held in step with the pager by the
	 * page-change listener.
	 */
	private int mCurNo=0;
	private boolean mIsJyFrameSec=false;	// 是否交易页
	/**
	 * Static, so every instance shares it and it keeps its value for the life of the process; it
	 * is only written while mIsJyFrameSec is true.
	 */
	private static int mJyLastSel = 0;
	private boolean mbScrollFlag = true;	// 是否可以左右滑动切换
	public UITdxFrameSecView(Context context) 
	{
		super(context);
		mViewPager=new tdxViewPager(context);
		// 不自动管理子视图
		mbManageChildViewAuto=false;
		// 管理页面视图
		mViewManager=new SparseArray<View>();
	}
	public View InitView(Handler ahandler,Context context)
	{
		super.InitView(ahandler, context);
		// mbScrollFlag is only cleared in setBundleData, so swiping stays enabled unless that ran
		// first.
		if(!mbScrollFlag){
			mViewPager.setScanScroll(false);//不可左右滑动 
		}
		SetShowView(mViewPager);
		// Deactivates the page at the old mCurNo before moving the cursor and activating the new
		// one, so at most one page is active after each switch.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {				
				View theOldView=mViewManager.get(mCurNo);
				if(theOldView!=null)
				{
					Object theViewBase=theOldView.getTag();
					if(theViewBase!=null && theViewBase instanceof UIViewBase)
						((UIViewBase)theViewBase).tdxUnActivity();
				}
				mCurNo=position;
				if(mIsJyFrameSec)	// 交易一级框架
					mJyLastSel = mCurNo;	// 保存当前选中界面
					
				View theCurView=mViewManager.get(mCurNo);
				if(theCurView!=null)
				{
					Object theViewBase=theCurView.getTag();
					if(theViewBase!=null && theViewBase instanceof UIViewBase)				
						((UIViewBase)theViewBase).tdxActivity();
				}
			}	
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mPageAdapter=new FrameSecPageAdapter();
		if(mTdxBaseItemInfo!=null && mTdxBaseItemInfo.mChildList!=null)
		{
			//通知适配器刷新界面
			mPageAdapter.notifyDataSetChanged();
		}
		mViewPager.setAdapter(mPageAdapter);
		// Only the frame whose ID is exactly "Trade" gets the login-based start page below.
		if(mTdxBaseItemInfo.mstrID.equals("Trade"))
		{
			mIsJyFrameSec = true;
			// 根据上次选中页的是否登录状态, 直接选中上次界面
			if(mJyLastSel >=0 && mJyLastSel < mTdxBaseItemInfo.mChildList.size())
			{
				tdxItemInfo theSelItemInfo = mTdxBaseItemInfo.mChildList.get(mJyLastSel);
				// For example, if children are Trade.Stock, Trade.Credit, Trade.QQ, mJyLastSel is
				// 1 and IsJyLogin(1) is true, page 1 is shown and the method returns at once.
				if((theSelItemInfo.mstrID.contains("Trade.Stock")&&myApp.IsJyLogin(0)) ||
					(theSelItemInfo.mstrID.contains("Trade.Credit")&&myApp.IsJyLogin(1)) ||
					(theSelItemInfo.mstrID.contains("Trade.QQ")&&myApp.IsJyLogin(4))		)
				{
					mCurNo = mJyLastSel;
					mViewPager.setCurrentItem(mCurNo);
					return mViewPager;
				}
				// 没有登录交易, 切换到上次选中界面
				if (!myApp.IsJyLogin(-1))	//全部没有登录
				{
					// The loop below still runs and overrides this choice if any child matches a
					// logged-in account type.
					mCurNo = mJyLastSel;
				}
			}
			
			// Picks the first child in list order whose account type is logged in, and passes that
			// type code to SetModuleActions; if QQ is at index 2 and only IsJyLogin(4) is true,
			// mCurNo becomes 2 and "4" is sent.
			for(int i=0; i<mTdxBaseItemInfo.mChildList.size(); i++)
			{
				tdxItemInfo theItemInfo = mTdxBaseItemInfo.mChildList.get(i);
				if(theItemInfo.mstrID.contains("Trade.Stock")&&myApp.IsJyLogin(0))	// 买卖
				{
					mCurNo = i;
					myApp.SetModuleActions("set_curjyzhinfo", "0", this);
					break;
				}
				else if(theItemInfo.mstrID.contains("Trade.Credit")&&myApp.IsJyLogin(1))	// 融资融券
				{
					mCurNo = i;
					myApp.SetModuleActions("set_curjyzhinfo", "1", this);
					break;
				}
				else if(theItemInfo.mstrID.contains("Trade.QQ")&&myApp.IsJyLogin(4))	// 期权
				{
					mCurNo = i;
					myApp.SetModuleActions("set_curjyzhinfo", "4", this);
					break;
				}
			}
		}
		mViewPager.setCurrentItem(mCurNo);
		// Keeps up to two pages on each side of the current one alive, so mViewManager holds the
		// current page and its neighbours.
		mViewPager.setOffscreenPageLimit(2);
		
		return mViewPager;
	}
	public void InitState()
	{
		super.InitState();
		// Posted to the handler, so it runs after the current message has been handled.
		mHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				if(mIsJyFrameSec)	// 交易界面, 只需要切换page
				{
					mViewPager.setCurrentItem(mCurNo);
					return;
				}
				for(int i=0;i<mViewManager.size();i++)
				{
				    View theView=mViewManager.valueAt(i);
					Object theViewBase=theView.getTag();
					if(theViewBase!=null && theViewBase instanceof UIViewBase)
						((UIViewBase)theViewBase).InitState();
				}
				// Non-trade frames always return to the first page after their children are reset.
				mCurNo=0;
				mViewPager.setCurrentItem(mCurNo);
			}
		});
	}
	public void ResetColorSet()
	{
		super.ResetColorSet();
		// Because getItemPosition returns POSITION_NONE, this makes the pager destroy and recreate
		// every page, which rebuilds the children with the new colours.
		mPageAdapter.notifyDataSetChanged();
		
	}
	public void onHqRefresh()
	{
		super.onHqRefresh();
		// Forwards only to the page at mCurNo; the next three methods use the same pattern, and if
		// that page has not been created nothing is forwarded.
		View theCurView=mViewManager.get(mCurNo);
		if(theCurView!=null)
		{
			Object theViewBase=theCurView.getTag();
			if(theViewBase!=null && theViewBase instanceof UIViewBase)
				((UIViewBase)theViewBase).onHqRefresh();
		}
	}
	public void tdxActivity()
	{
		super.tdxActivity();
		View theCurView=mViewManager.get(mCurNo);
		if(theCurView!=null)
		{
			Object theViewBase=theCurView.getTag();
			if(theViewBase!=null && theViewBase instanceof UIViewBase)
				((UIViewBase)theViewBase).tdxActivity();
		}
	}
	public void tdxReActivity()
	{
		super.tdxReActivity();
		View theCurView=mViewManager.get(mCurNo);
		if(theCurView!=null)
		{
			Object theViewBase=theCurView.getTag();
			if(theViewBase!=null && theViewBase instanceof UIViewBase)
				((UIViewBase)theViewBase).tdxReActivity();
		}
	}
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
		View theCurView=mViewManager.get(mCurNo);
		if(theCurView!=null)
		{
			Object theViewBase=theCurView.getTag();
			if(theViewBase!=null && theViewBase instanceof UIViewBase)
				((UIViewBase)theViewBase).tdxUnActivity();
		}
	}
	public void ExitView()
	{
		super.ExitView();
		for(int i=0;i<mViewManager.size();i++)
		{
		    View theView=mViewManager.valueAt(i);
			Object theViewBase=theView.getTag();
			if(theViewBase!=null && theViewBase instanceof UIViewBase)
				((UIViewBase)theViewBase).ExitView();
		}
	}
	public int onNotify(int nMsgID, tdxParam param,int nCtrlPtr)
	{
		switch(nMsgID)
		{
		// For this message, parameter 0 is parsed as a page index and the pager switches to it,
		// which fires the page-change listener. A non-numeric value throws NumberFormatException.
		case 1342177427:
			String szNo = param.getParamByNo(0);
			int nNo = Integer.parseInt(szNo);
			mViewPager.setCurrentItem(nNo);
			break;
		default:
			// Uses the adapter's primary view rather than mViewManager, so the target is the page
			// the pager last made primary.
			if(mPageAdapter.mCurrentView!=null)
			{
				UIViewBase theViewBase=(UIViewBase)mPageAdapter.mCurrentView.getTag();
				if(theViewBase!=null)
					theViewBase.onNotify(nMsgID, param, nCtrlPtr);
			}
			break;
		}
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}
	// 读取初始界面位置
	public void setBundleData(Bundle data)
	{
		super.setBundleData(data);
		if(data!=null)
		{
			// Falls back to page 0 when the bundle has no "firstgn" key.
			mCurNo = data.getInt("firstgn", 0);
		}
		if(mTdxBaseItemInfo!=null && mTdxBaseItemInfo.mstrTemplate!=null)
		{
			if (mTdxBaseItemInfo.mstrTemplate.equals("FrameSec2"))	// 二级框架
			{
				mbScrollFlag = false;	// 不可通过滑动切换界面
			}
		}
	}
	public int OnParentNotify(Message msg)
	{
		View theCurView=mViewManager.get(mCurNo);
		if(theCurView!=null)
		{
			Object theViewBase=theCurView.getTag();
			// Returns 1 only if the current page consumed the message; otherwise returns 0.
			int nRet=((UIViewBase)theViewBase).OnParentNotify(msg);
			if(nRet==1)
				return 1;
		}
		return 0;
	}
	public tdxItemInfo GetBaseItemInfo()
	{
		// Reports the current page's item info when a primary page is set; otherwise reports this
		// frame's own info.
		if(mPageAdapter.mCurrentView!=null)
		{
			UIViewBase theViewBase=(UIViewBase)mPageAdapter.mCurrentView.getTag();
			if(theViewBase!=null)
				return theViewBase.GetBaseItemInfo();
		}
		return super.GetBaseItemInfo();
	}
	protected class FrameSecPageAdapter extends PagerAdapter
	{
	    /**
	     * Set by setPrimaryItem and read by onNotify and GetBaseItemInfo.
	     */
	    public View mCurrentView=null;
		public FrameSecPageAdapter() 
		{
			super();
		}
		@Override
		public int getCount() 
		{
			// Returns zero pages when there is no item info or child list.
			return (mTdxBaseItemInfo!=null && mTdxBaseItemInfo.mChildList!=null) ? mTdxBaseItemInfo.mChildList.size() : 0;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
		public int getItemPosition(Object object) 
		{
	        // Makes the pager treat every existing page as changed on notifyDataSetChanged.
	        return POSITION_NONE;
	    }
		@Override
		public void destroyItem(View container, int position, Object object) 
		{
			// Removing the entry first keeps lifecycle forwarding from reaching a page that is
			// being destroyed.
			mViewManager.remove(position);
			((ViewPager) container).removeView((View)object);
			DestroyViewPagerItem(object);
		}
		@Override
		public Object instantiateItem(View container, int position) 
		{
			// Passes the current index along with the position, so the builder can tell whether
			// this page is the selected one.
			View theView=UITdxZdyView.CreateZdyView(UITdxFrameSecView.this, mContext, mTdxBaseItemInfo, mTdxBaseItemInfo.mChildList, position, mCurNo,null);
			((ViewPager) container).addView(theView);
			mViewManager.put(position, theView);
			return theView;
		}
	    @Override
	    public void setPrimaryItem(View container, int position, Object object) 
	    {
	        mCurrentView = (View)object;
	        super.setPrimaryItem(container, position, object);
	    }
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) 
		{
		}
		@Override
		public Parcelable saveState() 
		{
			return null;
		}
		@Override
		public void startUpdate(View container) 
		{
		}
		@Override
		public void finishUpdate(View container) 
		{
		}
	}
	
}
