/*
 * Stores each parameter's value and type under the same number in two sparse arrays. Setting a
 * number again replaces both, and reading an unset number gives "" for the value and 0 for the
 * type.
 */
package com.syvitix.AndroidCore;

import android.util.SparseArray;

/**
 * Parameters of a notify: values by number, each with its type.
 */
public class tdxParam
{
	private SparseArray<String> mValues = new SparseArray<String>();
	private SparseArray<Integer> mTypes = new SparseArray<Integer>();

	public void setTdxParam(int nNo, int nType, String szValue)
	{
		mValues.put(nNo, szValue);
		mTypes.put(nNo, nType);
	}

	public String getParamByNo(int nNo)
	{
		return mValues.get(nNo, "");
	}

	public int getParamNum()
	{
		return mValues.size();
	}

	public int getParamTypeByNo(int nNo)
	{
		return mTypes.get(nNo, 0);
	}
}
