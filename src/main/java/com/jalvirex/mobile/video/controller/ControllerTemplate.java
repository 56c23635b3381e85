/*
 * Attaches itself as click listener to registered views and, on a click, takes the host activity
 * from its context.
 */
package com.jalvirex.mobile.video.controller;

import android.app.Activity;
import android.view.View;

import com.jalvirex.mobile.account.base.ListenerControllerAdapter;

/**
 * 新控制器模板，以此为模板创建新控制器即可
 */
public class ControllerTemplate extends ListenerControllerAdapter implements View.OnClickListener {
	
	private Activity mActivity;
	
	
	@Override
	public void register( int id , View view ){
		// Only id 7974913 gets this listener; other ids are ignored.
		switch (id) {
			case 7974913:
				view.setOnClickListener(this);
				break;
			default :
				
		}
	}


	@Override
	public void onClick( View v ) {
		mActivity = (Activity)getContext();
		v.getId();
	}
}
