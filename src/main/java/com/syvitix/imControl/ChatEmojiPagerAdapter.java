/*
 * Pages are the given views themselves. instantiateItem adds the page to the container and returns
 * it as the key, so isViewFromObject is an identity check, and destroyItem removes the view
 * without discarding it.
 */
package com.syvitix.imControl;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the emoji panel, one grid per page.
 */
public class ChatEmojiPagerAdapter extends PagerAdapter
{
	private List<View> mViews;

	public ChatEmojiPagerAdapter(List<View> views)
	{
		mViews = views;
	}

	@Override
	public int getCount()
	{
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
