/*
 * Turns an array of names into centred TextViews; the view at the selected position takes the
 * selected colour and all others take the normal colour. Width, size and colours are read on each
 * getView call, so those setters show on the next redraw, while SetSelectedNo also triggers the
 * redraw itself.
 */
package com.syvitix.javaControl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The tabs of a list header: one text per name, the selected one in its own colour.
 */
public class tdxXyJyListSwitchAdapter extends BaseAdapter
{
	private String[] mNames;
	private Context mContext;
	private int mWidth;
	/**
	 * Passed to setTextSize without a unit, so it is in scaled pixels.
	 */
	private float mTxtSize = 14;
	/**
	 * Both colours stay 0 until SetTxtColor is called.
	 */
	private int mSelColor;
	private int mNormalColor;
	/**
	 * Starts at 0, so the first name is selected until SetSelectedNo is called.
	 */
	private int mSelectedNo;

	public tdxXyJyListSwitchAdapter(String[] names, Context context)
	{
		mNames = names;
		mContext = context;
	}

	public void SetWidth(int nWidth)
	{
		mWidth = nWidth;
	}

	public void SetTxtSize(float fSize)
	{
		mTxtSize = fSize;
	}

	public void SetTxtColor(int nSelColor, int nNormalColor)
	{
		mSelColor = nSelColor;
		mNormalColor = nNormalColor;
	}

	public void SetSelectedNo(int nNo)
	{
		mSelectedNo = nNo;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return mNames.length;
	}

	public Object getItem(int position)
	{
		return mNames[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		// A width of 0 or less leaves the view's width as it was, which can be a width set earlier
		// on a reused view.
		if (mWidth > 0)
		{
			view.setWidth(mWidth);
		}
		view.setTextSize(mTxtSize);
		view.setTextColor(position == mSelectedNo ? mSelColor : mNormalColor);
		view.setText(mNames[position]);
		return view;
	}
}
