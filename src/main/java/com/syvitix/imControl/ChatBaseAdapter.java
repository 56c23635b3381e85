/*
 * getView builds a new row from the message on each call: a line of name and time, a coloured
 * bubble chosen by message type, and the head picture, which goes after the bubble for sent
 * messages and before it for received ones. Pictures go through the shared AsyncImageLoader. File
 * downloads, voice playback and robot questions go out through tdxImDataManager's root view and
 * the chat room. mDownloading is shared by all rows and holds the local paths whose download was
 * started.
 */
package com.syvitix.imControl;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.tdxIMResourceUtil;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.IMView.IMChatRoomView;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * The bubbles of the chat list, sent ones on the right: text with faces and links (a link to the
 * customer service enters its queue), pictures, picture with text, files (a received one is
 * downloaded by a tap), voice (played by a tap) and robot answers whose related questions are sent
 * to the robot by a tap.
 */
public class ChatBaseAdapter extends BaseAdapter
{
	private static final int COLOR_SEND = Color.rgb(0xC8, 0xEE, 0xA8);
	private static final int COLOR_RECV = Color.WHITE;
	private static final int COLOR_LINK = Color.rgb(0x1E, 0x6F, 0xD9);

	private Context mContext;
	private List<ChatMessage> mList;
	private AsyncImageLoader mImageLoader;
	private IMChatRoomView mChatRoom;
	private HashSet<String> mDownloading = new HashSet<String>();
	private int mPadding;

	public ChatBaseAdapter(Context context, List<ChatMessage> list, AsyncImageLoader loader, IMChatRoomView chatRoom)
	{
		mContext = context;
		mList = list;
		mImageLoader = loader;
		mChatRoom = chatRoom;
		// Padding of 8dp in pixels; the head picture is 5 times this (40dp) and a picture bubble
		// 15 times (120dp).
		mPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	// 下载结束(失败)时为false：下载中的文件恢复可下载
	public void isDownloadSuc(boolean bSuc)
	{
		// Every pending path is cleared, not only the failed one, because the flag carries no
		// path. Rows built afterwards show download again.
		if (!bSuc)
		{
			mDownloading.clear();
		}
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not used, so a row's state comes only from the message and mDownloading.
		ChatMessage msg = mList.get(position);
		boolean bSend = msg.getDirect() == ChatMessage.MsgDirect.SEND;
		LinearLayout row = new LinearLayout(mContext);
		row.setPadding(mPadding, mPadding, mPadding, mPadding);
		row.setGravity(bSend ? Gravity.END : Gravity.START);
		ImageView head = new ImageView(mContext);
		head.setImageResource(msg.getHeadId());
		int nHead = mPadding * 5;
		LinearLayout column = new LinearLayout(mContext);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(bSend ? Gravity.END : Gravity.START);
		TextView time = new TextView(mContext);
		time.setTextSize(11);
		time.setTextColor(Color.GRAY);
		// Only received messages with a non-empty name show the name and two spaces before the
		// time.
		time.setText((bSend || msg.getName() == null || msg.getName().isEmpty() ? "" : msg.getName() + "  ") + msg.getTime());
		column.addView(time);
		View bubble = Bubble(msg, bSend);
		bubble.setBackgroundColor(bSend ? COLOR_SEND : COLOR_RECV);
		bubble.setPadding(mPadding, mPadding, mPadding, mPadding);
		column.addView(bubble);
		// Zero width with weight 1 lets the column take whatever space the head picture leaves in
		// the row.
		LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		columnParams.setMargins(mPadding, 0, mPadding, 0);
		if (bSend)
		{
			row.addView(column, columnParams);
			row.addView(head, new LinearLayout.LayoutParams(nHead, nHead));
		}
		else
		{
			row.addView(head, new LinearLayout.LayoutParams(nHead, nHead));
			row.addView(column, columnParams);
		}
		return row;
	}

	private View Bubble(ChatMessage msg, boolean bSend)
	{
		String szContent = msg.getContent() == null ? "" : msg.getContent();
		switch (msg.getType())
		{
		case IMAGE:
			return Picture(szContent);
		case PICTEXT:
		{
			// "a.jpg|hello" shows picture a.jpg above hello. With no bar, the whole content is the
			// path and the text is empty.
			int nBar = szContent.indexOf('|');
			LinearLayout layout = Column();
			layout.addView(Picture(nBar < 0 ? szContent : szContent.substring(0, nBar)));
			layout.addView(Text(nBar < 0 ? "" : szContent.substring(nBar + 1)));
			return layout;
		}
		case FILE:
			// A plain split drops trailing empty fields, so FileBubble checks the field count.
			return FileBubble(szContent.split("\\|"), bSend);
		case SOUND:
			return Sound(szContent);
		case ROBOT:
			// A limit of -1 keeps trailing empty fields, so "answer||1. q*|" still gives four
			// parts.
			return Robot(szContent.split("\\|", -1));
		default:
			return Text(szContent);
		}
	}

	private LinearLayout Column()
	{
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	// 文字：表情显示为图片；<a href>为链接，点击交给tdxUrlSpan
	private TextView Text(String szText)
	{
		TextView text = new TextView(mContext);
		text.setTextColor(Color.BLACK);
		// Only text with an anchor is parsed as HTML; faces become pictures only in the other
		// branch.
		if (szText.contains("<a "))
		{
			Spanned html = Html.fromHtml(szText, Html.FROM_HTML_MODE_LEGACY);
			SpannableStringBuilder ssb = new SpannableStringBuilder(html);
			for (URLSpan span : ssb.getSpans(0, ssb.length(), URLSpan.class))
			{
				int nStart = ssb.getSpanStart(span);
				int nEnd = ssb.getSpanEnd(span);
				ssb.removeSpan(span);
				// Each URLSpan is swapped for a tdxUrlSpan over the same range, so a tap goes to
				// tdxUrlSpan with the link's URL.
				ssb.setSpan(new tdxUrlSpan((App) mContext.getApplicationContext(), span.getURL()), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			text.setText(ssb);
			text.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			text.setText(ChatEmojiUtil.getInstace(mContext).getExpressionString(mContext, szText));
		}
		return text;
	}

	private ImageView Picture(String szPath)
	{
		ImageView image = new ImageView(mContext);
		int nSize = mPadding * 15;
		image.setLayoutParams(new LinearLayout.LayoutParams(nSize, nSize));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageLoader.LoadImage(szPath, image, tdxIMResourceUtil.getDrawableId(mContext, "im_picture_default"));
		return image;
	}

	// 文件：名字和大小；收到的文件没有本地文件时点击下载
	private View FileBubble(final String[] info, boolean bSend)
	{
		LinearLayout layout = Column();
		layout.addView(Text(info[0] + (info.length > 1 ? "  " + info[1] : "")));
		final TextView state = new TextView(mContext);
		state.setTextColor(COLOR_LINK);
		layout.addView(state);
		// Sent files, and received entries with fewer than four fields, get no download state.
		if (bSend || info.length < 4)
		{
			state.setText("已发送");
			return layout;
		}
		// An existing local file takes precedence over the pending set, so a finished download
		// shows as done even while its path is still in mDownloading.
		if (new File(info[3]).isFile())
		{
			state.setText("已下载");
		}
		else if (mDownloading.contains(info[3]))
		{
			state.setText("下载中...");
		}
		else
		{
			state.setText("下载");
			state.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The path is recorded before the request, so rows rebuilt during the download
					// keep showing it as pending. Dropping the listener stops a second request
					// from this bubble.
					mDownloading.add(info[3]);
					state.setText("下载中...");
					state.setOnClickListener(null);
					tdxImDataManager.GetIMRootView().LoadFile(info[2], info[3], info[3], tdxImDataManager.GetIMRootView(), "file");
				}
			});
		}
		return layout;
	}

	// 语音：发出的为文件名(在用户的图片目录)，收到的为路径；点击播放
	private View Sound(String szContent)
	{
		// Content with a slash is taken as a full path; a bare file name is looked up in the
		// user's picture directory.
		final String szPath = szContent.contains("/") ? szContent : tdxImDataManager.GetIMDataManage().GetCurImageUserPath() + "/" + szContent;
		TextView text = Text("语音 ▶");
		text.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Existence is checked at tap time, because the file may appear after the row was
				// built.
				if (new File(szPath).isFile())
				{
					tdxImDataManager.GetIMRootView().playMusic(szPath, null);
				}
				else
				{
					mChatRoom.ToastTs("语音文件不存在");
				}
			}
		});
		return text;
	}

	// 机器人：回答、引导语、相关问题(点击发给机器人)、结束语
	private View Robot(String[] parts)
	{
		LinearLayout layout = Column();
		layout.addView(Text(parts[0]));
		if (parts.length > 1 && !parts[1].isEmpty())
		{
			layout.addView(Text(parts[1]));
		}
		if (parts.length > 2)
		{
			for (String szItem : parts[2].split("\\*"))
			{
				if (szItem.isEmpty())
				{
					continue;
				}
				// The number prefix is stripped only for sending: "1. fees" is shown as is but
				// sends "fees".
				final String szQues = szItem.replaceFirst("^\\d+\\.\\s*", "");
				TextView item = Text(szItem);
				item.setTextColor(COLOR_LINK);
				item.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						mChatRoom.sendRobotReq(szQues);
					}
				});
				layout.addView(item);
			}
		}
		if (parts.length > 3 && !parts[3].isEmpty())
		{
			layout.addView(Text(parts[3]));
		}
		return layout;
	}
}
