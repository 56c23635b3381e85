/*
 * Shows a JSON array of texts as list rows, one TextView per element, and getItem returns the same
 * text. Input that fails to parse gives an empty list rather than an exception.
 */
package com.syvitix.javaControl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The rows of a list dialog, given as a JSON array of texts; the listener hears which row was
 * tapped.
 */
public class tdxListAdapter extends BaseAdapter
{
	public interface OnTdxListViewListener
	{
		public void OnListViewClick(int position);
	}

	private Context mContext;
	private JSONArray mRows;

	public tdxListAdapter(Context context, String szRows)
	{
		mContext = context;
		try
		{
			mRows = new JSONArray(szRows);
		}
		catch (Exception e)
		{
			// Unparsable or null input leaves zero rows, so getCount returns 0 and the list shows
			// nothing.
			mRows = new JSONArray();
		}
	}

	@Override
	public int getCount()
	{
		return mRows.length();
	}

	@Override
	public Object getItem(int position)
	{
		return mRows.optString(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Converts 12 dp to pixels; at density 2.0 this is 24 px, and at 1.5 it is 18 px because
		// the cast truncates.
		int nPadding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		text.setPadding(nPadding, nPadding, nPadding, nPadding);
		text.setText(mRows.optString(position));
		return text;
	}
}
