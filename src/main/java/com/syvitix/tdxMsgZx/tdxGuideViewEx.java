/*
 * Builds its layout in the constructor and hands it out through GetShowView. Titles collected
 * through the Add methods appear only after NotifyDataSetChanged, which rebuilds the title strip
 * and has the pager re-create its pages. Pages come from the listener's onInstantiateItem and are
 * stored by position in mPageViews, so GetViewBase can read the UIViewBase held in a page's tag.
 * The listener must be set before the pager creates pages, because the adapter calls it without a
 * null check. mCurItem drives the colours of the title strip.
 */
package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;

import java.util.ArrayList;

/**
 * Tabs over pages: a strip of fixed then dynamic titles with an optional more/fixed button (id
 * gdbtn, which notifies the owner with 0x5000008C), and a pager whose pages the listener builds.
 */
public class tdxGuideViewEx
{
	/**
	 * Sent to the owner's onNotify with null and 0.
	 */
	public static final int NOTIFY_GDBTN = 0x5000008C;

	public interface tdxGuideViewAdpterListener
	{
		public View onInstantiateItem(int nNo);

		public void onDestroyItem(Object obj);

		public int onGetItemPosition(Object obj);

		public void onStart(View theView);

		public void onPause(View theView);

		public void onScollChanged(int nNo);
	}

	private static final int COLOR_TAB = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_TAB_SEL = Color.rgb(0xD0, 0x21, 0x2B);

	private Context mContext;
	private UIViewBase mOwner;
	private tdxGuideViewAdpterListener mListener;
	private LinearLayout mShowView;
	private LinearLayout mTitleLayout;
	private TextView mGdBtn;
	private ViewPager mViewPager;
	private GuidePagerAdapter mAdapter = new GuidePagerAdapter();
	private ArrayList<String> mGdTitleList = new ArrayList<String>();
	private ArrayList<String> mDynTitleList = new ArrayList<String>();
	/**
	 * Page views keyed by pager position; an entry exists only while its page is instantiated.
	 */
	private SparseArray<View> mPageViews = new SparseArray<View>();
	/**
	 * -1 means the page count follows the number of titles; a value of 0 or more overrides it.
	 */
	private int mDynPageNum = -1;
	private int mCurItem = 0;

	public tdxGuideViewEx(Context context)
	{
		mContext = context;
		// 10 dp, converted to pixels with the screen density.
		int nPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mShowView = new LinearLayout(context);
		mShowView.setOrientation(LinearLayout.VERTICAL);
		FrameLayout header = new FrameLayout(context);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		mTitleLayout = new LinearLayout(context);
		scroll.addView(mTitleLayout);
		header.addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mGdBtn = new TextView(context);
		mGdBtn.setId(R.id.gdbtn);
		mGdBtn.setText("更多");
		mGdBtn.setPadding(nPadding, nPadding, nPadding, nPadding);
		mGdBtn.setBackgroundColor(Color.WHITE);
		mGdBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (mOwner != null)
				{
					mOwner.onNotify(NOTIFY_GDBTN, null, 0);
				}
			}
		});
		// The FrameLayout lays the button over the right end of the scrolling title strip.
		header.addView(mGdBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
		mShowView.addView(header);
		mViewPager = new ViewPager(context);
		// ViewPager requires a view id, and generateViewId supplies a unique one.
		mViewPager.setId(View.generateViewId());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// The listener is called before mCurItem changes, so GetCurViewBase inside
				// onScollChanged still returns the previous page.
				if (mListener != null)
				{
					mListener.onScollChanged(position);
				}
				mCurItem = position;
				ShowTitleSel();
			}
		});
		mShowView.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void SetOwner(UIViewBase owner)
	{
		mOwner = owner;
	}

	public void SetTdxGuideViewAdpterListener(tdxGuideViewAdpterListener listener)
	{
		mListener = listener;
	}

	public View GetShowView()
	{
		return mShowView;
	}

	public void SetNoMoreBtn()
	{
		mGdBtn.setVisibility(View.GONE);
	}

	public void SetFixBtnType()
	{
		// Only makes the button visible again; its text is set through SetFixBtnText.
		mGdBtn.setVisibility(View.VISIBLE);
	}

	public void SetFixBtnText(String szText)
	{
		mGdBtn.setText(szText);
	}

	public void SetMoreBtnText(String szText)
	{
		mGdBtn.setText(szText);
	}

	public void SetDynPageNum(int nNum)
	{
		// Takes effect at the next NotifyDataSetChanged, through getCount.
		mDynPageNum = nNum;
	}

	public void CleanGdTitleList()
	{
		mGdTitleList.clear();
	}

	public void CleanDynTitleList()
	{
		mDynTitleList.clear();
	}

	public void AddGdTitle(String szTitle)
	{
		mGdTitleList.add(szTitle);
	}

	public void AddDynTitle(String szTitle)
	{
		mDynTitleList.add(szTitle);
	}

	public void SetCurrentItem(int nNo)
	{
		// setCurrentItem fires onPageSelected only when the page changes; setting the value and
		// colouring here also covers the case where the page stays the same.
		mCurItem = nNo;
		mViewPager.setCurrentItem(nNo);
		ShowTitleSel();
	}

	// 重建标题栏并刷新页面
	public void NotifyDataSetChanged()
	{
		mTitleLayout.removeAllViews();
		// Fixed titles come first and dynamic titles after them, so a title's index is its page
		// number.
		ArrayList<String> titles = new ArrayList<String>(mGdTitleList);
		titles.addAll(mDynTitleList);
		int nPadding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++)
		{
			final int nNo = i;
			TextView title = new TextView(mContext);
			title.setText(titles.get(i));
			title.setPadding(nPadding, nPadding, nPadding, nPadding);
			title.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					SetCurrentItem(nNo);
				}
			});
			mTitleLayout.addView(title);
		}
		// Because getItemPosition returns POSITION_NONE, the pager destroys and re-creates every
		// page.
		mAdapter.notifyDataSetChanged();
		// Example: current item 4 when the count drops to 3 falls back to 0.
		if (mCurItem >= mAdapter.getCount())
		{
			mCurItem = 0;
		}
		mViewPager.setCurrentItem(mCurItem);
		ShowTitleSel();
	}

	private void ShowTitleSel()
	{
		// Every child is a TextView, since NotifyDataSetChanged adds only TextViews.
		for (int i = 0; i < mTitleLayout.getChildCount(); i++)
		{
			((TextView) mTitleLayout.getChildAt(i)).setTextColor(i == mCurItem ? COLOR_TAB_SEL : COLOR_TAB);
		}
	}

	public void ResetColorSet()
	{
		ShowTitleSel();
	}

	public UIViewBase GetCurViewBase()
	{
		return GetViewBase(mCurItem);
	}

	public UIViewBase GetViewBase(int nNo)
	{
		View view = mPageViews.get(nNo);
		// Null when the page is not instantiated or its tag is not a UIViewBase.
		return view != null && view.getTag() instanceof UIViewBase ? (UIViewBase) view.getTag() : null;
	}

	// 销毁所有页面
	public void CleanFragment()
	{
		// The views stay in the pager's container; only the listener is told and the map is
		// cleared.
		for (int i = 0; i < mPageViews.size(); i++)
		{
			if (mListener != null)
			{
				mListener.onDestroyItem(mPageViews.valueAt(i));
			}
		}
		mPageViews.clear();
	}

	private class GuidePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// Example: 2 fixed and 3 dynamic titles with -1 give 5 pages; SetDynPageNum(4) gives 4
			// pages with 5 titles still shown.
			return mDynPageNum >= 0 ? mDynPageNum : mGdTitleList.size() + mDynTitleList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// A null listener throws here.
			View view = mListener.onInstantiateItem(position);
			container.addView(view);
			mPageViews.put(position, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the entry only if it is still this page, since a replacement at the same
			// position may already have been stored during a refresh.
			if (mPageViews.get(position) == object)
			{
				mPageViews.remove(position);
			}
			container.removeView((View) object);
			mListener.onDestroyItem(object);
		}
	}
}
