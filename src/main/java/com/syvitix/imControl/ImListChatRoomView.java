/*
 * Touches are watched but always passed on to ListView, so scrolling works as usual. Vertical
 * movement is summed while the first row shown is the header, and on release a pull past 60dp
 * starts a refresh. mbRefreshing blocks further onRefresh calls until stopRefresh or
 * setRefreshTime.
 */
package com.syvitix.imControl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The chat list: pulled down at its top past the header it asks its listener for older messages
 * (onRefresh) until stopRefresh.
 */
public class ImListChatRoomView extends ListView
{
	public interface IXListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private TextView mHeader;
	private String mRefreshTime = "";
	private float mLastY = -1;
	private float mPulled;
	private boolean mbRefreshing;

	public ImListChatRoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.GRAY);
		mHeader.setText("下拉查看更多消息");
		// The header is added with no data and is not selectable, so taps on it are not item
		// clicks.
		addHeaderView(mHeader, null, false);
	}

	public void setXListViewListener(IXListViewListener listener)
	{
		mListener = listener;
	}

	public void stopRefresh()
	{
		mbRefreshing = false;
		mHeader.setText("下拉查看更多消息" + (mRefreshTime.isEmpty() ? "" : "(" + mRefreshTime + "更新)"));
	}

	public void setRefreshTime(String szTime)
	{
		mRefreshTime = szTime;
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		float fDensity = getResources().getDisplayMetrics().density;
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY >= 0 && getFirstVisiblePosition() == 0)
			{
				mPulled += ev.getRawY() - mLastY;
				if (!mbRefreshing)
				{
					// At density 3 the threshold is 180 pixels; moving back up subtracts, so the
					// hint can switch back.
					mHeader.setText(mPulled > PULL_DISTANCE * fDensity ? "松开查看更多消息" : "下拉查看更多消息");
				}
			}
			// mLastY is updated on every move, even away from the top, so the sum never jumps.
			mLastY = ev.getRawY();
			break;
		default:
			// Any action other than down or move ends the gesture, up and cancel alike.
			if (!mbRefreshing && mPulled > PULL_DISTANCE * fDensity && mListener != null)
			{
				mbRefreshing = true;
				mHeader.setText("正在加载...");
				mListener.onRefresh();
			}
			mLastY = -1;
			mPulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
