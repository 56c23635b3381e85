package com.syvitix.jyViewV2.CfgDefine;

/**
 * The market info of an order screen.
 */
public class tdxScinfo2
{
	public tdxScinfo2()
	{
	}
}
