package com.syvitix.javaControlV3;

/**
 * A trade type the broker offers, by host type (0 ordinary, 1 credit, 2 futures, 4 options).
 */
public class JyLx
{
	public int mKey;

	public JyLx(int nKey)
	{
		mKey = nKey;
	}
}
