/*
 * Lets the user pick a file from external storage for the chat. ShowDir fills two lists side by
 * side, the File objects in mFiles and their labels in the adapter, so a tapped row index maps to
 * its file. A tapped folder refills both lists. A tapped file closes this view and hands the path,
 * the readable size and the byte count to the chat view.
 */
package com.syvitix.IMView;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvitix.AndroidCore.UIViewBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file chooser the chat opens (view 0x700B0000): the folders and files of the storage, a tap
 * on a folder opens it ("..", its parent); a tap on a file goes back to the chat and sends it as
 * "path|size|bytes".
 */
public class IMFileChooseView extends UIViewBase
{
	/**
	 * View type under which the chat view is looked up before this view closes.
	 */
	private static final int VIEW_IMCHAT = 0x70030000;

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private File mDir;
	private ArrayList<File> mFiles = new ArrayList<File>();

	public IMFileChooseView(Context context)
	{
		super(context);
		mPhoneTobBarTxt = "选择文件";
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		mListView = new ListView(context);
		mListView.setBackgroundColor(Color.WHITE);
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The index is only valid because ShowDir always adds to mFiles and the adapter
				// together.
				OnChoose(mFiles.get(position));
			}
		});
		ShowDir(Environment.getExternalStorageDirectory());
		SetShowView(mListView);
		return mListView;
	}

	private void ShowDir(File dir)
	{
		mDir = dir;
		mFiles.clear();
		mAdapter.clear();
		// No ".." row at the storage root, so the list cannot climb above it.
		if (dir.getParentFile() != null && !dir.equals(Environment.getExternalStorageDirectory()))
		{
			mFiles.add(dir.getParentFile());
			mAdapter.add("..");
		}
		// listFiles returns null for a folder that cannot be read; such a folder shows only its
		// ".." row.
		File[] files = dir.listFiles();
		if (files != null)
		{
			// Sorts by File order, which compares paths; folders and files are mixed together, and
			// folders are marked by a trailing slash.
			Arrays.sort(files);
			for (File file : files)
			{
				mFiles.add(file);
				mAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void OnChoose(File file)
	{
		if (file.isDirectory())
		{
			ShowDir(file);
			return;
		}
		// The chat view is fetched before this view closes itself.
		UIViewBase chat = myApp.GetViewManage().GetViewByType(VIEW_IMCHAT);
		ExitByGoBack();
		// Sends nothing unless that view is an IMChatRoomView. For example, a 2048-byte file is
		// sent as "<path>|2.00KB|2048".
		if (chat instanceof IMChatRoomView)
		{
			((IMChatRoomView) chat).SendFileChoose(file.getAbsolutePath() + "|" + ((IMChatRoomView) chat).GetFileSize((double) file.length()) + "|" + file.length());
		}
	}
}
