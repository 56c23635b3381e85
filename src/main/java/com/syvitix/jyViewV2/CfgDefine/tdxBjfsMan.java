package com.syvitix.jyViewV2.CfgDefine;

import java.util.ArrayList;

/**
 * The quotation modes (报价方式) an order can be placed with; the first is the default.
 */
public class tdxBjfsMan
{
	public static class tdxBjfs
	{
		public String mstrBjfsDes;
		public int mBjfsNo;

		public tdxBjfs(String szDes, int nNo)
		{
			mstrBjfsDes = szDes;
			mBjfsNo = nNo;
		}
	}

	private ArrayList<tdxBjfs> mBjfsList = new ArrayList<tdxBjfs>();

	public tdxBjfsMan()
	{
		mBjfsList.add(new tdxBjfs("限价委托", 0));
		mBjfsList.add(new tdxBjfs("市价委托", 1));
	}

	public tdxBjfs GetDefTdxBjfs()
	{
		return mBjfsList.get(0);
	}

	public ArrayList<tdxBjfs> GetBjfsList()
	{
		return mBjfsList;
	}
}
