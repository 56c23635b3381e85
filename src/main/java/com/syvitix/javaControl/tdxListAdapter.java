package com.syvitix.javaControl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The rows of a list dialog: one text per row, from a JSON array of strings.
 */
public class tdxListAdapter extends BaseAdapter
{
	public interface OnTdxListViewListener
	{
		public void OnListViewClick(int position);
	}

	private Context mContext;
	private ArrayList<String> mItems = new ArrayList<String>();

	public tdxListAdapter(Context context, String szJsonArray)
	{
		mContext = context;
		try
		{
			JSONArray array = new JSONArray(szJsonArray);
			for (int i = 0; i < array.length(); i++)
			{
				mItems.add(array.optString(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getCount()
	{
		return mItems.size();
	}

	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int nPadding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(nPadding, nPadding, nPadding, nPadding);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setText(mItems.get(position));
		return view;
	}
}
