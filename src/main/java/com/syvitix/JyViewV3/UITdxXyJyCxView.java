/*
 * A screen for the credit-trade queries, built around one UITdxXyJyListView that is set up
 * entirely from the frame item's run parameters. Each time the list delivers rows, the screen
 * keeps them and works out which query they belong to. The result is stored in mCurQry. A row tap
 * then uses that index to pick the matching "|"-separated label and column entries. It shows the
 * tapped row's values, one per line, in a message box.
 */
package com.syvitix.JyViewV3;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.syvitix.jyViewV2.V2JyBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The credit-trade queries: a UITdxXyJyListView set up from the run parameters of its frame item:
 * Func "ids,names" (ids and names ":"-separated), Label and Column the headers and column ids of
 * each query, "|"-separated. A row tap shows the row.
 */
public class UITdxXyJyCxView extends V2JyBaseView
{
	private UITdxXyJyListView mListView;
	private String[] mLabels = new String[0];
	private String[] mColumns = new String[0];
	private int mCurQry;
	private List<ArrayMap<Integer, String>> mRows = new ArrayList<ArrayMap<Integer, String>>();

	public UITdxXyJyCxView(Context context)
	{
		super(context);
	}

	private String RunParam(String szKey)
	{
		// With no item info every parameter reads as an empty string, so the splits below yield a
		// single empty entry.
		return mTdxBaseItemInfo == null ? "" : mTdxBaseItemInfo.getRunParamValue(szKey);
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		// Entry k of mLabels and of mColumns both describe query k, so the two must list the
		// queries in the same order.
		mLabels = RunParam("Label").split("\\|");
		mColumns = RunParam("Column").split("\\|");
		mListView = new UITdxXyJyListView(context);
		mListView.setFuncStrAndNames(RunParam("Func"));
		mListView.setLabelFuncAndNameArr(mLabels, mColumns);
		mListView.setOnGetListDataListener(new UITdxXyJyListView.OnGetListDataListener()
		{
			public void getListData(List<ArrayMap<Integer, String>> dataMapList, int qryFunc)
			{
				// 本地数据(融资标的等)的功能号为0
				mRows = dataMapList;
				// Only the ids before the first comma are matched, e.g.
				// "1114:TM_RZBD,Positions:Targets" gives ids {"1114","TM_RZBD"}.
				String[] funcs = RunParam("Func").split(",")[0].split(":");
				for (int i = 0; i < funcs.length; i++)
				{
					// A local query (function 0) matches the first id that starts with TM_;
					// otherwise the id must equal the function number as text. If nothing matches,
					// mCurQry keeps its previous value.
					if (qryFunc == 0 ? funcs[i].startsWith("TM_") : funcs[i].equals("" + qryFunc))
					{
						mCurQry = i;
						break;
					}
				}
			}
		});
		mListView.setOnListItemClickListener(new UITdxXyJyListView.OnListItemClickListener()
		{
			public void onListItemClick(int qryFunc, int position)
			{
				ShowRow(position);
			}
		});
		View view = mListView.InitView(handler, context);
		SetShowView(view);
		return view;
	}

	// 一行的各列：标题与内容
	private void ShowRow(int position)
	{
		// Ignores taps that point past the rows delivered so far.
		if (position >= mRows.size())
		{
			return;
		}
		String[] labels = mLabels[mCurQry].split(",");
		String[] columns = mColumns[mCurQry].split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++)
		{
			// Worked example: column "141:140" with label "Name/Code" gives the lines "Name <field
			// 141>" and "Code <field 140>". An id without a matching name gets an empty name.
			String[] ids = columns[i].split(":");
			String[] names = i < labels.length ? labels[i].split("/") : new String[0];
			for (int j = 0; j < ids.length; j++)
			{
				String szName = j < names.length ? names[j] : "";
				// Each id must be an integer, since it is parsed to look up the row's field.
				sb.append(szName).append(" ").append(mRows.get(position).get(Integer.parseInt(ids[j]))).append("\n");
			}
		}
		tdxMessageBox(sb.toString().trim());
	}

	@Override
	public void ExitView()
	{
		// The list view is exited before the base view.
		mListView.ExitView();
		super.ExitView();
	}
}
