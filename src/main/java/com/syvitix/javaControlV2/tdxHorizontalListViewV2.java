/*
 * Lays adapter views side by side in one horizontal LinearLayout inside a HorizontalScrollView.
 * setAdapter registers an observer, so each data change reruns FillItems. FillItems asks the
 * adapter for each position, offering the child already at that index for reuse, swaps in any new
 * view and trims surplus children. Each child's click goes to the item-click listener with its
 * position and the adapter's item id.
 */
package com.syvitix.javaControlV2;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right, scrolling sideways: a view per adapter item, rebuilt when the
 * adapter's data change; a tap reports the item to the item-click listener.
 */
public class tdxHorizontalListViewV2 extends HorizontalScrollView
{
	private LinearLayout mItemLayout;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * A single instance is kept so that setAdapter can unregister it from the previous adapter.
	 */
	private DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			FillItems();
		}
	};

	public tdxHorizontalListViewV2(Context context, Handler handler)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		mItemLayout = new LinearLayout(context);
		mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItemLayout);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A null adapter throws here.
		mAdapter.registerDataSetObserver(mObserver);
		FillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	private void FillItems()
	{
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			// An index beyond the current children gets null, so the adapter builds a new view for
			// it.
			View old = i < mItemLayout.getChildCount() ? mItemLayout.getChildAt(i) : null;
			View item = mAdapter.getView(i, old, mItemLayout);
			if (item != old)
			{
				if (old != null)
				{
					mItemLayout.removeView(old);
				}
				mItemLayout.addView(item, i);
			}
			// Copied into a final local so that each listener keeps its own index.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (mOnItemClickListener != null)
					{
						// The AdapterView argument is always null here, so listeners can use only
						// the view, the position and the id.
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
		}
		// Example: going from 5 items to 3 removes the last two children.
		while (mItemLayout.getChildCount() > mAdapter.getCount())
		{
			mItemLayout.removeViewAt(mItemLayout.getChildCount() - 1);
		}
	}
}
