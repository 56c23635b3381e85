package com.syvitix.AndroidCore;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.tdxTx.tdxTx;

/**
 * The trade processor: the trade lock, which falls after the configured idle time (JYLOCKTIME
 * minutes, 0 never) while an account is logged in, and the phone bound to the trade account.
 */
public class tdxProcessJy
{
	private App myApp;
	private boolean mbTradeLock;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mLockRunnable = new Runnable()
	{
		public void run()
		{
			if (myApp.IsJyLogin(-1))
			{
				mbTradeLock = true;
			}
		}
	};

	public tdxProcessJy(App app)
	{
		myApp = app;
	}

	// 没有登录的账户时不算锁定
	public boolean IsTradeLock()
	{
		return mbTradeLock && myApp.IsJyLogin(-1);
	}

	public void LockJy()
	{
		mbTradeLock = true;
		mHandler.removeCallbacks(mLockRunnable);
	}

	// 密码验证或重新登录后解锁，重新计时
	public void UnLockJy()
	{
		mbTradeLock = false;
		InitJyLockTime();
	}

	// 有操作时重新计算空闲时间
	public void InitJyLockTime()
	{
		mHandler.removeCallbacks(mLockRunnable);
		int nMinutes = myApp.GetQsCfgIntFrame("JYLOCKTIME", 10);
		if (nMinutes > 0 && !mbTradeLock)
		{
			mHandler.postDelayed(mLockRunnable, nMinutes * 60000L);
		}
	}

	// 当前交易会话绑定的手机
	public String GetBindPhone()
	{
		return tdxTx.mtdxTxEngine.GetJyBindPhone(myApp.QueryModuleInfo("query_curjysession", ""));
	}
}
