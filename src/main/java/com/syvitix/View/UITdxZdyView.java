package com.syvitix.View;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;

import java.util.ArrayList;

/**
 * Base of the views whose pages are the children of an item (frames and tab guides): a page is
 * the view the click process would open for the child, created in place instead of opened.
 */
public class UITdxZdyView extends UIViewBase
{
	protected boolean mbManageChildViewAuto = true;
	protected boolean mViewActivityFlag = false;

	public UITdxZdyView(Context context)
	{
		super(context);
	}

	@Override
	public void tdxActivity()
	{
		super.tdxActivity();
		mViewActivityFlag = true;
	}

	@Override
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
		mViewActivityFlag = false;
	}

	// 建立子项的视图；nCurNo为当前页时启动它。视图的tag为其UIViewBase
	public static View CreateZdyView(UIViewBase owner, final Context context, tdxItemInfo parentItem, ArrayList<tdxItemInfo> items, int nPos, int nCurNo, Bundle data)
	{
		tdxZdyListViewClickProcess process = new tdxZdyListViewClickProcess(context);
		process.SetOnOemCreateViewListener(new tdxZdyListViewClickProcess.OnOemCreateViewListener()
		{
			@Override
			public UIViewBase onCreateView(int viewId, Bundle data)
			{
				return UIViewManage.CreateViewBase(context, viewId, data);
			}
		});
		UIViewBase view = process.onOemClickZdyListItem(items.get(nPos), data == null ? new Bundle() : data);
		if (view == null)
		{
			return new View(context);
		}
		view.InitView(owner.GetHandler(), context);
		if (nPos == nCurNo)
		{
			view.tdxActivity();
		}
		return view.GetShowView();
	}

	protected void DestroyViewPagerItem(Object obj)
	{
		Object tag = ((View) obj).getTag();
		if (tag instanceof UIViewBase)
		{
			((UIViewBase) tag).ExitView();
		}
	}
}
