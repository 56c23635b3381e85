/*
 * Shows a refresh line, a hint for an empty list, and a list with a "more" footer. Taps only
 * notify the listener; requests go out through GetLmListByCurSelNo and GetMsgMoreLmList. Each
 * request carries its page number as the send mark. OnRecTqlData parses that number back to decide
 * whether to replace or append rows and to update mCurPage.
 */
package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.tdxJniBridge.JIXCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of one column's messages from the push service: the refresh line on top asks for the
 * first page again, the "more" line at the bottom for the next page; a tap or a long tap on a
 * message is reported to the listener with the message's id.
 */
public class MsgListView extends UIViewBase
{
	/**
	 * Sent with each request; an answer with exactly this many rows shows the "more" line.
	 */
	public static final int PAGE_SIZE = 10;

	public interface OnDataChangeListener
	{
		public void onListClick(int nNo, String szMsgID);

		public void onRefresh();

		public void onGetMore(int nPage);

		public void onListLongClick(int nNo, String szMsgID);
	}

	public static class MsgListInfo
	{
		public String mszMsgId = "";
		public String mszTitle = "";
		public String mszTime = "";
	}

	private static final int COLOR_TITLE = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_TIME = Color.rgb(0x99, 0x99, 0x99);

	private OnDataChangeListener mListener;
	/**
	 * Holds rows across pages; it is cleared only when a page-1 answer arrives.
	 */
	private ArrayList<MsgListInfo> mMsgList = new ArrayList<MsgListInfo>();
	private MsgAdapter mAdapter = new MsgAdapter();
	private ListView mListView;
	private TextView mRefreshView;
	private TextView mMoreView;
	private TextView mEmptyView;
	/**
	 * Last page answered; 0 until the first answer, so "more" asks for page mCurPage + 1.
	 */
	private int mCurPage = 0;

	public MsgListView(Context context)
	{
		super(context);
		int nPadding = (int) (10 * myApp.GetVRate());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mRefreshView = new TextView(context);
		mRefreshView.setGravity(Gravity.CENTER);
		mRefreshView.setPadding(nPadding, nPadding, nPadding, nPadding);
		mRefreshView.setTextColor(COLOR_TIME);
		mRefreshView.setText("点击刷新");
		mRefreshView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Without a listener the tap does nothing, and the text does not change to the
				// refreshing state either.
				if (mListener != null)
				{
					GetOnFresh();
					mListener.onRefresh();
				}
			}
		});
		layout.addView(mRefreshView);
		mEmptyView = new TextView(context);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setPadding(nPadding, nPadding, nPadding, nPadding);
		mEmptyView.setTextColor(Color.rgb(61, 118, 184));
		mEmptyView.setText("这里还没有消息");
		mEmptyView.setVisibility(View.GONE);
		layout.addView(mEmptyView);
		mListView = new ListView(context);
		mMoreView = new TextView(context);
		mMoreView.setGravity(Gravity.CENTER);
		mMoreView.setPadding(nPadding, nPadding, nPadding, nPadding);
		mMoreView.setVisibility(View.GONE);
		mMoreView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onGetMore(mCurPage + 1);
				}
			}
		});
		// A non-selectable footer sits at position mMsgList.size() and handles taps with its own
		// click listener.
		mListView.addFooterView(mMoreView, null, false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The size check keeps a footer position from indexing past the list.
				if (mListener != null && position < mMsgList.size())
				{
					mListener.onListClick(position, mMsgList.get(position).mszMsgId);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mListener != null && position < mMsgList.size())
				{
					mListener.onListLongClick(position, mMsgList.get(position).mszMsgId);
				}
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		// A height of 0 with weight 1 lets the list fill the space left under the refresh and
		// empty lines.
		layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		SetShowView(layout);
	}

	public void SetMoreTs(String szMoreTs)
	{
		mMoreView.setText(szMoreTs);
	}

	public void SetDataChangeListener(OnDataChangeListener listener)
	{
		mListener = listener;
	}

	// 显示正在刷新
	public void GetOnFresh()
	{
		mRefreshView.setText("正在刷新...");
	}

	public void ExpStopRefresh()
	{
		mRefreshView.setText("点击刷新");
	}

	// 取栏目的第一页
	public void GetLmListByCurSelNo(String szCategory)
	{
		SendListReq(szCategory, 1);
	}

	// 取栏目的下一页
	public void GetMsgMoreLmList(String szCategory)
	{
		// Two calls before an answer arrives ask for the same page, since mCurPage changes only in
		// OnRecTqlData.
		SendListReq(szCategory, mCurPage + 1);
	}

	// 发送标记是所取的页号
	private void SendListReq(String szCategory, int nPage)
	{
		try
		{
			if (MsgServiceManager.mPushService != null)
			{
				// For example, category "c" on page 2 gives {"Params":["c",2,10]}.
				String szData = new JSONObject().put("Params", new JSONArray().put(szCategory).put(nPage).put(PAGE_SIZE)).toString();
				MsgServiceManager.mPushService.SendTqlData(MsgServiceManager.TQL_MSGLIST, szData, "" + nPage, GenServiceSendID());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// Runs before the error checks, so a failed answer also restores the refresh text.
		ExpStopRefresh();
		if (nErrFlag != 0)
		{
			myApp.ToastTs(myApp.ConvertJT2FT(szResult));
			return;
		}
		if (theJIXComm.GetReturnNo() < 0)
		{
			myApp.ToastTs(theJIXComm.GetErrmsg());
			return;
		}
		// The send mark is the page number SendListReq put there; a mark that is not numeric would
		// throw NumberFormatException here.
		int nPage = Integer.parseInt(szSendMark);
		// Example: page 1 with 10 rows replaces the list; page 2 with 4 rows appends, giving 14
		// rows, and hides "more".
		if (nPage == 1)
		{
			mMsgList.clear();
		}
		int nNum = theJIXComm.GetTotalReturn();
		// Result rows are read with 1-based indexes.
		for (int i = 1; i <= nNum; i++)
		{
			theJIXComm.MoveToLine(i);
			MsgListInfo info = new MsgListInfo();
			info.mszMsgId = theJIXComm.GetItemValue("msgid");
			info.mszTitle = theJIXComm.GetItemValue("title");
			info.mszTime = theJIXComm.GetItemValue("time");
			mMsgList.add(info);
		}
		// Updated even when the page has no rows.
		mCurPage = nPage;
		// 满一页时还可能有下一页
		mMoreView.setVisibility(nNum == PAGE_SIZE ? View.VISIBLE : View.GONE);
		// The empty hint depends on the whole list, so an empty later page keeps the rows already
		// shown.
		mEmptyView.setVisibility(mMsgList.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private class MsgAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mMsgList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mMsgList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Builds a new row on every call and does not reuse convertView.
			int nPadding = (int) (10 * myApp.GetVRate());
			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(nPadding, nPadding, nPadding, nPadding);
			TextView title = new TextView(mContext);
			title.setTextColor(COLOR_TITLE);
			title.setText(mMsgList.get(position).mszTitle);
			item.addView(title);
			TextView time = new TextView(mContext);
			time.setTextColor(COLOR_TIME);
			time.setText(mMsgList.get(position).mszTime);
			item.addView(time);
			return item;
		}
	}
}
