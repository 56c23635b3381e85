/*
 * Clickable span that draws link text in blue without an underline and hands clicks to the chat
 * room view when that view is on screen. A click on one special script string asks the room to
 * queue for customer service; any other text is passed to the room's notify handler.
 */
package com.syvitix.imControl;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syvitix.AndroidCore.App;
import com.syvitix.IMView.IMChatRoomView;

public class tdxUrlSpan extends ClickableSpan{
	private App myApp;
    private String mText;
    public tdxUrlSpan(App app,String text) {
        mText = text;
        myApp = app;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF0000FF);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
		if(mText.equals("javascript:$GoToKF();void(0);"))//呼叫客服
		{
			// Clicks are ignored unless the current view is an IMChatRoomView, so a link tapped
			// after leaving the room does nothing.
			if(myApp.GetViewManage().mCurView != null && myApp.GetViewManage().mCurView instanceof IMChatRoomView)
				((IMChatRoomView)myApp.GetViewManage().mCurView).SendKhEnterLineUp(4);
		}
		else
		{
			if(myApp.GetViewManage().mCurView != null && myApp.GetViewManage().mCurView instanceof IMChatRoomView)
				((IMChatRoomView)myApp.GetViewManage().mCurView).OnImChatRoomOemNotify(mText);
		}
    }
}
