package com.syvitix.AndroidCore;

/**
 * The side menu App.GetSlidingMenu() returns; this app has none, so App returns null.
 */
public interface tdxSlidingMenu
{
	public boolean isMenuShowing();

	public void toggle();
}
