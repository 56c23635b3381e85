/*
 * Handles a tapped IM push by reading the "Id" extra and then finishing in onCreate on both paths.
 * When no IM root view exists, it starts the main activity by class name with the id as "TQID".
 * Otherwise it marks the message updated, posts an open-view message to the app handler so the
 * chat view opens, and clears the pending notify ids. showListDialog offers the same launch path
 * as a choice among the pending notify ids.
 */
package com.syvitix.IMView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxImDataManager;

import java.util.ArrayList;

public class ImTempActivity extends Activity {
    private App app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplicationContext();
        String Id = getIntent().getStringExtra("Id");

        App.Log("XXF", "ImTempActivity === 推送im消息111111111111111:" + Id);

        // A null IM root view means the IM screen cannot be messaged yet, so the app is launched
        // through its main activity and the id travels in the intent instead.
        if (tdxImDataManager.GetIMRootView() == null)
        {
            Log.e("", "ImTempActivity === 推送im消息222222222:" + Id);
            try {
                // The activity class is looked up by name at runtime; if it is missing, the stack
                // trace is printed and the activity still finishes.
                Class c = Class
                        .forName("com.syvitix.Android.TdxAndroidActivity");
                Intent newIntent = new Intent(this, c)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.putExtra("TQID",Id);
                startActivity(newIntent);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }

            finish();
        }
        else
        {
            // The MsgType extra becomes the bundle key for the id, so the chat view receives the
            // id under whatever key the push named.
            String szMsgType = getIntent().getStringExtra("MsgType");
            tdxImDataManager.GetIMDBManager().updateMsg(String.valueOf(Id));
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("tdxItemInfo", "WDTG");
            data.putBoolean("TOAST",false);
            data.putString(szMsgType,Id);
            msg.setData(data);
            msg.what = App.MSG_OPENVIEW;
            msg.arg1 = tdxImDataManager.VIEW_IMCHAT;
            // If a chat room is already the current view, the new chat replaces it instead of
            // being pushed on top.
            if(app.GetViewManage().mCurView != null && app.GetViewManage().mCurView instanceof  IMChatRoomView)
                msg.arg2 = UIViewManage.OPEN_REPLACE;
            else
                msg.arg2 = UIViewManage.OPEN_PUSH;
            app.GetHandler().sendMessage(msg);
            // The pending notify ids are cleared once the chat has been asked to open.
            tdxImDataManager.GetNotifyTqId().clear();
            finish();
        }
    }


    private void showListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择咨询人");

        // The array is sized from the notify id list before filling, and the index of the tapped
        // item maps straight back into it in the click handler.
        final String[] tqids = new String[tdxImDataManager.GetNotifyTqId().size()];

        App.Log("XXF", "ImTempActivity === tdxImDataManager.GetNotifyTqId():" + tdxImDataManager.GetNotifyTqId() + "  ?????"
                + tdxImDataManager.GetNotifyTqId().size());
        String[] notifyTqIds = tdxImDataManager.GetNotifyTqId().toArray(
                new String[tdxImDataManager.GetNotifyTqId().size()]);
        App.Log("XXF", "ImTempActivity === notifyTqIds:" + notifyTqIds.length);
        // 准备每个列表项数据
        if (tdxImDataManager.GetNotifyTqId() != null) {
            ArrayList<String> list = tdxImDataManager.GetNotifyTqId();
            for (int i = 0; i < list.size(); i++) {
                tqids[i] = list.get(i);
            }
        }

        // 给AlertDialog指定列表
        builder.setItems(tqids, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen id is launched the same way as the no-root-view path in onCreate.
                String Id = tqids[which] + "";
                Log.e("", "ImTempActivity === 点击了推送im消息:" + Id);
                try {
                    Class c = Class.forName("com.syvitix.Android.TdxAndroidActivity");
                    Intent newIntent = new Intent(ImTempActivity.this, c).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("TQID",Id);
                    startActivity(newIntent);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }

                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
