package com.syvitix.AndroidCore;

/**
 * The trade processor: the trade lock and the phone bound to the trade account.
 */
public class tdxProcessJy
{
	private App myApp;
	private boolean mbTradeLock;

	public tdxProcessJy(App app)
	{
		myApp = app;
	}

	public boolean IsTradeLock()
	{
		return mbTradeLock;
	}

	public void LockJy()
	{
		mbTradeLock = true;
	}

	public void InitJyLockTime()
	{
	}

	public String GetBindPhone()
	{
		return "";
	}
}
