package com.syvitix.AndroidCore;

import android.util.SparseArray;

/**
 * Parameters of a notify: values by number, each with its type.
 */
public class tdxParam
{
	private SparseArray<String> mValues = new SparseArray<String>();

	public void setTdxParam(int nNo, int nType, String szValue)
	{
		mValues.put(nNo, szValue);
	}

	public String getParamByNo(int nNo)
	{
		return mValues.get(nNo, "");
	}
}
