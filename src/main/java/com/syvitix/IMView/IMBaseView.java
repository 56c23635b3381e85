/*
 * Every IM view talks to the engine's IM service the same way. Each request builds a JSON object
 * of field and value pairs and sends it with a send mark. The answer comes back through
 * OnRecTqlData, which turns the answer's function id back into the request id and the send mark
 * back into an int, then calls the subclass hook OnRecIMAns. File uploads and downloads go through
 * the engine's service call instead and come back in OnTaapiServiceRec. InitView adds the view to
 * the root view's push listeners and ExitView removes it, so the two calls come in pairs. The
 * remaining helpers cover rich-message parsing, user names and head pictures, file names and
 * copies, and toasts, notifications and sounds.
 */
package com.syvitix.IMView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxIMResourceUtil;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.IMDB.tdxImUser;
import com.syvitix.IMRootView.IMRootView;
import com.syvitix.imdatabase.DBManager;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxTx.tdxTx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Base of the IM views (the chat and the always-running root): the requests to the IM service of
 * the engine (contacts, messages, receipts, robot, queue, file upload and download), whose answers
 * come back to the requesting view by send mark; the parsing of rich messages; the users' names and
 * head pictures; notifications and sounds. A shown IM view hears the pushes the root relays.
 */
public class IMBaseView extends UIViewBase
{
	/** One item embedded in a rich message: an emoji (type 0, its number) or a picture (type 1, its file name). */
	public static class tdxIMImageInfo
	{
		/**
		 * Empty until a NAME attribute is parsed, so an item without one keeps the empty name.
		 */
		public String mImageName = "";
		/**
		 * Stays 0 (emoji) when the tag has no TYPE attribute.
		 */
		public int mType;
		/**
		 * Copied from POS as parsed; it is not checked against the length of the text.
		 */
		public int mPos;
	}

	/** A rich message: its text with one space standing for each embedded item, in order, and the items. */
	public static class tdxIMChatCont
	{
		/**
		 * The first CDATA text, or the whole input when it is not wrapped in <msg>, or empty for
		 * null input.
		 */
		private String mCont = "";
		private ArrayList<tdxIMImageInfo> mImageInfo = new ArrayList<tdxIMImageInfo>();

		public String GetCont()
		{
			return mCont;
		}

		/**
		 * True as soon as one image tag was parsed, so callers can tell rich content from plain
		 * text.
		 */
		public boolean GetContentType()
		{
			return !mImageInfo.isEmpty();
		}

		/**
		 * Returns the list itself, so a caller's changes show up in this content.
		 */
		public ArrayList<tdxIMImageInfo> GetImageInfo()
		{
			return mImageInfo;
		}
	}

	// IM服务的功能号：请求N的应答功能号为N+1
	public static final int IM_MEMBERLIST = 5720;
	public static final int IM_GROUPLIST = 5728;
	public static final int IM_SENDMSG = 5734;
	public static final int IM_RECEIPT = 5738;
	public static final int IM_QUNMSG = 5798;
	public static final int IM_QUNFILE = 5800;
	public static final int IM_ENTERLINEUP = 5874;
	public static final int IM_LEAVELINEUP = 5876;
	public static final int IM_QUERYLINEUP = 5880;
	public static final int IM_ROBOT = 5908;
	/**
	 * Name of the private preferences file that the constructor opens into sp, shared by every IM
	 * view.
	 */
	public static final String IM_PREFS = "tdxImSet";

	/**
	 * The pattern is lazy and matches across line breaks, and ParseIMXmlCont calls find once, so
	 * only the first CDATA block's text is kept.
	 */
	private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)\\]\\]>", Pattern.DOTALL);
	/**
	 * Captures the attribute text of <image ...> and <image .../> alike; the lazy group stops
	 * before the optional slash, so the slash is not part of the attributes.
	 */
	private static final Pattern IMAGE = Pattern.compile("<image\\s([^>]*?)/?>");
	/**
	 * Matches name="value" pairs, with spaces allowed around the equals sign; a value cannot hold
	 * a double quote.
	 */
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");
	/**
	 * Notification channel id, created the first time msgnotifys finds it missing.
	 */
	private static final String CHANNEL = "tdxim";

	/**
	 * When a subclass clears this before InitView, the view is not added to the root's push
	 * listeners.
	 */
	protected boolean mbAddToPushNotify = true;
	protected DBManager mImDBmanage;
	protected tdxImDataManager mImDataManage;
	protected Vibrator vibrator;
	protected SharedPreferences sp;
	protected NotificationManager nManager;
	/**
	 * Kept so that playMusic can release the previous player before it starts another one, so only
	 * one sound plays at a time.
	 */
	private MediaPlayer mPlayer;

	public IMBaseView(Context context)
	{
		super(context);
		mImDataManage = tdxImDataManager.GetIMDataManage();
		mImDBmanage = tdxImDataManager.GetIMDBManager();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		sp = context.getSharedPreferences(IM_PREFS, Context.MODE_PRIVATE);
		nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 显示的IM视图收听IMRootView转来的推送
	@Override
	public View InitView(Handler handler, Context context)
	{
		// Registers only if the root view already exists. This class registers a view only here,
		// so a view initialised before the root exists gets no pushes.
		if (mbAddToPushNotify && tdxImDataManager.GetIMRootView() != null)
		{
			tdxImDataManager.GetIMRootView().AddIMPushListerObj(this);
		}
		return super.InitView(handler, context);
	}

	@Override
	public void ExitView()
	{
		// Removes the view from the root's listeners before the base tears it down, so relayed
		// pushes stop reaching it.
		if (tdxImDataManager.GetIMRootView() != null)
		{
			tdxImDataManager.GetIMRootView().DelIMPushListerObj(this);
		}
		super.ExitView();
	}

	// 对方常在IM登录后才知道：显示时顶栏换上当前的标题
	@Override
	public void tdxActivity()
	{
		super.tdxActivity();
		if (IsInShow())
		{
			UIViewManage.CreateBarByViewBase(mContext, this);
		}
	}

	// ---------- 应答与推送 ----------

	// IM服务的应答：功能号减1即请求号，发送标记即请求时的作业数据
	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// Answers without a JIXCommon are dropped. For example, an answer with function id 5735
		// reaches OnRecIMAns as request 5734 (IM_SENDMSG), and the send mark "12" becomes job data
		// 12.
		if (theJIXComm != null)
		{
			OnRecIMAns(theJIXComm.GetFuncID() - 1, theJIXComm, Integer.parseInt(szSendMark));
		}
	}

	/**
	 * Hook for subclasses. nReqId is one of the IM_ request constants, and nJavaJobData is the
	 * send mark given to ImSendData, such as a message sequence or a line-up constant.
	 */
	protected void OnRecIMAns(int nReqId, JIXCommon aJIXComm, int nJavaJobData)
	{
	}

	/**
	 * These two push hooks do nothing here and return 0; subclasses that handle pushes override
	 * them.
	 */
	public int OnPushMsgRec(JIXCommon aJIXComm, int nPushType)
	{
		return 0;
	}

	public int OnNotifyPushMsgRec(JIXCommon aJIXComm, int nPushType)
	{
		return 0;
	}

	// 文件服务(上传tdx_tfsUpLoadEx、下载tdx_tfsDownLoad)的结果
	public void OnTaapiServiceRec(int nErrFlag, String szTaapiServiceName, String szSendJsonParam, String szAnsCont, Object objServiceInfo)
	{
	}

	/**
	 * Hook with no base behaviour; each subclass decides what the content and the flag mean.
	 */
	public void SendContent(String szContent, int nFlag)
	{
	}

	// ---------- 请求 ----------

	// 字段号与值成对给出
	private static JSONObject Fields(Object... kv)
	{
		// Reads the arguments two at a time and turns each key into a string, so Fields(5109, 3)
		// gives {"5109":3}. An odd trailing key is ignored. If a put fails, the failure is printed
		// and the pairs added so far are kept.
		JSONObject fields = new JSONObject();
		try
		{
			for (int i = 0; i + 1 < kv.length; i += 2)
			{
				fields.put(String.valueOf(kv[i]), kv[i + 1]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return fields;
	}

	// 发给IM服务，应答回到本视图；发不出去时返回负数
	protected int ImSendData(int nFuncId, JSONObject fields, int nSendMark)
	{
		// The send mark travels as its decimal string and is parsed back into an int by
		// OnRecTqlData. Passing this view makes the answer come back to it.
		return tdxTx.mtdxTxEngine.ImSendData(nFuncId, fields.toString(), String.valueOf(nSendMark), this);
	}

	// 联系人组：nType 3 投顾，1 客服
	public int ImGetContactGroupList(int nType)
	{
		// Both contact requests send the current user's tqid, which is empty when no one is logged
		// in, and use send mark 0.
		return ImSendData(IM_GROUPLIST, Fields(5080, GetSzCurrentTqId(), 5109, nType), 0);
	}

	public int ImGetContactKhontactMembEer(int nType)
	{
		return ImSendData(IM_MEMBERLIST, Fields(5080, GetSzCurrentTqId(), 5109, nType), 0);
	}

	// 内容为GBK字节的Latin-1文本；nSequence作为应答的作业数据回来
	public int ImChatContactMemberMessage(String szTqId, String szContent, int nMsgType, int nSequence)
	{
		// The sequence goes out as the send mark, so the answer's job data tells which sent
		// message it belongs to.
		return ImSendData(IM_SENDMSG, Fields(5080, szTqId, 5105, szContent, 5119, nMsgType), nSequence);
	}

	public int RobotChatContactMemberMessage(String szTqId, String szContent, int nSendMark)
	{
		// Robot questions always go out as message type 0, and the caller picks the send mark.
		return ImSendData(IM_ROBOT, Fields(5080, szTqId, 5105, szContent, 5119, 0), nSendMark);
	}

	public int ImChatContactQunMessage(String szContent, int nMsgType, int nQunId)
	{
		// Group messages use send mark 0, so their answers cannot be told apart by job data.
		return ImSendData(IM_QUNMSG, Fields(5103, nQunId, 5105, szContent, 5119, nMsgType), 0);
	}

	public int ImChatQunShareFile(String szQunId, String szByteSize, String szFileName, String szFid)
	{
		// The uploaded file's id goes in the content field, next to the file name and the byte
		// size.
		return ImSendData(IM_QUNFILE, Fields(5103, szQunId, 5105, szFid, 5081, szFileName, 5083, szByteSize), 0);
	}

	// 回执：告诉对方文件或图片已上传(类型10，群为14)，对方按szFid下载
	public int ImNotifyPictureLoad(int nType, String szTqId, String szFid, String szInnerId)
	{
		return ImSendData(IM_RECEIPT, Fields(5080, szTqId, 5124, nType, 5105, szFid, 5128, szInnerId), 0);
	}

	// 排队：nType 0 投顾，1 网上开户，2 预约开户，3 投诉建议，4 业务咨询
	public int ImGetContactKhEnterLineUp(int nType)
	{
		// Each line-up request uses its own function id as the send mark, so OnRecIMAns gets the
		// same value as both the request id and the job data.
		return ImSendData(IM_ENTERLINEUP, Fields(5143, nType), IM_ENTERLINEUP);
	}

	public int ImGetContactKhQueryLineUp(String szLineUpId, int nType)
	{
		return ImSendData(IM_QUERYLINEUP, Fields(5310, szLineUpId, 5143, nType), IM_QUERYLINEUP);
	}

	public int ImGetContactKhLeaveLineUp(String szLineUpId, int nType)
	{
		return ImSendData(IM_LEAVELINEUP, Fields(5310, szLineUpId, 5143, nType), IM_LEAVELINEUP);
	}

	// 上传：完成时root的OnTaapiServiceRec收到结果，再交给owner
	public void SendFile(String szFid, String szLocalPath, String szCallBack, IMRootView root, IMBaseView owner)
	{
		// Unlike ImSendData, the parameters use named keys (fid, local, callback) instead of field
		// numbers.
		String szParam = Fields("fid", szFid, "local", szLocalPath, "callback", szCallBack).toString();
		tdxTx.mtdxTxEngine.ImTaapiService("tdx_tfsUpLoadEx", szParam, root, owner);
	}

	// 下载到szLocalPath：完成时receiver的OnTaapiServiceRec收到结果，附带szFlag
	public void LoadFile(String szFid, String szLocalPath, String szShowPath, IMBaseView receiver, String szFlag)
	{
		// The flag is passed as the extra argument so that the receiver can tell which download
		// has finished.
		String szParam = Fields("fid", szFid, "local", szLocalPath, "show", szShowPath).toString();
		tdxTx.mtdxTxEngine.ImTaapiService("tdx_tfsDownLoad", szParam, receiver, szFlag);
	}

	// ---------- 用户 ----------

	public String GetSzCurrentTqId()
	{
		// Returns an empty string rather than null when no user is logged in, so the value can go
		// straight into request fields.
		tdxImUser user = mImDataManage.GetCurUser();
		return user == null ? "" : user.mTqId;
	}

	public String GetNCurrentTqId()
	{
		// Same empty fallback, but for the mIntTqId copy of the id.
		tdxImUser user = mImDataManage.GetCurUser();
		return user == null ? "" : user.mIntTqId;
	}

	public String GetTqToName(String szTqId)
	{
		tdxImUser user = mImDataManage.GetImUserByTqId(szTqId);
		// An unknown user falls back to the tqid itself, so the chat still has something to show
		// as the name.
		return user == null ? szTqId : user.mUserName;
	}

	// 头像：自己、联系人按其类型，不认识的按客户
	public int GetPictureId(String szTqId)
	{
		tdxImUser user = mImDataManage.GetImUserByTqId(szTqId);
		// The logged-in user may be missing from the contact lookup, so its own tqid is checked
		// against the current user separately.
		if (user == null && szTqId != null && szTqId.equals(GetSzCurrentTqId()))
		{
			user = mImDataManage.GetCurUser();
		}
		return user != null ? user.getHeadId() : tdxImUser.GetHeadIdByType(mContext, tdxImUser.TYPE_CUSTOMER);
	}

	// 收到的消息的头像：按发送者的用户类型，类型不明时按联系人
	public int DivisiveUserType(int nUserType, String szTqId)
	{
		// For example, type 3 gives the advisor head picture at once, while type 0 or below looks
		// the sender up by tqid through GetPictureId.
		return nUserType > 0 ? tdxImUser.GetHeadIdByType(mContext, nUserType) : GetPictureId(szTqId);
	}

	// ---------- 内容 ----------

	// <msg><text><![CDATA[文字]]></text><image TYPE=".." NAME=".." POS=".."/>...</msg>；不是这种格式时整个是文字
	public tdxIMChatCont ParseIMXmlCont(String szXml)
	{
		// Null input gives empty text and no items.
		tdxIMChatCont cont = new tdxIMChatCont();
		if (szXml == null)
		{
			return cont;
		}
		// Leading whitespace is ignored only for this check; plain text is kept exactly as it
		// came.
		if (!szXml.trim().startsWith("<msg>"))
		{
			cont.mCont = szXml;
			return cont;
		}
		Matcher text = CDATA.matcher(szXml);
		// Only the first CDATA block counts; without one, the text stays empty while images are
		// still collected.
		if (text.find())
		{
			cont.mCont = text.group(1);
		}
		Matcher image = IMAGE.matcher(szXml);
		// Each image tag adds one item in document order, even when none of its attributes is
		// known, and attribute names match in any case. For example, <image TYPE="1" NAME="a.jpg"
		// POS="3"/> gives type 1, name a.jpg and position 3.
		while (image.find())
		{
			tdxIMImageInfo info = new tdxIMImageInfo();
			Matcher attr = ATTR.matcher(image.group(1));
			while (attr.find())
			{
				if (attr.group(1).equalsIgnoreCase("TYPE"))
				{
					info.mType = Integer.parseInt(attr.group(2).trim());
				}
				else if (attr.group(1).equalsIgnoreCase("NAME"))
				{
					info.mImageName = attr.group(2);
				}
				else if (attr.group(1).equalsIgnoreCase("POS"))
				{
					info.mPos = Integer.parseInt(attr.group(2).trim());
				}
			}
			cont.mImageInfo.add(info);
		}
		return cont;
	}

	public String GetFileSize(double dSize)
	{
		// Two decimals in steps of 1024, with MB as the largest unit. For example, 512 gives
		// 512.00B, 2048 gives 2.00KB and 3145728 gives 3.00MB.
		DecimalFormat df = new DecimalFormat("0.00");
		if (dSize < 1024)
		{
			return df.format(dSize) + "B";
		}
		if (dSize < 1024 * 1024)
		{
			return df.format(dSize / 1024) + "KB";
		}
		return df.format(dSize / 1024 / 1024) + "MB";
	}

	// 文件的字节数，没有文件时为0
	public double GetFileSize(String szPath)
	{
		File file = new File(szPath);
		// A directory and a missing path both give 0.
		return file.isFile() ? file.length() : 0;
	}

	// 不重名的文件名：前面加上时间
	public String GetOnlyOneName(String szName)
	{
		// Adds a 17-digit timestamp, from the year down to the millisecond, in front of the given
		// name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + szName;
	}

	// 发送的图片复制到用户的图片目录
	public void CopyImages(String szSrc, String szName)
	{
		// Overwrites a file of the same name already in the picture folder.
		Copy(szSrc, mImDataManage.GetCurImageUserPath() + "/" + szName, true);
	}

	// 收到的图片还没下载时先放一个本地图片
	public void CopyLocalImages(String szSrc, String szName)
	{
		// Uses only the last path segment of szName and never replaces an existing file, so the
		// placeholder cannot overwrite a file already there.
		Copy(szSrc, mImDataManage.GetCurReceiveUserPath() + "/" + new File(szName).getName(), false);
	}

	private static void Copy(String szSrc, String szDest, boolean bReplace)
	{
		File src = new File(szSrc);
		File dest = new File(szDest);
		// Skips the copy when the source is not a regular file, when the target exists and
		// replacing is off, or when source and target are the same path (copying a file onto
		// itself).
		if (!src.isFile() || dest.exists() && !bReplace || src.getAbsolutePath().equals(dest.getAbsolutePath()))
		{
			return;
		}
		try
		{
			// Creates any missing parent folders first. Any failure is printed rather than thrown.
			dest.getParentFile().mkdirs();
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 界面文字：字符串资源im_view_string_<n>
	public String GetViewStringInfo(int nId)
	{
		// Id 5 reads im_view_string_5; a missing resource gives an empty string instead of an
		// exception.
		int nResId = tdxIMResourceUtil.getStringId(mContext, "im_view_string_" + nId);
		return nResId == 0 ? "" : mContext.getString(nResId);
	}

	// ---------- 网络、提示、通知、声音 ----------

	public boolean isConnect()
	{
		// Having no connectivity service and having no active network both count as not connected.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// nDuration 0 短，其他长
	public void SetToast(String szText, int nDuration, int nGravity)
	{
		// Any nonzero duration gives the long toast, and gravity 0 keeps the default position.
		Toast toast = Toast.makeText(mContext, szText, nDuration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		if (nGravity != 0)
		{
			toast.setGravity(nGravity, 0, 0);
		}
		toast.show();
	}

	// 应用在后台或与szTqId的聊天没有打开时要通知
	public boolean isBackground(Context context, String szTqId)
	{
		IMRootView root = tdxImDataManager.GetIMRootView();
		// Asks for a notification when the app is in the background, when there is no root view,
		// or when the open chat is not with szTqId.
		return !tdxImDataManager.IsAppForeground() || root == null || !root.IsEqualCurTalkId(szTqId);
	}

	// 应用在后台时收到的消息不标为已读
	public boolean isBackgroundUpdataBread(Context context)
	{
		return !tdxImDataManager.IsAppForeground();
	}

	// 新消息的通知：点开由ImTempActivity打开与szTqId的聊天(Bundle键szMsgType)
	public void msgnotifys(String szName, String szText, String szTqId, String szMsgType)
	{
		if (nManager == null)
		{
			return;
		}
		// A notification needs its channel to exist, so the channel is created only when it is
		// missing.
		if (nManager.getNotificationChannel(CHANNEL) == null)
		{
			nManager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(mContext, ImTempActivity.class);
		intent.putExtra("Id", szTqId);
		intent.putExtra("MsgType", szMsgType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tqid's hash serves as both the request code and the notification id. A new message
		// from the same contact therefore replaces that contact's one notification and updates its
		// intent extras.
		PendingIntent pi = PendingIntent.getActivity(mContext, szTqId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(mContext, CHANNEL)
				.setSmallIcon(tdxIMResourceUtil.getDrawableId(mContext, "im_notify"))
				.setContentTitle(szName)
				.setContentText(szText)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		nManager.notify(szTqId.hashCode(), notification);
		tdxImDataManager.AddNotifyTqId(szTqId);
	}

	// 播放声音：资源文件afd，没有时为文件szPath
	public void playMusic(String szPath, AssetFileDescriptor afd)
	{
		try
		{
			// Releases the previous player first, so an earlier sound stops before the new one
			// starts.
			if (mPlayer != null)
			{
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			if (afd != null)
			{
				mPlayer.setDataSource(afd);
			}
			else
			{
				mPlayer.setDataSource(szPath);
			}
			// prepare runs synchronously; a bad source throws here, the error is printed and
			// nothing plays.
			mPlayer.prepare();
			mPlayer.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// The descriptor is closed whether or not playback started; MediaPlayer allows this
			// once setDataSource has returned.
			if (afd != null)
			{
				afd.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
