/*
 * Runs one chat screen that serves a one-to-one chat, a group chat, or a robot and
 * customer-service queue flow, chosen by mOtherTqId, mQunId and mViewType. setBundleData stores
 * the target, and InitView then reads it to inflate the layout, load history from mImDBmanage into
 * chatMessageList and wire the send, emoji, attachment and hold-to-talk controls, so the bundle
 * has to be applied before InitView for the right history to appear. Outgoing items are written to
 * the database, appended to chatMessageList for ChatBaseAdapter to show, and sent through
 * base-class calls; mHashJobData maps each send sequence number to its timestamp so OnRecIMAns can
 * report a failed send. Incoming data arrives through OnNotifyPushMsgRec, OnRecTqlData,
 * OnTaapiServiceRec and onNotify. UI updates from other threads go through handler, and queue
 * polling runs on KfLineUpHandler.
 */
package com.syvitix.IMView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.AndroidCore.tdxIMResourceUtil;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.IMDB.tdxImGroup;
import com.syvitix.IMDB.tdxImUser;
import com.syvitix.IMRootView.IMRootView;
import com.syvitix.imControl.AsyncImageLoader;
import com.syvitix.imControl.ChatBaseAdapter;
import com.syvitix.imControl.ChatEmoji;
import com.syvitix.imControl.ChatEmojiPagerAdapter;
import com.syvitix.imControl.ChatEmojiUtil;
import com.syvitix.imControl.ChatMessage;
import com.syvitix.imControl.ImFreshDialogView;
import com.syvitix.imControl.ImListChatRoomView;
import com.syvitix.imControl.SoundMeter;
import com.syvitix.imControl.UserToPing;
import com.syvitix.imdatabase.tdxImMsg;
import com.syvitix.javaControl.tdxTextView;
import com.syvitix.tdxJniBridge.JIXCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatRoomView extends IMBaseView implements ImListChatRoomView.IXListViewListener {

	/**
	 * 聊天室
	 * 
	 */
	protected LinearLayout mLayout = null;

	/**
	 * Holds the recording hint views; it is inflated apart from mLayout because it becomes the
	 * content of the PopupWindow that LyTextView shows while a voice clip is being recorded.
	 */
	protected LinearLayout mSoundRecord = null;

	/**
	 * Delay in milliseconds between two queue-status requests made by KfLineUpHandler while
	 * qurey_msg stays true.
	 */
	private static final long QUERYLINEUPTIME = 3000;
	/**
	 * The what code KfLineUpHandler reacts to; removeMessages with this code cancels the next
	 * pending poll.
	 */
	private static final int QUERYLINEUP_MSG = 100;

	/**
	 * The what code that makes handler refresh the adapter and scroll to the last row, used when a
	 * push or a download callback has changed chatMessageList off the UI path.
	 */
	private static final int MSG_IMCHATROOMVIEW_UPDATA = 1001;

	/**
	 * Set in InitView from its argument; it is cast to Activity for startActivityForResult and
	 * setContentView, so it has to be an Activity.
	 */
	private Context mContext;

	private ImListChatRoomView lvContent;

	/**
	 * Public so other views can reach the list adapter; it is built over chatMessageList and
	 * receives this view as its last constructor argument.
	 */
	public ChatBaseAdapter adapter;

	/**
	 * Created in InitView; it handles the refresh code above, 1 to show the banner text in
	 * msg.obj, 0 to hide the banner, and 273 to scroll after a panel has been toggled.
	 */
	public Handler handler;

	private AsyncImageLoader asyncImageLoader;

	private ImageView btnImage;

	private ImageView btnCamera;

	private ImageView btnFile;
	/**
	 * Send button; the TextWatcher on etInput shows it only while the input holds text, swapping
	 * it with the voice button.
	 */
	private Button btnSend;

	private InputMethodManager imm;

	private Button btnEmoji;// 表情按钮
	private Button btnAdd;// 多功能按钮

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on CAMERA and
	 * IMAGE, and SendContent treats any flag other than these two as a file.
	 */
	private static final int CAMERA = 9; // 拍照

	private static final int IMAGE = 10; // 图库

	/**
	 * Used by SendFileChoose so SendContent takes its file branch.
	 */
	private static final int FILE = 11;

	private EditText etInput;
	private LinearLayout llEmoji;
	private LinearLayout llAdd;

	private ViewPager vpEmoji;// 表情区域

	private LinearLayout llVpDot;// 表情原点容器

	private List<View> emojiViewList;// 表情页面集合

	private List<ImageView> dotIvList;// 表情原点集合

	/**
	 * The list that adapter displays; every change here has to be followed by notifyDataSetChanged
	 * on the UI thread for the list view to match.
	 */
	public List<ChatMessage> chatMessageList;
	private ChatEmojiPagerAdapter emojiPagerAdapter;
	private List<BaseAdapter> emojiBaseAdapterList;
	/**
	 * True while the emoji panel is open; the emoji and add buttons each clear the other's flag
	 * and hide the other panel, so at most one panel is open after a click.
	 */
	private boolean flagEmoji = false;
	private boolean flagAdd = false;
	private FrameLayout mContentFrameLayout = null;
	/**
	 * Index of the emoji page showing in vpEmoji; the grid click listener uses it, not the loop
	 * index, to find the tapped emoji.
	 */
	private int currentPage = 0;// 当前页

	private ImageView img1;

	private ImageView sc_img1;

	private View rcChat_popup;
	private LinearLayout del_re;
	private ImageView volume;
	private LinearLayout nine_con;

	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_tooshort;
	private ImageView mBtnVibrate;
	private TextView mBtnVibrateTextView;
	private ImageView mBtnYy = null;

	private LyTextView lyText;
	private TextView mBtn_Textview;

	private TextView mMessages = null;
	/**
	 * Background loop that drains mListMessages into the banner; ExitView interrupts it, which
	 * ends the loop through the InterruptedException handlers.
	 */
	private Thread mThread;
	private SoundMeter mSensor;
	/**
	 * True while the too-short hint is showing, so the 150 ms delayed switch to the recording hint
	 * does not override it.
	 */
	private boolean isShosrt = false;
	private int flag = 1; // 录音状态: 1 空闲, 2 录音中
	/**
	 * Created when the view is constructed, so its callbacks run on that thread's looper; it
	 * carries the recording delays, the volume poll and the delayed history load.
	 */
	private Handler mHandler = new Handler();
	/**
	 * SystemClock.uptimeMillis values taken at press and release; their difference is the clip
	 * length, and startVoiceT also names the clip file.
	 */
	private long startVoiceT, endVoiceT;

	private tdxImUser mOtherUser = null;
	/**
	 * "-1" means no one-to-one target and "robot" means the robot chat; most actions check these
	 * two values before doing anything.
	 */
	private String mOtherTqId = "-1";
	/**
	 * -1 means no group; a group chat is recognised by mQunId being set while mOtherTqId stays
	 * "-1".
	 */
	private int mQunId = -1;
	private boolean mIsGrChatRoom = true;
	private PopupWindow menuWindow = null;
	/**
	 * Count of pull-to-refresh loads; onRefresh multiplies it by 10 to get the record offset for
	 * the next older page.
	 */
	private int mLoadTimes = 0;
	private String filePath = "";
	/**
	 * Remote id of the last uploaded file or picture; OnTaapiServiceRec passes it to
	 * ImNotifyPictureLoad once the upload finishes.
	 */
	private String strFid = "";
	/**
	 * 10 for one-to-one uploads and 14 for group pictures; with 14 the upload callback also passes
	 * mSzInnerId.
	 */
	private int mTsxxFlag = 10; // 图片回执消息类型
	private String mSzInnerId = ""; // 文件内部id

	/**
	 * Cleared when a recording starts and set again when it is sent or the too-short hint ends, so
	 * a second press during that time only shows a toast.
	 */
	private boolean mMediaButtonFlag = true;
	private String voiceName;// 语音文件名称
	private long startVibrate = 0;
	private boolean mBackKey = false; // 录音中标记
	private boolean mstrLock = false; // 机器人 聊天 锁,避免连续发送
	private int kfZuType = 1;// 排队类型默认为 1 网上开户
	private String mLineUpID = ""; // 排队后唯一编号,当用户离开时需要标记已排队状态

	private boolean qurey_msg = false;// 标记查询排队数据,当请求离开排队时停止.

	/**
	 * Keeps the view type given at InitView so the login callback can tell a robot screen from
	 * others after mOtherTqId has been reset.
	 */
	private int mCurViewType = 0;

	/**
	 * Placeholder with a tap-to-refresh text, added to mContentFrameLayout in place of the list
	 * when no chat target is known.
	 */
	private LinearLayout mExLayout = null;
	private tdxTextView mExTextView = null;

	/**
	 * Read from the bundle key "TOAST"; tdxActivity shows the waiting toast once and clears it.
	 */
	private boolean mZxToast = false;
	
	/**
	 * Chooses the branch the login listener runs: true opens a seat chat for mOtherTqId once users
	 * are loaded, false refreshes this screen.
	 */
	private boolean mFromImChatRoomView = false;

	/**
	 * Sets the defaults that InitView relies on: the title, the top bar class, the send-job map
	 * and the banner queue, then closes the sliding menu if it is open and fills the queue type
	 * tables.
	 */
	public IMChatRoomView(Context context) {
		super(context);
		mPhoneTobBarTxt = "聊天室";
		mTopBarClass = "com.syvitix.toolbar.UIPhoneTopBarImV2"; // 自定义的TOPBAR界面
		mHashJobData = new HashMap<Integer, String>();
		mListMessages = new ArrayList<String>();
		if ((myApp.GetSlidingMenu() != null)
				&& (myApp.GetSlidingMenu().isMenuShowing())) {
			myApp.GetSlidingMenu().toggle();
		}
		InitKhEnterLineUpType(); // 初始化排队类型
	}

	/**
	 * Builds the whole screen and returns mLayout; it must run after setBundleData because it
	 * reads mOtherTqId and mQunId to pick the history, the title and the placeholder.
	 */
	@Override
	public View InitView(Handler aHandler, Context context) {

		super.InitView(aHandler, context);

		// The robot screen looks up the "robot" user; if that user is not loaded yet the id falls
		// back to "-1", so the controls refuse to act and the refresh placeholder appears until
		// the login listener resolves the user again.
		if (mViewType == JYVIEWID_ROBOT) { // 针对智能客服特殊处理,聊天类型问题.

			mOtherTqId = "robot";
			mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);
			if (mOtherUser != null) {
				mPhoneTobBarTxt = mOtherUser.mUserName;
			} else {
				mOtherTqId = "-1";
			}
		} else { // 非智能客服
			// Every other screen uses its own title and a different top bar class, and takes the
			// title from the target user when one is found.
			mbUseZdyTitle = true;
			SetTopBarClassName("com.syvitix.toolbar.UIPhoneTopBarV2");
			mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);
			if (mOtherUser != null) {
				mPhoneTobBarTxt = mOtherUser.mUserName;
			}
		}
		// Copies mViewType so the login callback can still detect the robot screen.
		mCurViewType = mViewType;
		mContext = context;
		// 实例化各种对象
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				tdxIMResourceUtil.getLayoutId(mContext, "im_chat"), null);

		mSoundRecord = (LinearLayout) LayoutInflater.from(context).inflate(
				tdxIMResourceUtil.getLayoutId(mContext, "im_chat_sound_record"), null);
		nine_con = (LinearLayout) mLayout
				.findViewById(tdxIMResourceUtil.getId(mContext, "nine_con"));

		volume = (ImageView) mSoundRecord.findViewById(tdxIMResourceUtil.getId(
				mContext, "volume"));
		rcChat_popup = mSoundRecord.findViewById(tdxIMResourceUtil.getId(mContext,
				"rcChat_popup"));

		mContentFrameLayout = (FrameLayout) mLayout
				.findViewById(tdxIMResourceUtil.getId(mContext, "im_chat_framelayout"));
		voice_rcd_hint_rcding = (LinearLayout) mSoundRecord
				.findViewById(tdxIMResourceUtil.getId(mContext, "voice_rcd_hint_rcding"));
		voice_rcd_hint_loading = (LinearLayout) mSoundRecord
				.findViewById(tdxIMResourceUtil.getId(mContext, "voice_rcd_hint_loading"));
		voice_rcd_hint_tooshort = (LinearLayout) mSoundRecord
				.findViewById(tdxIMResourceUtil.getId(mContext, "voice_rcd_hint_tooshort"));

		mSensor = new SoundMeter();

		mBtnYy = (ImageView) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"ivyy"));
		mMessages = (TextView) mLayout.findViewById(tdxIMResourceUtil.getId(
				mContext, "tvMessages"));
		asyncImageLoader = new AsyncImageLoader();
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		chatMessageList = new ArrayList<ChatMessage>();

		// Runs on the thread that calls InitView, so timers and background threads post here
		// rather than touch views directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_IMCHATROOMVIEW_UPDATA:
					IMChatRoomView.this.adapter.notifyDataSetChanged();// 更新UI
					// Selecting the last index keeps the newest message in sight after the data
					// set grows.
					lvContent.setSelection(lvContent.getCount() - 1); // 下拉到底部预览最新信息
					break;
				case 1:
					if (mMessages.getVisibility() != View.VISIBLE) {
						mMessages.setVisibility(View.VISIBLE);
					}
					mMessages.setText(msg.obj + "");
					break;
				case 0:
					if (mMessages.getVisibility() != View.GONE) {
						mMessages.setVisibility(View.GONE);
					}
					break;
				case 273:
					lvContent.setSelection(lvContent.getBottom());
					break;

				}

			}
		};
		// 表情栏
		llEmoji = (LinearLayout) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"llFace"));
		llAdd = (LinearLayout) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"llAdd"));
		mBtn = (ImageView) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"btnFile"));
		mBtn_Textview = (TextView) mLayout.findViewById(tdxIMResourceUtil.getId(
				mContext, "btnFile_textview"));
		// mQunId is already set by setBundleData, so a group chat relabels the file entry here.
		if (mQunId != -1) {
			mBtn_Textview.setText("群文件");
		}
		// 输入框
		etInput = (EditText) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"etInput"));

		// 表情按钮
		btnEmoji = (Button) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"btnFace"));
		btnEmoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no target the panel is not opened, because sends would have nowhere to go.
				if (mOtherTqId.equals("-1")) {
					ToastTs("数据异常,暂时无法调用改功能");
					return;
				}
				// The keyboard is hidden first so it does not share the screen with the panel
				// being opened.
				imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);

				if (!flagEmoji) {
					llEmoji.setVisibility(View.VISIBLE);
					flagEmoji = true;
				} else {
					llEmoji.setVisibility(View.GONE);
					flagEmoji = false;
				}
				flagAdd = false;
				llAdd.setVisibility(View.GONE);

				// The Timer runs on its own thread, so it sends code 273 through handler; the 200
				// ms delay lets the panel layout change settle before the list scrolls.
				new Timer().schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(273);
					}
				}, 200);
			}
		});
		// 多功能按钮

		btnAdd = (Button) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"btnAdd"));
		// Mirrors the emoji button: toggles the add panel and always closes the emoji panel.
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOtherTqId.equals("-1")) {
					ToastTs("数据异常,暂时无法调用改功能");
					return;
				}
				imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
				if (!flagAdd) {
					llAdd.setVisibility(View.VISIBLE);
					if (mQunId != -1) {
					}
					flagAdd = true;
				} else {
					llAdd.setVisibility(View.GONE);
					flagAdd = false;
				}

				flagEmoji = false;
				llEmoji.setVisibility(View.GONE);

				new Timer().schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(273);
					}
				}, 200);
			}
		});

		// 按住说话
		lyText = new LyTextView(mContext);
		lyText.setText("按住说话");
		lyText.setGravity(Gravity.CENTER);
		lyText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		nine_con.addView(lyText);

		// 语音按钮
		mBtnYy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the robot chat the voice button does nothing.
				if (mOtherTqId.equals("robot")) {

				} else {
					if (mOtherTqId.equals("-1")) {
						ToastTs("数据异常,暂时无法调用改功能");
						return;
					}
					// btn_vocie true means voice mode is showing; a click swaps back to the text
					// input and focuses it, otherwise it hides the text controls and both panels
					// and shows the hold-to-talk bar at full width.
					if (btn_vocie) {
						btnEmoji.setVisibility(View.VISIBLE); // 设置表情按钮显示
						btnAdd.setVisibility(View.VISIBLE); // 设置多功能按钮显示
						etInput.setVisibility(View.VISIBLE); // 设置输入框按钮显示
						etInput.requestFocus();
						nine_con.setVisibility(View.GONE);

						btn_vocie = false;
						mBtnYy.setImageResource(tdxIMResourceUtil.getDrawableId(
								mContext, "chatting_setmode_msg_btn"));
					} else {
						btnEmoji.setVisibility(View.GONE); // 隐藏表情按钮
						btnAdd.setVisibility(View.GONE); // 隐藏多功能按钮
						etInput.setVisibility(View.GONE); // 隐藏输入框
						llAdd.setVisibility(View.GONE);
						nine_con.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) nine_con.getLayoutParams();
						lps.width = LinearLayout.LayoutParams.MATCH_PARENT;

						if (llEmoji.isShown()) {
							llEmoji.setVisibility(View.GONE);
							flagEmoji = false;
						}

						mBtnYy.setImageResource(tdxIMResourceUtil.getDrawableId(
								mContext, "chatting_setmode_voice_btn"));
						btn_vocie = true;
					}
				}
			}
		});
		// Returning false lets the touch reach LyTextView.onTouchEvent, where the recording logic
		// lives.
		lyText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 监听
		etInput.setOnTouchListener(new View.OnTouchListener() {
			// Touching the input closes both panels before forcing the keyboard; returning false
			// lets the EditText still place the cursor.
			public boolean onTouch(View v, MotionEvent event) {
				flagEmoji = false;
				llEmoji.setVisibility(View.GONE);
				flagAdd = false;
				llAdd.setVisibility(View.GONE);
				imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);

				new Timer().schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(273);
					}
				}, 200);
				return false;
			}
		});
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty input shows the voice button, any text shows the send button, so
				// exactly one of the two is visible after each edit.
				if (s.length() == 0) {
					btnSend.setVisibility(View.GONE);
					mBtnYy.setVisibility(View.VISIBLE);
				} else {
					mBtnYy.setVisibility(View.GONE);
					btnSend.setVisibility(View.VISIBLE);
				}
				/**
				 * 最多5行
				 */
				if (etInput.getLineCount() > MAXLINES) {

					String str = s.toString();
					int cursorStart = etInput.getSelectionStart();
					int cursorEnd = etInput.getSelectionEnd();
					if (cursorStart == cursorEnd && cursorStart < str.length()
							&& cursorStart >= 1) {// 避免在不同光标位置出现超出字符时光标跳动
						str = str.substring(0, cursorStart - 1)
								+ str.substring(cursorStart);
					} else {
						str = str.substring(0, s.length() - 1);
					}

					etInput.setText(str);
					etInput.setSelection(etInput.getText().length());
				}
			}
		});
		lvContent = (ImListChatRoomView) mLayout.findViewById(tdxIMResourceUtil.getId(
				mContext, "lvContent"));
		// This view is the pull-to-refresh listener, so onRefresh loads older history.
		lvContent.setXListViewListener(this); // 监听滑动请求
		lvContent.setSelector(android.R.color.transparent); // 点击时不显示背景
		lvContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard; returning false keeps scrolling working.
				imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
				return false;
			}
		});
		adapter = new ChatBaseAdapter(mContext, chatMessageList, asyncImageLoader,
				this);
		lvContent.setAdapter(adapter);
		lvContent.setSelection(lvContent.getCount() - 1); // 自动下拉到最新点

		// One-to-one history is queried for the current user and the peer, then updateMsg is
		// called with the peer id; group history is queried by group id. The robot chat loads no
		// history.
		if (!mOtherTqId.equals("-1")) {
			if (!mOtherTqId.equals("robot")) {
				if (mImDataManage.GetCurUser() != null) {
					List<tdxImMsg> mListPtoPRecord = mImDBmanage
							.query(String.valueOf(mImDataManage.GetCurUser().mTqId),
									String.valueOf(mOtherTqId), String.valueOf(0), 1);
					chatMessageList.addAll(ShowPtoPRecord(mListPtoPRecord));
					mImDBmanage.updateMsg(mOtherTqId);
				}
			}
		} else {
			if (mQunId != -1) {
				List<tdxImMsg> mListQunRecord = mImDBmanage
						.query(GetSzCurrentTqId(), String.valueOf(mQunId),
								String.valueOf(1), 0);
				chatMessageList.addAll(ShowPtoQRecord(mListQunRecord));
				mImDBmanage.updateMsg(String.valueOf(mQunId));
			}
		}
		// The robot greeting ends with "|||" so it has the four '|' separated fields (content,
		// start, items, end) that robot replies built in OnRecTqlData also carry.
		if (mOtherTqId.equals("robot")) {
			btnEmoji.setVisibility(View.GONE);
			btnAdd.setVisibility(View.GONE);
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String msgDate = dateFormat.format(new Date());
			String robotData = "您好，我是小招机器人，很高兴为您服务|||";
			ChatMessage msg = new ChatMessage(CHATMESSAGETAG,
					"",
					mImDataManage.GetImUserByTqId(mOtherTqId).getHeadId(),
					msgDate, ChatMessage.MsgType.ROBOT,
					ChatMessage.MsgDirect.RECV, "", robotData,
					ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
			chatMessageList.add(msg);
		}

		// Registers the current target with the root view; ExitView calls UnsetCurTalkId to undo
		// it.
		tdxImDataManager.GetIMRootView().SetCurTalkId(mOtherTqId);
		adapter.notifyDataSetChanged();
		lvContent.setSelection(lvContent.getCount() - 1); // 自动下拉到最新点
		// 表情选择栏
		vpEmoji = (ViewPager) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"vpFace"));
		emojiViewList = new ArrayList<View>();
		emojiBaseAdapterList = new ArrayList<BaseAdapter>();

		// One GridView page per emoji list from ChatEmojiUtil, each with its own adapter,
		// collected into emojiViewList for the pager.
		for (int i = 0; i < ChatEmojiUtil.getInstace(mContext).emojiLists.size(); i++) {
			GridView view = new GridView(mContext);
			final List<ChatEmoji> data = ChatEmojiUtil.getInstace(mContext).emojiLists
					.get(i);
			BaseAdapter adapter = new BaseAdapter() {
				LayoutInflater inflater = LayoutInflater.from(mContext);

				@Override
				public int getCount() {
					return data.size();
				}

				@Override
				public Object getItem(int position) {
					return data.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ChatEmoji emoji = (ChatEmoji) getItem(position);
					ViewHolder holder = null;
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = inflater.inflate(tdxIMResourceUtil.getLayoutId(mContext,
								"im_item_face"), null);
						holder.iv_face = (ImageView) convertView
								.findViewById(tdxIMResourceUtil.getId(mContext,
										"item_iv_face"));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// The delete key shows its own icon without a background, entries with no
					// description render as empty cells, and other entries tag the image with the
					// emoji.
					if (emoji.getrID() == tdxIMResourceUtil.getDrawableId(mContext,
							"emoji_delete_normal")) {// 删除按钮
						convertView.setBackgroundDrawable(null);
						holder.iv_face.setImageResource(emoji.getrID());
					} else if (TextUtils.isEmpty(emoji.getDesc())) {
						convertView.setBackgroundDrawable(null);
						holder.iv_face.setImageDrawable(null);
					} else {
						holder.iv_face.setTag(emoji);
						holder.iv_face.setImageResource(emoji.getrID());
					}
					return convertView;
				}

				class ViewHolder {
					public ImageView iv_face;
				}
			};
			view.setAdapter(adapter); // 先把每个个性表情动画填充进去
			emojiBaseAdapterList.add(adapter);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long position) {
				}
			});
			// Seven columns per page; the stretch mode spreads them over the full width.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			// A tap on the delete key removes a whole emoji code when the character before the
			// caret is "]": for "hi[ab]" with the caret at 6, the matching "[" is at 2 and
			// characters 2 to 6 go, leaving "hi". Otherwise one character is removed, and nothing
			// happens at caret 0.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					ChatEmoji emoji = ChatEmojiUtil.getInstace(mContext).emojiLists
							.get(currentPage).get(position);
					if (emoji.getrID() == tdxIMResourceUtil.getDrawableId(mContext,
							"emoji_delete_normal")) {// 删除按钮
						int selection = etInput.getSelectionStart();
						String text = etInput.getText().toString();
						if (selection > 0) {
							String lastChar = text.substring(selection - 1, selection);
							if ("]".equals(lastChar)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								etInput.getText().delete(start, end);
							} else {
								etInput.getText().delete(selection - 1,
										selection);
							}
						}
					} else {
						// addFace may return null, in which case nothing is appended.
						SpannableString spannableString = ChatEmojiUtil
								.getInstace(mContext).addFace(mContext,
										emoji.getrID(), emoji.getDesc());
						if (spannableString != null) {
							etInput.append(spannableString);
						}
					}
				}
			});
			emojiViewList.add(view);
		}
		emojiPagerAdapter = new ChatEmojiPagerAdapter(emojiViewList);
		vpEmoji.setAdapter(emojiPagerAdapter);

		llVpDot = (LinearLayout) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"llVpDot"));
		dotIvList = new ArrayList<ImageView>();
		// One dot per emoji page, 8 by 8 with 10 px side margins; the first dot starts selected to
		// match page 0.
		for (int i = 0; i < ChatEmojiUtil.getInstace(mContext).emojiLists.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(tdxIMResourceUtil.getDrawableId(mContext,
					"chat_dot_normal"));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			llVpDot.addView(imageView, layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(tdxIMResourceUtil.getDrawableId(
						mContext, "chat_dot_selected"));
			}
			dotIvList.add(imageView);
		}

		// Keeps currentPage in step with the pager and highlights only the dot at the selected
		// index.
		vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				for (int index = 0; index < dotIvList.size(); index++) {
					if (position == index) {
						dotIvList
								.get(index)
								.setBackgroundResource(
										tdxIMResourceUtil
												.getDrawableId(
														mContext,
														"chat_dot_selected"));
					} else {
						dotIvList
								.get(index)
								.setBackgroundResource(
										tdxIMResourceUtil
												.getDrawableId(mContext,
														"chat_dot_normal"));
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		btnSend = (Button) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"btnSend"));
		// Text send: refuses empty text and the "-1" target, converts emoji through getDealString,
		// checks the network, stores a database row for non-robot chats, sends, records the send
		// time under the sequence number and appends the message locally.
		btnSend.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// 文本信息发送
				String msgContent = etInput.getText().toString();
				Log.d("XXF", "===文本发送内容=" + msgContent);
				final String msgLoaclDel = msgContent;
				if (msgContent.length() == 0)
					return;
				SimpleDateFormat dateFormat = null;
				String msgDate = null;
				ChatMessage msg = null;
				if (mOtherTqId.equals("-1")) { // 当ID为-1时代表查询目标客服处理中，禁止发信息
					ToastTs("数据异常,暂时无法发送...");
					return;
				}
				// getDealString returns text and a type joined by '|'; field 1 is the type, and
				// type "1" replaces the content with field 0, which is then sent unwrapped.
				String szReturnContent = ChatEmojiUtil.getInstace(mContext)
						.getDealString(mContext, msgContent);
				String[] szArrayReturnContent;
				String szContentType;
				Log.d("XXF", "===文本发送内容特殊处理之后=" + msgContent);
				szArrayReturnContent = szReturnContent.split("\\|");
				szContentType = szArrayReturnContent[1];
				Log.d("XXF", "===文本发送内容特殊处理之后=111"
						+ szArrayReturnContent[0]);
				// Content format 2 marks a text message in the database row and in the send call.
				int nMessageType = 2;
				if (szContentType.equals("1")) {

					msgContent = szArrayReturnContent[0];
				}
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				msgDate = dateFormat.format(new Date());

				if (!mOtherTqId.equals("-1")) {

					// The network check comes before the database write, so no row is stored for a
					// message that could not be sent.
					if (!isConnect()) { // 网络连接
						SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
						return;
					}

					if (!mOtherTqId.equals("robot")) {
						tdxImMsg mtdxImMsg = new tdxImMsg(
								GetSzCurrentTqId(),
								String.valueOf(mOtherTqId), msgDate,
								String.valueOf(0), nMessageType,
								msgContent.length(), msgContent, 0, "1", 0); // 发送IM信息
						mImDBmanage.add(mtdxImMsg); // 添加数据库记录
					}

					// Encoding as GBK and decoding the bytes as ISO-8859-1 maps each byte to one
					// char, so the native side can recover the GBK bytes unchanged.
					try {
						Log.d("XXF", "===文本发送内容特殊处理之后=111"
								+ new String(msgContent.getBytes("GBK"),
										"8859_1"));
						if (mOtherTqId.equals("robot")) // 针对机器人特殊优化
						{
							// mstrLock blocks a second robot question until OnRecTqlData clears it
							// on a reply or an error.
							if (!mstrLock) {
								msg = new ChatMessage(CHATMESSAGETAG, "robot",
										GetPictureId(GetSzCurrentTqId()), msgDate,
										ChatMessage.MsgType.TEXT,
										ChatMessage.MsgDirect.SEND, "", msgLoaclDel,
										ChatMessage.MsgCheck.CHECKED,
										GetNCurrentTqId());
								RobotChatContactMemberMessage("robot", new String(
										msgContent.getBytes("GBK"), "8859_1"),
										IM_ROBOT);
							} else {
								ToastTs("小i上次还未回答,避免连续多次发送");
								return;
							}
							mstrLock = true;

						} else {

							msg = new ChatMessage(
									CHATMESSAGETAG,
									"",
									GetPictureId(GetSzCurrentTqId()),
									msgDate,
									ChatMessage.MsgType.TEXT,
									ChatMessage.MsgDirect.SEND, "",
									msgLoaclDel,
									ChatMessage.MsgCheck.CHECKED,
									GetNCurrentTqId());

							String nNewMsgContent = new String(
									msgContent.getBytes("GBK"), "8859_1");
							// Content of type "1" goes out as it is; anything else is wrapped in
							// the XML text envelope by DelTextContent.
							ImChatContactMemberMessage(
									String.valueOf(mOtherTqId),
									szContentType.equals("1") ? nNewMsgContent :
											DelTextContent(nNewMsgContent), nMessageType, mMessageSendSequence);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// OnRecIMAns receives this sequence number back and uses the stored time to
					// find the database row of a failed send.
					mHashJobData.put(mMessageSendSequence, msgDate);
					mMessageSendSequence++;

				} else {
					if (mQunId != -1) {

						if (!isConnect()) { // 网络连接
							SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
							return;
						}

						tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),
								String.valueOf(mQunId), msgDate,
								String.valueOf(1), nMessageType,
								msgContent.length(), msgContent, 0, "1", 0); // 发送IM群信息

						mImDBmanage.add(mtdxImMsg); // 添加数据库记录
						msg = new ChatMessage(CHATMESSAGETAG, mImDataManage
								.GetCurUser().mUserName,
								GetPictureId(GetSzCurrentTqId()), msgDate,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.SEND, "", msgLoaclDel,
								ChatMessage.MsgCheck.CHECKED,
								GetNCurrentTqId());
						try {
							ImChatContactQunMessage(
									DelTextContent(new String(
											msgContent.getBytes("GBK"), "8859_1")),
									nMessageType, mQunId);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
				Log.d("XXF", "===文本发送时间=" + msgDate);
				// The local bubble is added right after sending, without waiting for the server
				// answer.
				chatMessageList.add(msg);
				adapter.notifyDataSetChanged();

				EditText etInput = (EditText) mLayout
						.findViewById(tdxIMResourceUtil.getId(mContext, "etInput"));
				// 设置内容
				etInput.setText("");
				// Scrolls after the cleared input has re-laid out the bar.
				new Timer().schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(273);
					}
				}, 200);
			}
		});

		// 选择图片
		btnImage = (ImageView) mLayout.findViewById(tdxIMResourceUtil.getId(
				mContext, "btnImage"));
		btnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picked image comes back in onActivityResult under IMAGE.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) mContext).startActivityForResult(intent, IMAGE);
			}
		});
		// 选择拍照
		btnCamera = (ImageView) mLayout.findViewById(tdxIMResourceUtil.getId(
				mContext, "btnCamera"));
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured photo comes back in onActivityResult under CAMERA as a thumbnail
				// bitmap.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				((Activity) mContext).startActivityForResult(intent, CAMERA);
			}
		});

		// 选择文件
		btnFile = (ImageView) mLayout.findViewById(tdxIMResourceUtil.getId(mContext,
				"btnFile"));
		btnFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 区分是个人还是群发送文件

				// Opens the file folder view with the peer id for a one-to-one chat or the group
				// id otherwise.
				if (!mOtherTqId.equals("-1")) {
					Bundle data = new Bundle();
					data.putString("tqid", mOtherTqId);
					SendMessage(1879769088, data); // 显示个人文件夹
				} else {
					Bundle data = new Bundle();
					data.putInt("qunid", mQunId);
					SendMessage(1879769088, data); // 显示群文件夹
				}
			}
		});

		
		// Banner loop: when the queue is empty it asks handler to hide the banner if it is visible
		// and checks again after 1 s; otherwise it shows the first entry, removes it and keeps it
		// up for 2 s, so three queued texts take about 6 s.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (mListMessages.size() == 0) {
						if (mMessages.getVisibility() != View.GONE) {
							Message message = new Message();
							message.obj = "";
							message.what = 0;
							handler.sendMessage(message);
						}
						try {
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
					Message message = new Message();
					message.obj = mListMessages.get(0);
					message.what = 1;
					handler.sendMessage(message);
					mListMessages.remove(0);
					try {
						Thread.currentThread().sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});

		mThread.start();
		
		// With no target the list is hidden and a tap-to-refresh placeholder takes its place until
		// the login listener removes it.
		if (mOtherTqId.equals("-1")) { //将聊天内容替换为刷新
			lvContent.setVisibility(View.GONE); //先隐藏掉信息列表
			mExLayout = new LinearLayout(mContext);
			mExLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mExLayout.setLayoutParams(Params);
			LinearLayout.LayoutParams TextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextViewParams.gravity = (Gravity.CENTER);
			mExTextView = new tdxTextView(mContext,1);
			mExTextView.setTextSize(myApp.GetNormalSize());
			mExTextView.setText("轻触屏幕,刷新数据");
			mExTextView.setTextColor(Color.rgb(142, 142, 142));
			mExLayout.addView(mExTextView, TextViewParams);
			mContentFrameLayout.addView(mExLayout);
			
			mExLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					// A tap retries the login callback only while no customer-service user is
					// loaded.
					if(tdxImDataManager.GetIMRootView().GetZxkfAllImUserNum()<=0)
					{
						tdxImDataManager.GetIMRootView().SetUIYhtLoginSMCallBack();
					}
				}
			});
			if(mViewType == JYVIEWID_ROBOT)		// 智能客服去掉表情和功能按钮
			{
				btnEmoji.setVisibility(View.GONE);
				btnAdd.setVisibility(View.GONE);
			}
		}
		
		SetShowView(mLayout);
		// The login listener has to be registered before the login request below, so its answer
		// reaches this screen.
		SetLoginLintener();
		// Robot and seat-chat screens start a login request when no customer-service user is
		// loaded yet.
		if((mViewType == JYVIEWID_ROBOT) ||
		  (mViewType == JYVIEWID_KFCHAT)) // 添加针对智能客服连接
		{	
			if(tdxImDataManager.GetIMRootView().GetZxkfAllImUserNum()<=0)
			{
				tdxImDataManager.GetIMRootView().SetUIYhtLoginSMCallBack();
			}
		}
		return mLayout;
	}

	/**
	 * @说明	监听登录回调,执行选择
	 */
	private void SetLoginLintener()
	{
		// Registers the callback that the root view runs when IM login data arrives; it either
		// opens the seat chat or refreshes this screen.
		tdxImDataManager.GetIMRootView().SetOnGetImLoginListener(new IMRootView.OnImLoginListener() {
			@Override
			public void onGetImLogin() {
				App.Log("XXF","数据完成回调："+mOtherTqId +" "+mFromImChatRoomView);
				if(mFromImChatRoomView)
				{
					// With users loaded, an unknown target gets a placeholder group 111 and user
					// with the target id so the seat chat can open; ExitView removes group 111
					// again.
					if(tdxImDataManager.GetIMRootView().GetZxkfAllImUserNum()>0)
					{
						tdxImUser mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);//看是否有目标用户
						if(mOtherUser == null)
						{
							tdxImGroup aImGroup = new tdxImGroup(111, "坐席", 0,0); // 添加组信息
							mImDataManage.AddImGroup(aImGroup); // 添加组到组列表
							mImDataManage.AddImGroup(111,aImGroup);
							tdxImUser aImUser = new tdxImUser(mOtherTqId, "坐席",0, 1, 111, "110", "",UserToPing.getPinYinHeadChar("坐席"), mContext);// 没有目标用户时生成一个用于聊天
							aImGroup.AddUser(aImUser); // 添加用户到组
							mImDataManage.AddImUser(mOtherTqId, aImUser); // 添加用户到用户列表
						}
						Bundle data = new Bundle();
						data.putString("tqid", mOtherTqId);
						data.putString("tdxItemInfo", "WDTG");
						// Replaces this screen with the seat chat view for mOtherTqId.
						SendReplaceMessage(JYVIEWID_KFCHAT,data);
					}else
					{
						if(mExTextView != null)
						{
							mExTextView.setText("获取数据错误,请稍后重试!");
						}
						// With no users after login the target is reset to "-1", so the controls
						// stay disabled.
						mOtherTqId = "-1";
						btnEmoji.setVisibility(View.GONE);
						btnAdd.setVisibility(View.GONE);
					}
				}else
				{
					if(tdxImDataManager.GetIMRootView().GetZxkfAllImUserNum()<=0)
					{
						if(mExTextView != null)
						{
							mExTextView.setText("暂无客服,轻触屏幕,刷新数据");
						}
					}
					
					// 机器人界面在登录数据返回后重新获取机器人用户
					if(mCurViewType == JYVIEWID_ROBOT)
					{
						// The robot user may only exist after login, so it is looked up again
						// here; if still missing the target stays "-1".
						mOtherTqId = "robot";
						mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);
						if (mOtherUser != null) {
							mPhoneTobBarTxt = mOtherUser.mUserName;
						} else {
							mOtherTqId = "-1";
						}
					}
					if(mOtherTqId.equals("robot")) //机器人聊天界面
					{
						btnEmoji.setVisibility(View.GONE);
						btnAdd.setVisibility(View.GONE);
					}
					// Once a target is known the placeholder is removed and the list shown;
					// tdxReActivity then adds the robot greeting when the target is the robot.
					if (!mOtherTqId.equals("-1")) {
						if(mExLayout != null)
						{
							mContentFrameLayout.removeView(mExLayout);
						}
						lvContent.setVisibility(View.VISIBLE);
					}

					tdxReActivity();
				}
			}
		});
	}
	/**
	 * 点对群显示历史记录
	 */
	public List<ChatMessage> ShowPtoQRecord(List<tdxImMsg> mListQunRecord) {

		List<ChatMessage> tempMessageList = new ArrayList<ChatMessage>();// 临时集合

		for (int i = mListQunRecord.size() - 1; i >= 0; i--) {
			tdxImMsg mtdxImMsgs = mListQunRecord.get(i);
			String szCurrUser = GetSzCurrentTqId();

			String szTime = mtdxImMsgs.GetTime(); // 信息发送时间
			String szOtherTqid = mtdxImMsgs.GetFromTqId();

			String szContent = mtdxImMsgs.GetContent(); // 信息内容
			String szName = szOtherTqid;
			String isRead = mtdxImMsgs.GetIsRead();

			// The sender's display name is used only when the sender is a known user; otherwise
			// the raw id is shown.
			tdxImUser user = mImDataManage.GetImUserByTqId(szOtherTqid);
			if (user != null) {
				szName = GetTqToName(szOtherTqid);
			}
			int nFlag = mtdxImMsgs.GetFlag();
			// ParseIMXmlCont splits the stored XML into text and image items; GetContentType is
			// true when items are present.
			tdxIMChatCont aIMChatCont = ParseIMXmlCont(szContent);
			String szTextContent = aIMChatCont.GetCont();

			ChatMessage msgs = null;
			
			if(aIMChatCont.GetContentType())
			{
				ArrayList<tdxIMImageInfo> mArrayImageInfoList = aIMChatCont
						.GetImageInfo();

				// The type of the first item decides whether a message the user sent is shown as
				// text (0) or as an image.
				int nFaceOImage = mArrayImageInfoList.get(0).mType;
				String imageTag;
				for (int begin = 0; begin < mArrayImageInfoList.size(); begin++) {
					tdxIMImageInfo mImageInfo = mArrayImageInfoList.get(begin);
					String szImageName = mImageInfo.mImageName;
					int nType = mImageInfo.mType;
					int mPos = mImageInfo.mPos;
					if (nType == 0) { // 表情
						// An emoji index n is looked up as page n / PAGESIZE, slot n % PAGESIZE;
						// with a page size of 20, index 45 is page 2, slot 5.
						ChatEmoji emoji = ChatEmojiUtil.getInstace(mContext).emojiLists.get(Integer.parseInt(szImageName)/ChatEmojiUtil.PAGESIZE)
				    			.get(Integer.parseInt(szImageName)%ChatEmojiUtil.PAGESIZE);
						// Each emoji item replaces the next space placeholder in the text, in
						// order.
						szTextContent = szTextContent.replaceFirst(" ", ChatEmojiUtil
								.getInstace(mContext)
								.addFace(mContext, emoji.getrID(), emoji.getDesc())
								.toString());
					} else if (nType == 1) { // 图片
						
						imageTag = "[" + szImageName + "]";
					}
				}
				szContent = szTextContent;
				// Flag 0 with the sender equal to the current user marks a message this user sent.
				if (nFlag == 0 && szOtherTqid.equals(szCurrUser)) {

					if (nFaceOImage == 0) { // 文本信息
						msgs = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), szTime,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.SEND, "", szContent,
								ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					} else {

						int npos = mArrayImageInfoList.get(0).mImageName
								.lastIndexOf("}");

						// Strips the braces from the stored image name and points to the current
						// user's image folder.
						String szImageName = mArrayImageInfoList.get(0).mImageName
								.replaceFirst("\\{", "").replaceFirst("\\}", "");
						String szImagePath = tdxImDataManager.GetIMDataManage()
								.GetCurImageUserPath()
								+ "/" + szImageName;
						Log.d("TAG", "==显示群聊天信息==" + szImagePath + "   "
								+ szImageName);

						msgs = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), szTime,
								ChatMessage.MsgType.IMAGE,
								ChatMessage.MsgDirect.SEND, "", szImagePath,
								ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					}
				} else {
					String szImageName = mArrayImageInfoList.get(0).mImageName;
					String szImagePath = tdxImDataManager.GetIMDataManage()
							.GetCurReceiveUserPath()
							+ "/" + szImageName;
					// A text of at most one character is only the placeholder, so the message is a
					// plain image; longer text makes a PICTEXT message with content "path|text".
					if (szTextContent.length() <= 1) {
						msgs = new ChatMessage(CHATMESSAGETAG, szName,
								GetPictureId(szOtherTqid), szTime,
								ChatMessage.MsgType.IMAGE,
								ChatMessage.MsgDirect.RECV, "", szImagePath,
								ChatMessage.MsgCheck.CHECKED, szOtherTqid);

					}
					if (szTextContent.length() > 1) {
						String content = szImagePath + "|" + szTextContent;
						msgs = new ChatMessage(CHATMESSAGETAG, szName,
								GetPictureId(szOtherTqid), szTime,
								ChatMessage.MsgType.PICTEXT,
								ChatMessage.MsgDirect.RECV, "", content,
								ChatMessage.MsgCheck.CHECKED, szOtherTqid);

					}
				}
			}else
			{
				if (nFlag == 0 && szOtherTqid.equals(szCurrUser)) {

					msgs = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), szTime,
							ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.SEND, "", szContent,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());

				} else {
				
					msgs = new ChatMessage(CHATMESSAGETAG, szName,
							GetPictureId(szOtherTqid), szTime,
							ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.RECV, "", szContent,
							ChatMessage.MsgCheck.CHECKED, szOtherTqid);

				}
			}
			tempMessageList.add(msgs);// 将历史记录添加到临时集合中
		}
		return tempMessageList;
	}

	/**
	 * 点对点显示历史记录
	 */

	public List<ChatMessage> ShowPtoPRecord(List<tdxImMsg> mListPtoPRecord) {
		List<ChatMessage> tempMessageList = new ArrayList<ChatMessage>();
		for (int i = mListPtoPRecord.size() - 1; i >= 0; i--) {

			tdxImMsg mtdxImMsgs = mListPtoPRecord.get(i);
			String szTime = mtdxImMsgs.GetTime(); // 信息发送时间
			String szContent = mtdxImMsgs.GetContent(); // 信息内容
			String nFromTqid = mtdxImMsgs.GetFromTqId();
			String nToTqid = mtdxImMsgs.ToTqId();
			int nFlag = mtdxImMsgs.GetFlag();
			String isRead = mtdxImMsgs.GetIsRead();
			int userType = mtdxImMsgs.getUserHeadId();
			int nMessageType = mtdxImMsgs.GetContentFormate();
			Log.d("TAG", "==显示个人聊天信息=111=" + userType + "   "
					+ nMessageType + "   " + szTime + szContent + "未读消息："
					+ isRead + "nFromTqid:" + nFromTqid + "   nToTqid"
					+ nToTqid);
			ChatMessage msgs = null;
			if (nMessageType == 1) { // 文件信息
				if (nFlag == 0) {

					msgs = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), szTime,
							ChatMessage.MsgType.FILE,
							ChatMessage.MsgDirect.SEND, "", szContent,
							ChatMessage.MsgCheck.CHECKED, nFromTqid);
				} else {
					msgs = new ChatMessage(CHATMESSAGETAG, "",
							DivisiveUserType(userType, String.valueOf(nToTqid)),
							szTime, ChatMessage.MsgType.FILE,
							ChatMessage.MsgDirect.RECV, "", szContent,
							ChatMessage.MsgCheck.CHECKED, nToTqid);
				}
			} else if (nMessageType == 3) { // 语音信息
				if (nFlag == 0) {
					msgs = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), szTime,
							ChatMessage.MsgType.SOUND,
							ChatMessage.MsgDirect.SEND, "", szContent,
							ChatMessage.MsgCheck.CHECKED, nFromTqid);
				} else {
					// A received voice record is split on '|' and field 3 is shown as the clip.
					String[] pathContent = new String[0];
					if (szContent.contains("|")) {
						pathContent = szContent.split("\\u007C");
					}
					msgs = new ChatMessage(CHATMESSAGETAG, "",
							DivisiveUserType(userType, String.valueOf(nToTqid)),
							szTime, ChatMessage.MsgType.SOUND,
							ChatMessage.MsgDirect.RECV, "", pathContent[3],
							ChatMessage.MsgCheck.CHECKED, nToTqid);

				}
			} else {
				
				// Same text, emoji and image handling as the group history, with the avatar of
				// received messages taken from DivisiveUserType.
				tdxIMChatCont aIMChatCont = ParseIMXmlCont(szContent);
				String szTextContent = aIMChatCont.GetCont();
				if(aIMChatCont.GetContentType())
				{
					ArrayList<tdxIMImageInfo> mArrayImageInfoList = aIMChatCont.GetImageInfo();
	
					int nFaceOImage = mArrayImageInfoList.get(0).mType;
					String imageTag;
					for (int begin = 0; begin < mArrayImageInfoList.size(); begin++) {
						tdxIMImageInfo mImageInfo = mArrayImageInfoList.get(begin);
						String szImageName = mImageInfo.mImageName;
						int nType = mImageInfo.mType;
						int mPos = mImageInfo.mPos;
						if (nType == 0) { // 表情
							if (!szImageName.equals("-1")) { // 表情有可能为-1,为-1则代表这个值为空
								ChatEmoji emoji = ChatEmojiUtil.getInstace(mContext).emojiLists.get(Integer.parseInt(szImageName)/ChatEmojiUtil.PAGESIZE)
					    			.get(Integer.parseInt(szImageName)%ChatEmojiUtil.PAGESIZE);
								szTextContent = szTextContent.replaceFirst(" ", ChatEmojiUtil
										.getInstace(mContext)
										.addFace(mContext, emoji.getrID(), emoji.getDesc())
										.toString());									
							}
						} else if (nType == 1) { // 图片
							imageTag = "[" + szImageName + "]";
						}
					}
					szContent = szTextContent;
					if (nFlag == 0) {
						if (nFaceOImage == 0) { // 文本信息
							msgs = new ChatMessage(CHATMESSAGETAG, "",
									GetPictureId(GetSzCurrentTqId()), szTime,
									ChatMessage.MsgType.TEXT,
									ChatMessage.MsgDirect.SEND, "", szContent,
									ChatMessage.MsgCheck.CHECKED, nFromTqid);
						} else {
							int npos = mArrayImageInfoList.get(0).mImageName
									.lastIndexOf("}");
							String szImageName = mArrayImageInfoList.get(0).mImageName
									.replaceFirst("\\{", "").replaceFirst("\\}",
											"");
							String szImagePath = tdxImDataManager
									.GetIMDataManage().GetCurImageUserPath()
									+ "/" + szImageName;
							msgs = new ChatMessage(CHATMESSAGETAG, "",
									GetPictureId(GetSzCurrentTqId()), szTime,
									ChatMessage.MsgType.IMAGE,
									ChatMessage.MsgDirect.SEND, "", szImagePath,
									ChatMessage.MsgCheck.CHECKED, nFromTqid);
						}
					} else {
						if (nFaceOImage == 0) {
							msgs = new ChatMessage(CHATMESSAGETAG, "",
									DivisiveUserType(userType,
											String.valueOf(nToTqid)), szTime,
									ChatMessage.MsgType.TEXT,
									ChatMessage.MsgDirect.RECV, "", szContent,
									ChatMessage.MsgCheck.CHECKED, nToTqid);
						} else {
							String szImageName = mArrayImageInfoList.get(0).mImageName;
							String szImagePath = tdxImDataManager
									.GetIMDataManage().GetCurReceiveUserPath()
									+ "/" + szImageName;
							if (szTextContent.length() <= 1) {
								msgs = new ChatMessage(CHATMESSAGETAG, "",
										DivisiveUserType(userType,
												String.valueOf(nToTqid)), szTime,
										ChatMessage.MsgType.IMAGE,
										ChatMessage.MsgDirect.RECV, "", szImagePath,
										ChatMessage.MsgCheck.CHECKED, nToTqid);
							}
							if (szTextContent.length() > 1) {
								String content = szImagePath + "|" + szTextContent;
								msgs = new ChatMessage(CHATMESSAGETAG, "",
										DivisiveUserType(userType,
												String.valueOf(nToTqid)), szTime,
										ChatMessage.MsgType.PICTEXT,
										ChatMessage.MsgDirect.RECV, "", content,
										ChatMessage.MsgCheck.CHECKED, nToTqid);
							}
						}
					}
				}else
				{
					if (nFlag == 0) {
						msgs = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), szTime,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.SEND, "", szContent,
								ChatMessage.MsgCheck.CHECKED, nFromTqid);
					} else {
						msgs = new ChatMessage(CHATMESSAGETAG, "",
								DivisiveUserType(userType,
										String.valueOf(nToTqid)), szTime,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.RECV, "", szContent,
								ChatMessage.MsgCheck.CHECKED, nToTqid);
						Log.d("TAG", "==显示个人聊天信息=纯文本=" + userType + "   ");
					}
				}
			}
			tempMessageList.add(msgs);
		}
		return tempMessageList;
	}

	/**
	 * Builds the picture message XML with a single space as text placeholder and one image item of
	 * type 1 at position 0; for ("a", ".jpg") the NAME attribute is "a.jpg".
	 */
	public String DelPictureContent(String szContent, String szImageType) {
		StringBuffer mStringContent = new StringBuffer(
				"<msg><text><![CDATA[ ]]></text><image  ");
		mStringContent.append("TYPE=\"1\"  ");
		mStringContent.append("NAME=\"" + szContent + szImageType + "\"   ");
		mStringContent.append("POS=\"0\"");
		mStringContent.append("/></msg>");
		return mStringContent.toString();

	}

	public String SendToLoadMessage(String szFileName, String szLocalName,
			String szFileSize) {
		StringBuffer mStringContent = new StringBuffer("[tdxfile]\n");
		mStringContent.append("type=1\n");
		mStringContent.append("filename=" + szFileName + "\n");
		mStringContent.append("localname=" + szLocalName + "\n");
		mStringContent.append("filelen=" + szFileSize);
		return mStringContent.toString();

	}

	/**
	 * Wraps text in the message XML; the CDATA section starts with a space, so "hi" becomes
	 * "<msg><text><![CDATA[ hi]]></text></msg>".
	 */
	public String DelTextContent(String szContent) {
		StringBuffer mStringContent = new StringBuffer(
				"<msg><text><![CDATA[ ");
		mStringContent.append(szContent);
		mStringContent.append("]]></text></msg>");
		return mStringContent.toString();
	}

	/**
	 * Reacts to native notifications: upload callback strings, dialog button results, and a
	 * request to refresh group members, then always passes the call to the base class.
	 */
	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr) {
		switch (nMsgID) {
		case 268484633: { // 响应接收到的消息
			// Parameter 2 holds the callback string built in SendContent; a first field of "10" or
			// "14" notifies the peer of an uploaded picture, and "14" also passes the inner id in
			// field 2.
			String[] szInfo = param.getParamByNo(2).split("\\|");
			if (szInfo[0].equals("10")) {
				ImNotifyPictureLoad(Integer.parseInt(szInfo[0]),
						String.valueOf(mOtherTqId), szInfo[1], "");
				break;
			}
			if (szInfo[0].equals("14")) {
				ImNotifyPictureLoad(Integer.parseInt(szInfo[0]),
						String.valueOf(mOtherTqId), szInfo[1], szInfo[2]);
				break;
			} else {
				ImChatContactMemberMessage(String.valueOf(mOtherTqId),
						szInfo[1], 3, mMessageSendSequence);
				break;
			}
		}
		// Dialog result: parameter 0 is the dialog id given to tdxMessageBox, and parameter 1
		// equal to 1 means the confirm button was pressed.
		case 1342177283:
			if (param != null) {
				int DialogId = Integer.valueOf(param.getParamByNo(0));
				int DoFlag = Integer.valueOf(param.getParamByNo(1));
				if (DoFlag == 1) {
					switch (DialogId) {
					case 4096:
						SendKhEnterLineUp(kfZuType);
						break;
					case 4097:
						SendKhLeaveLineUp();
						break;
					case 4098:
						// Advisor service needs the message service login; without it dialog 4099
						// offers to open the login view.
						if(myApp.GetMsgServiceManager().IsLoginOk())
						{
							SendTgEnterLineUp();
						}
						else
						{
							tdxMessageBox(4099, "提示", "投顾业务需要登录一户通,尚未登陆一户通,是否需要前往登陆?", "确定", "取消");
						}
						break;
					case 4117:
						//当请求离开时,回到返回时的页面.
						if(myApp.GetViewManage().GetBackUIView() == 3)
						{
							if((myApp.GetViewManage().mCurView != null)&&(myApp.GetViewManage().mCurView.GetShowView() != null))
							{
								if (mContext instanceof Activity) {
									((Activity) mContext).setContentView(myApp.GetUILayoutManage().GetMainLayout()); // 获得主界面容器的内容视图
								}
								myApp.GetUILayoutManage().AddMainView(myApp.GetViewManage().mCurView); // 添加视图到主容器中
								UIViewManage.CreateBarByViewBase(mContext,myApp.GetViewManage().mCurView);	//根据视图创建topbar
								myApp.GetViewManage().GetBottomBar().SetFoucsBtn(((UIViewBase) myApp.GetViewManage().mCurView).mViewType);
								myApp.GetViewManage().mCurView.tdxActivity(); // 当前视图显示
								myApp.GetViewManage().mCurView.tdxReActivity();
							}
						}
				        break;
					}
				}
			}
			break;
		case 1342177297:
			int nDlgID = Integer.parseInt(param.getParamByNo(0));
			switch(nDlgID)
			{
			// Confirmation of dialog 4099 opens the login view in place of this one through the
			// app handler.
			case 4099://一户通登录对话框提示
				Bundle data = new Bundle();
				data.putString("tdxItemInfo", "GRZLYHTDL");
				Message msg = new Message();
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = 1661140992;
				msg.arg2 = UIViewManage.OPEN_REPLACE;
				msg.setData(data);
				myApp.GetHandler().sendMessage(msg);
				break;
			}
			
			break;
		case 1342181502:
			// Only a group chat asks for its member list to be refreshed.
			if ((mQunId != -1) && mOtherTqId.equals("-1")) {
				Bundle data = new Bundle();
				data.putInt("qunid", mQunId);
				SendMessage(1879441408, data); // 发送刷新群成员信息
			}
			break;
		}

		return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	/**
	 * @param nReqId
	 * @param aJIXComm
	 * @param nJavaJobData
	 * @说明 针对消息发送失败回执处理
	 */
	protected void OnRecIMAns(int nReqId, JIXCommon aJIXComm, int nJavaJobData) {
		super.OnRecIMAns(nReqId, aJIXComm, nJavaJobData);
		switch (nReqId) {
		case IM_SENDMSG:
			int nReturnNo = aJIXComm.GetReturnNo();
			if (nReturnNo == 0) {

			} else {
				String szSendTimer = mHashJobData.get(nJavaJobData);
				tdxImMsg mTdxImMsg = mImDBmanage
						.queryinfobytime(szSendTimer);
				// The first 16 characters of a yyyy-MM-dd HH:mm:ss time drop the seconds in the
				// notice.
				String szTime = mTdxImMsg.GetTime();
				String szSendFileName = mTdxImMsg.GetContent();
				int nMessageType = mTdxImMsg.GetContentFormate();
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String msgDate = dateFormat.format(new Date());

				// The content format of the row picks the notice: 1 for a file, 2 for a picture,
				// anything else for a message.
				if (nMessageType == 1) {
					String szTsInfo = "您"
							+ (String) szTime.subSequence(0, 16) + "发送的文件失败";
					ChatMessage msgs = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), msgDate,
							ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.SEND, "", szTsInfo,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					chatMessageList.add(msgs);
				} else {
					if (nMessageType == 2) {

						String szTsInfo = "您"
								+ (String) szTime.subSequence(0, 16) + "发送的图片失败";
						ChatMessage msgs = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), msgDate,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.SEND, "", szTsInfo,
								ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
						chatMessageList.add(msgs);
					} else {
						String szTsInfo = "您"
								+ (String) szTime.subSequence(0, 16) + "发送消息失败";
						ChatMessage msgs = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), msgDate,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.SEND, "", szTsInfo,
								ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
						chatMessageList.add(msgs);
					}
				}
			}
			mHashJobData.remove(nJavaJobData);
			break;
		}

	}

	/**
	 * @说明 发送文件或图片
	 */
	@Override
	public void SendContent(String szContent, int flag) {
		if (szContent != null) {
			int nLastPos = szContent.lastIndexOf("/");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String msgDate = dateFormat.format(new Date(System.currentTimeMillis()));
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			String strNowTime = df.format(new Date(System.currentTimeMillis()));
			ChatMessage msg = null;
			if (IMAGE != flag && CAMERA != flag) { // 文件
				if (!mOtherTqId.equals("-1")) {
					String[] szArray = szContent.split("\\|");
					String szFilePath = szArray[0];
					String szFileName = szFilePath.substring(szFilePath.lastIndexOf("/") + 1);
					String szFileSize = szArray[1];
					String szBtyeSize = szArray[2];
					// A file whose size formats as "0.0" is refused before anything is stored or
					// sent.
					if (String.valueOf(GetFileSize(szFilePath)).equals("0.0")) {
						SetToast("文件为空", 0, 0);
						return;
					}
					if (!isConnect()) { // 网络连接
						SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
						return;
					}
					// The database row and the local bubble hold "name|size"; the remote id puts
					// the file under an offfile folder named by the current yyyyMMdd date.
					String szMsgContent = szFileName + "|" + szFileSize;
					tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),
							String.valueOf(mOtherTqId), msgDate,
							String.valueOf(0), 1, szMsgContent.length(),
							szMsgContent, 0, "1", 0); // 发送IM信息
					mImDBmanage.add(mtdxImMsg); // 添加数据库记录
					msg = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), msgDate,
							ChatMessage.MsgType.FILE,
							ChatMessage.MsgDirect.SEND, "", szMsgContent,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					String nStrFid = "offfile\\" + strNowTime + "\\" + szFileName;
					String strLoadMsgContent = SendToLoadMessage(szFileName,
							nStrFid, String.valueOf(GetFileSize(szFilePath)));
					System.out.println("strLoadMsgContent" + strLoadMsgContent);
					// The callback string starts with flag 10 so onNotify routes the upload
					// result; mTsxxFlag and strFid are set for OnTaapiServiceRec.
					String szCallBack = "10|" + strLoadMsgContent + "|3";
					mTsxxFlag = 10;
					this.strFid = nStrFid;
					SendFile(nStrFid, szFilePath, szCallBack,
							tdxImDataManager.GetIMRootView(), this);
					ImChatContactMemberMessage(String.valueOf(mOtherTqId),
							strLoadMsgContent, 3, mMessageSendSequence);
					// The sequence and time are recorded so OnRecIMAns can report a failed file
					// send.
					mHashJobData.put(mMessageSendSequence, msgDate);
					mMessageSendSequence++;
				} else if (mQunId != -1) {
					String[] szArray = szContent.split("\\|");
					String szFilePath = szArray[0];
					String szFileName = szFilePath.substring(szFilePath.lastIndexOf("/") + 1);
					String szFileSize = szArray[1];
					String szBtyeSize = szArray[2];
					String szMsgContent = szFileName + "|" + szFileSize;
					if (!isConnect()) { // 网络连接
						SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
						return;
					}
					msg = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), msgDate,
							ChatMessage.MsgType.FILE,
							ChatMessage.MsgDirect.SEND, "", szMsgContent,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					// A group file is uploaded under a roomshare id and announced with
					// ImChatQunShareFile; no database row is written in this branch.
					String strFid = "roomshare\\" + strNowTime + "\\" + szFileName;
					SendFile(strFid, szFilePath, "return",
							tdxImDataManager.GetIMRootView(), this);
					ImChatQunShareFile(String.valueOf(mQunId), szBtyeSize,
							szFileName, strFid);
				}
			} else { // 图片
				szContent.substring(nLastPos + 1);
				int nDhPos = szContent.lastIndexOf("");
				String szImageFormat = szContent.substring(nDhPos);
				String szImageHeadName = szContent.substring(nLastPos + 1, nDhPos);
				String szImageNewName = GetOnlyOneName(szImageHeadName);
				DelPictureContent(szImageNewName, szImageFormat);
				// szDelContent is the picture XML built from the original file name and is what is
				// stored and sent.
				String szDelContent = DelPictureContent(szImageHeadName, szImageFormat);
				// Copies the picture into the chat image folder under its original name.
				CopyImages(szContent, szImageHeadName);
				if (!mOtherTqId.equals("-1")) {
					// A peer whose status is 0 cannot receive pictures, so the send stops before
					// any row is stored.
					if (mImDataManage.GetImUserByTqId(mOtherTqId).GetIntStatus() == 0) {
						SetToast("对方离线不能发送图片", 0, 0);
						return;
					}
					if (!isConnect()) { // 网络连接
						SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
						return;
					}
					tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),
							String.valueOf(mOtherTqId), msgDate,
							String.valueOf(0), 2, szDelContent.length(),
							szDelContent, 0, "1", 0); // 发送IM信息
					mImDBmanage.add(mtdxImMsg); // 添加数据库记录
					msg = new ChatMessage(CHATMESSAGETAG, "",
							GetPictureId(GetSzCurrentTqId()), msgDate,
							ChatMessage.MsgType.IMAGE,
							ChatMessage.MsgDirect.SEND, "", szContent,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					String nStrFid = "mypic\\" + GetSzCurrentTqId() + "\\"
							+ szImageHeadName + szImageFormat;
					// Callback "10|fid|empty" routes the upload result through onNotify to the
					// peer notification.
					String szCallBack = "10|" + nStrFid + "|empty";
					mTsxxFlag = 10;
					SendFile(nStrFid, szContent, szCallBack,
							tdxImDataManager.GetIMRootView(), this);
					ImChatContactMemberMessage(String.valueOf(mOtherTqId),
							szDelContent, 2, mMessageSendSequence);
					mHashJobData.put(mMessageSendSequence, msgDate);
					mMessageSendSequence++;
					Log.d("TAG", "发送图片回执strFid: " + this.strFid);
					this.strFid = nStrFid;
					lvContent.setSelection(lvContent.getCount() - 1);
				} else if (mQunId != -1) {
					if (!isConnect()) { // 网络连接
						SetToast("网络已断开，请链接网络后再发送消息", 0, 0);
						return;
					}
					tdxImMsg mtdxImMsg = new tdxImMsg(GetSzCurrentTqId(),
							String.valueOf(mQunId), msgDate,
							String.valueOf(1), 2, szDelContent.length(),
							szDelContent, 0, "1", 0); // 发送IM群信息
					mImDBmanage.add(mtdxImMsg); // 添加数据库记录
					msg = new ChatMessage(CHATMESSAGETAG,
							mImDataManage.GetCurUser().mUserName,
							GetPictureId(GetSzCurrentTqId()), msgDate,
							ChatMessage.MsgType.IMAGE,
							ChatMessage.MsgDirect.SEND, "", szContent,
							ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
					String nStrFid = "roompic\\" + GetSzCurrentTqId() + "\\"
							+ szImageHeadName + szImageFormat;
					// Group pictures use flag 14 with inner id "<group id>_1", which both the
					// callback string and OnTaapiServiceRec pass on.
					String szInnerId = mQunId + "_1";
					String szCallBack = "14|" + nStrFid + "|" + szInnerId;
					mTsxxFlag = 14;
					mSzInnerId = szInnerId;
					this.strFid = nStrFid;
					SendFile(nStrFid, szContent, szCallBack,
							tdxImDataManager.GetIMRootView(), this);
					ImChatContactQunMessage(szDelContent, 2, mQunId);
					mHashJobData.put(mMessageSendSequence, msgDate);
					mMessageSendSequence++;
				}
			}
			// Appends the outgoing bubble and scrolls to it.
			chatMessageList.add(msg);
			adapter.notifyDataSetChanged();
			lvContent.setSelection(lvContent.getCount() - 1);
		}
	}

	/**
	 * Removes placeholder group 111, stops the banner thread, detaches the talk id from the root
	 * view and hides the recording hint and the keyboard.
	 */
	@Override
	public void ExitView() {
		if (mImDataManage != null) {
			mImDataManage.removeImGroupByTqId(111);
		}
		mDoToggle = false;
		mThread.interrupt();
		super.ExitView();
		tdxImDataManager.GetIMRootView().UnsetCurTalkId();
		if (voice_rcd_hint_rcding.isShown()) {
			voice_rcd_hint_rcding.setVisibility(View.GONE);
		}
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}

	/**
	 * True while the input bar is in hold-to-talk mode; LyTextView ignores touches when it is
	 * false.
	 */
	private boolean btn_vocie = false;

	/**
	 * Hold-to-talk bar: a press while idle (flag 1) starts recording and shows the hint popup, and
	 * the release that follows (flag 2) stops it and sends the clip or shows the too-short hint.
	 */
	private class LyTextView extends TextView {

		/**
		 * Milliseconds between two amplitude reads while recording.
		 */
		private static final int POLL_INTERVAL = 300;

		public LyTextView(Context context) {
			this(context, null);
		}

		public LyTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// 触摸事件
		@SuppressLint("SimpleDateFormat")
		public boolean onTouchEvent(MotionEvent event) {
			// Without external storage no clip can be written, so the touch is rejected.
			if (!Environment.getExternalStorageDirectory().exists()) { // 检测sd是否可用
				Toast.makeText(IMChatRoomView.this.mContext, "No SDCard", Toast.LENGTH_LONG).show();
				return false;
			}

			if (btn_vocie) {
				// 按下
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) { // 检测sd是否可用
						Toast.makeText(IMChatRoomView.this.mContext, "No SDCard", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					if (!mMediaButtonFlag) { // 防止多次点击
						ToastTs("避免频繁点击!");
						return false;
					}

					mBackKey = true;
					nine_con.setBackgroundResource(tdxIMResourceUtil
							.getDrawableId(IMChatRoomView.this.mContext, "voice_rcd_btn_pressed"));
					rcChat_popup.setVisibility(View.VISIBLE);
					// The hint popup takes half the screen width and a third of its height and is
					// centred over mLayout.
					menuWindow = new PopupWindow(mSoundRecord, myApp.GetWidth()/2,myApp.GetHeight()/3);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					menuWindow.showAtLocation(IMChatRoomView.this.mLayout, Gravity.CENTER, 0, 0);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading
										.setVisibility(View.GONE);
								voice_rcd_hint_rcding
										.setVisibility(View.VISIBLE);
							}
						}
					}, 150);

					startVoiceT = SystemClock.uptimeMillis();
					// The clip is named from the press time, for example 123456.amr, and written
					// into the current user's image folder by start.
					voiceName = startVoiceT + ".amr";
					mMediaButtonFlag = false;
					start(voiceName);
					flag = 2;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& flag == 2) {
					// 松开
					System.out.println("4");
					if (menuWindow != null) {

						menuWindow.dismiss();
					}
					rcChat_popup.setVisibility(View.GONE);
					nine_con.setBackgroundResource(tdxIMResourceUtil
							.getDrawableId(IMChatRoomView.this.mContext, "voice_rcd_btn_nor"));
					voice_rcd_hint_rcding.setVisibility(View.GONE);

					endVoiceT = SystemClock.uptimeMillis();
					flag = 1;

					// Clip length in seconds; a 400 ms hold gives 0.4, which is under 0.5, so the
					// too-short hint shows for 1 s, recording stops only after that delay and
					// nothing is sent.
					float time = (endVoiceT - startVoiceT) / 1000f;
					System.out.println(endVoiceT + "     " + startVoiceT
							+ "    " + time);

					if (time < 0.5) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);

						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
								stop();
								mMediaButtonFlag = true;
								mBackKey = false;
							}
						}, 1000);
						ToastTs("录音时间太短,");
						return false;
					}
					stop();
					mBackKey = false;
					mMediaButtonFlag = true;
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String msgDate = dateFormat.format(new Date());
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
					String strNowTime = df.format(new Date(System
							.currentTimeMillis()));
					ChatMessage msg = null;
					// A one-to-one clip is uploaded under an offfile remote id, announced as a
					// type-3 file descriptor, mapped for failure reporting, stored as a format-3
					// row with the clip name and shown as a SOUND bubble.
					if (!mOtherTqId.equals("-1")) {
						String nStrFid = "offfile\\" + strNowTime + "\\"
								+ voiceName;

						String szFilePath = tdxImDataManager
								.GetIMDataManage().GetCurImageUserPath()
								+ "/" + voiceName;
						SendFile(nStrFid, szFilePath, "return",
								tdxImDataManager.GetIMRootView(),
								IMChatRoomView.this);
						String strLoadMsgContent = SendToLoadMessage(
								voiceName, nStrFid,
								String.valueOf(GetFileSize(szFilePath)));
						ImChatContactMemberMessage(
								String.valueOf(mOtherTqId),
								strLoadMsgContent,
								3, mMessageSendSequence);
						mHashJobData.put(mMessageSendSequence, msgDate);
						mMessageSendSequence++;
						tdxImMsg mtdxImMsg = new tdxImMsg(
								String.valueOf(mImDataManage.GetCurUser().mTqId),
								String.valueOf(mOtherTqId), msgDate,
								String.valueOf(0),
								3, voiceName.length(),
								voiceName, 0, "1", 0); // 发送IM信息
						mImDBmanage.add(mtdxImMsg);
						strFid = nStrFid;
						msg = new ChatMessage(CHATMESSAGETAG, "",
								GetPictureId(GetSzCurrentTqId()), msgDate,
								ChatMessage.MsgType.SOUND,
								ChatMessage.MsgDirect.SEND, "", voiceName,
								ChatMessage.MsgCheck.CHECKED, mImDataManage
										.GetCurUser().mIntTqId);
					} else {
						// A group clip is stored as a format-3 group row and shown locally with
						// the user's own avatar.
						if (mQunId != -1) {
							tdxImMsg mtdxImMsg = new tdxImMsg(
									String.valueOf(mImDataManage.GetCurUser().mTqId),
									String.valueOf(mQunId), msgDate,
									String.valueOf(1),
									3, voiceName.length(),
									voiceName, 0, "1", 0); // 发送IM信息

							mImDBmanage.add(mtdxImMsg); // 添加数据库记录
							msg = new ChatMessage(CHATMESSAGETAG, mImDataManage
									.GetCurUser().mUserName, mImDataManage
									.GetImUserByTqId(
											mImDataManage.GetCurUser().mIntTqId)
									.getHeadId(), msgDate,
									ChatMessage.MsgType.SOUND,
									ChatMessage.MsgDirect.SEND, "", voiceName,
									ChatMessage.MsgCheck.CHECKED, mImDataManage
											.GetCurUser().mIntTqId);

						}
					}
					chatMessageList.add(msg);
					adapter.notifyDataSetChanged();
					lvContent.setSelection(lvContent.getCount() - 1); // 下拉到底部预览最新信息
				}
			}
			// Returning true keeps the following move and release events coming to this view after
			// the press.
			return true;
		}

		/**
		 * Starts the recorder on the clip path and schedules the first amplitude poll.
		 */
		private void start(String name) {
			String szPath = tdxImDataManager.GetIMDataManage()
					.GetCurImageUserPath() + "/" + name;
			mSensor.start(name, szPath);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}

		/**
		 * Cancels both pending tasks before stopping the recorder, so no poll runs on a stopped
		 * recorder, then resets the volume icon.
		 */
		private void stop() {
			mHandler.removeCallbacks(mSleepTask);
			mHandler.removeCallbacks(mPollTask);
			mSensor.stop();
			volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
					"amp1"));
		}

		private Runnable mSleepTask = new Runnable() {
			public void run() {
				stop();
			}
		};

		/**
		 * Reads the amplitude, updates the icon and posts itself again, so it keeps running every
		 * 300 ms until stop removes it.
		 */
		private Runnable mPollTask = new Runnable() {
			public void run() {
				double amp = mSensor.getAmplitude();
				updateDisplay(amp);
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);

			}
		};

		/**
		 * The amplitude is truncated and mapped in pairs to seven icons: 4.7 becomes 4 and shows
		 * amp3, and 12 or more, or any negative value, shows amp7.
		 */
		private void updateDisplay(double signalEMA) {
			switch ((int) signalEMA) {
			case 0:
			case 1:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp1"));
				break;
			case 2:
			case 3:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp2"));
				break;
			case 4:
			case 5:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp3"));
				break;
			case 6:
			case 7:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp4"));
				break;
			case 8:
			case 9:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp5"));
				break;
			case 10:
			case 11:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp6"));
				break;
			default:
				volume.setImageResource(tdxIMResourceUtil.getDrawableId(IMChatRoomView.this.mContext,
						"amp7"));
				break;
			}
		}
	}

	/**
	 * Stores the chat target before InitView reads it: "tqid" sets a one-to-one peer, "Path" with
	 * "TQID" sets a peer and a file path when no group is given, "qunid" sets the group, and
	 * "TOAST" arms the waiting toast. An open queue dialog is closed first.
	 */
	public void setBundleData(Bundle data) {
		super.setBundleData(data);
		if(ImFreshDialogView.getInstance().isShow())
		{
			ImFreshDialogView.getInstance().dismiss();
		}
		if (data != null) {
			if (data.containsKey("tqid")) {
				mIsGrChatRoom = true;
				mOtherTqId = data.getString("tqid");
				mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);
				App.Log("XXF","IMChatRoom  SetBundleData："+mOtherTqId +" "+mFromImChatRoomView);
				if (mOtherUser != null) {
					mPhoneTobBarTxt = mOtherUser.mUserName;
				}
			} else if (!data.containsKey("qunid")) {
				if (data.containsKey("Path") && data.containsKey("TQID")) {
					filePath = data.getString("Path");
					mOtherTqId = data.getString("TQID");
					mOtherUser = mImDataManage.GetImUserByTqId(mOtherTqId);
					if (mOtherUser != null) {
						mPhoneTobBarTxt = mOtherUser.mUserName;
					}
				} else {
					if (data.containsKey("Path") && data.containsKey("QUNID")) {

					}
				}
			}
			if (data.containsKey("qunid")) {
				mQunId = data.getInt("qunid");
			}
			if(data.containsKey("TOAST"))
			{
				mZxToast = data.getBoolean("TOAST");
			}
		}
	}

	/**
	 * Job number handed to each send and used as the key in mHashJobData; tdxReActivity resets it
	 * to 0.
	 */
	private int mMessageSendSequence = 0;

	/**
	 * Queue of banner texts; the banner thread takes them from the front, one every 2 s.
	 */
	private ArrayList<String> mListMessages = null;

	/**
	 * Line limit the input watcher enforces.
	 */
	private static final int MAXLINES = 5;

	@Override
	public void tdxReActivity() {
		mMessageSendSequence = 0;
		mHashJobData.clear();

		if (mOtherTqId.equals("robot")) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String msgDate = dateFormat.format(new Date());

			String robotData = "您好，我是小招机器人，很高兴为您服务|||";
			ChatMessage msg = new ChatMessage(
					CHATMESSAGETAG,
					"",
					mImDataManage.GetImUserByTqId(mOtherTqId).getHeadId(),
					msgDate, ChatMessage.MsgType.ROBOT,
					ChatMessage.MsgDirect.RECV, "", robotData,
					ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
			chatMessageList.add(msg);
		}
		super.tdxReActivity();
	}

	/**
	 * Shows the waiting toast once after activation when setBundleData asked for it.
	 */
	public void tdxActivity() {
		super.tdxActivity();
		if (mZxToast) {
			ToastTs("即将为您服务,请耐心等待!");
			mZxToast = false;
		}
		Log.d("XXF","tdxActivity");
	}

	private static final int JYVIEWID_ROBOT = 1895825408; // 机器人
	private static final int JYVIEWID_KFCHAT = 1879244800;// 与客服聊天界面
	/**
	 * Pull to refresh: the robot chat has no history; other chats load the next older page 2 s
	 * later and put it in front of the current messages.
	 */
	@Override
	public void onRefresh() {
		if (mOtherTqId.equals("robot")) {
			myApp.ToastTs("没有更多记录可供查找");

			if (lvContent != null) {
				lvContent.stopRefresh();
			}
		} else {
			mLoadTimes++;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					List<ChatMessage> tempChatMessage = null;
					if (!mOtherTqId.equals("-1")) {
						// The offset grows by 10 per pull, so the second pull asks from record 20.
						List<tdxImMsg> mListPtoPRecord = mImDBmanage
								.queryrecordbypos(
										GetSzCurrentTqId(),
										String.valueOf(mOtherTqId),
										String.valueOf(0),
										mLoadTimes * 10);
						if ((mListPtoPRecord != null)
								&& (mListPtoPRecord.size() < 1)) {
							myApp.ToastTs("没有更多记录可供查找");
							if (lvContent != null) {
								lvContent.stopRefresh();
							}
							return;
						}
						tempChatMessage = ShowPtoPRecord(mListPtoPRecord);
					}
					// With no one-to-one target nothing is loaded and the refresh indicator is
					// simply stopped.
					if (tempChatMessage == null) { // 无可加载的单聊记录
						onLoad();
						return;
					}
					// Older records go first; the shared list is cleared and refilled rather than
					// replaced because adapter holds this same list.
					tempChatMessage.addAll(chatMessageList);
					chatMessageList.clear();
					chatMessageList.addAll(tempChatMessage);
					adapter.notifyDataSetChanged();
					onLoad();
				}
			}, 2000);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Stops the pull indicator and stamps the refresh time text.
	 */
	private void onLoad() {

		lvContent.stopRefresh();
		lvContent.setRefreshTime("刚刚");
	}

	/**
	 * Passed as the first argument of every ChatMessage built here.
	 */
	private static final String CHATMESSAGETAG = "10000";

	private ImageView mBtn;

	private TimerTask mTask;

	private Timer mTimer;

	/**
	 * Callback the queue dialog runs on the back key; here it asks whether to leave the queue
	 * through dialog 4097.
	 */
	public interface OnFreshDialogKeyBackListener{
		public void setOnKeyBackListener();
	}

	/************************************************** 照相 相关 ***************************************************/

	public int onActivityResult(int requestCode, int resultCode, Intent data) {
		SimpleDateFormat dateFormat;
		String msgDate;
		SpannableString str;
		ChatMessage msg = null;
		switch (requestCode) {
		case IMAGE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				// Reads the file path of the picked image from the MediaStore DATA column of the
				// first row.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = mContext.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				msgDate = dateFormat.format(new Date(System.currentTimeMillis()));
				str = new SpannableString(picturePath);
				msg = new ChatMessage(CHATMESSAGETAG, "",
						GetPictureId(GetSzCurrentTqId()), msgDate,
						ChatMessage.MsgType.IMAGE,
						ChatMessage.MsgDirect.SEND, "", picturePath,
						ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
			
				SendContent(picturePath, IMAGE);
				lvContent.setSelection(lvContent.getBottom());
			}
			break;
		case CAMERA:
			if (resultCode == Activity.RESULT_OK && null != data) {
				String sdState = Environment.getExternalStorageState();
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) // 判断是否存在sd卡
				{
					return -1; // sd卡不存在
				}
				// The photo is saved as a JPEG at quality 100 under tq/images on external storage,
				// named from the current time, before it is sent.
				dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
				String name = dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
				
				Bundle bundle = data.getExtras();				
				// The camera intent returns only a thumbnail bitmap in the "data" extra, and that
				// bitmap is what gets saved.
				Bitmap bitmap = (Bitmap)bundle.get("data");
				FileOutputStream b = null;  
		        File file = new File(Environment.getExternalStorageDirectory(), "tq/images/");  
		        file.mkdirs();// 创建文件夹  
		        String fileName = file.getPath() + "/" +name;  
		        try {  
		            b = new FileOutputStream(fileName);  
		            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件  
		        } catch (FileNotFoundException e) {  
		            e.printStackTrace();  
		        }finally {  
		            try {  
		                if (b != null) {
		                    b.flush();  
		                    b.close();  
		                }
		            } catch (IOException e) {  
		                e.printStackTrace();  
		            }  
		        }   
				 
				 dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
				 msgDate = dateFormat.format(new Date(System.currentTimeMillis()));
				 str = new SpannableString(fileName);
				 msg = new ChatMessage(CHATMESSAGETAG, "",
						GetPictureId(GetSzCurrentTqId()), msgDate,
						ChatMessage.MsgType.IMAGE,
						ChatMessage.MsgDirect.SEND, "", fileName,
						ChatMessage.MsgCheck.CHECKED, GetNCurrentTqId());
				SendContent(fileName, CAMERA); // 发送拍摄的图片
				lvContent.setSelection(lvContent.getBottom());
			}

			break;

		}

		return super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @说明 当图片分辨率过大时处理方法用于调整图片大小
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次写入的数据覆盖之前的
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	@Override
	public void OnTaapiServiceRec(int nErrFlag, String szTaapiServiceName,
			String szSendJsonParam, String szAnsCont, Object objServiceInfo) {
		if (nErrFlag == 0) {
			if (szTaapiServiceName.equals("tdx_tfsDownLoad")) {
				handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
			}
			if (szTaapiServiceName.equals("tdx_tfsUpLoadEx")) {
				if (mTsxxFlag == 14) {
					ImNotifyPictureLoad(mTsxxFlag,
							String.valueOf(mOtherTqId), strFid, mSzInnerId);
				} else {
					ImNotifyPictureLoad(mTsxxFlag,
							String.valueOf(mOtherTqId), strFid, "");
				}
			}
		} else {
			if (szTaapiServiceName.equals("tdx_tfsDownLoad")) {
				Toast.makeText(mContext, "下载失败,请检查网络设置！", Toast.LENGTH_SHORT)
						.show();
				adapter.isDownloadSuc(true);
				adapter.isDownloadSuc(false);
				handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
			}
			if (szTaapiServiceName.equals("tdx_tfsUpLoadEx")) {
				Toast.makeText(mContext, "上传失败,请检查网络设置！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 屏蔽系统退出和返回选项
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!mOtherTqId.equals("robot")) {
			tdxMessageBox(4117, "提示", "是否需要离开一下?", "需要", "取消");
			return true;
		}	
		return false;
	}
	//=====================================================智能客服相关========================================================//
	
	/**
	 * @函数说明 TQL数据回调(机器人回复及客服排队)
	 */
	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag,
			String szResult, String szSendMark, JIXCommon theJIXComm) {
		Log.d("XXF","OnRecTqlData"+szTqlName);
		Log.d("XXF","OnRecTqlData"+nErrFlag);
		Log.d("XXF","OnRecTqlData"+szResult);
		Log.d("XXF","OnRecTqlData"+szSendMark);
		Log.d("XXF","OnRecTqlData"+theJIXComm);
		if (nErrFlag != 0) {
			tdxMessageBox(szResult);
			tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
			qurey_msg = false;
			mstrLock = false;
			KfLineUpHandler.removeMessages(QUERYLINEUP_MSG);
			ImFreshDialogView.getInstance().dismiss();
		} else {
			int nReturnNo = theJIXComm.GetReturnNo();
			// A negative return in the robot chat shows the error text as a robot bubble.
			if (nReturnNo < 0 && mOtherTqId.equals("robot")) { 
				String robotData = theJIXComm.GetErrmsg() + "|||";
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String strSendTime = dateFormat.format(new Date());
				ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
						mImDataManage.GetImUserByTqId("robot").getHeadId(),
						strSendTime, ChatMessage.MsgType.ROBOT,
						ChatMessage.MsgDirect.RECV, "", robotData,
						ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
				chatMessageList.add(msg);
				adapter.notifyDataSetChanged();
				lvContent.setSelection(lvContent.getCount() - 1); 
				tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
				qurey_msg = false;
				mstrLock = false;
				KfLineUpHandler.removeMessages(QUERYLINEUP_MSG);
				ImFreshDialogView.getInstance().dismiss();
			} else {
				// Robot reply: the time field is in seconds and is multiplied by 1000 for Date; an
				// empty time uses the current time, and replies from another peer are not shown.
				if (szSendMark.equals(String.valueOf(IM_ROBOT))) { 
					mstrLock = false;
					theJIXComm.GetItemLongValueFromID(5128);
					String nOtherTqId = theJIXComm.GetItemValueFromID(5080);
					String szTime = theJIXComm.GetItemValueFromID(5120);
					int nMsgType = theJIXComm.GetItemLongValueFromID(5119);
					theJIXComm.GetItemLongValueFromID(5104);
					String szMsgCont = theJIXComm.GetItemValueFromID(5105);
					theJIXComm.GetItemLongValueFromID(5109);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");// 设置日期格式
					String strSendTime;
					if ((szTime == null) || (szTime.length() <= 0) || (szTime.equals(""))) {
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						strSendTime = dateFormat.format(new Date());
					} else {
						strSendTime = df.format(new Date(Long.parseLong(szTime) * 1000));
					}
					if (String.valueOf(nOtherTqId).length() <= 0) {
						return;
					}

					String mUserName = GetTqToName(nOtherTqId);

					if (nOtherTqId.equals(mOtherTqId)) {
						if (nMsgType == 0) {
							String robotData = szMsgCont + "|||";
							ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
									mImDataManage.GetImUserByTqId(nOtherTqId)
											.getHeadId(), strSendTime,
									ChatMessage.MsgType.ROBOT,
									ChatMessage.MsgDirect.RECV, "", robotData,
									ChatMessage.MsgCheck.CHECKED,
									mOtherUser.mIntTqId);
							chatMessageList.add(msg);
							adapter.notifyDataSetChanged();
							lvContent.setSelection(lvContent.getCount() - 1); // 下拉到底部预览最新信息
						}else if (nMsgType == 2) {

							// A JSON reply becomes "content|start|items|end", each related item
							// written as "id. ques*"; content "A", start "S", one item with id 1
							// and ques "Q", end "E" give "A|S|1. Q*|E". Any parse error shows a
							// toast and nothing else.
							String robotData = "";
							try {
								JSONObject jsonObjs = new JSONObject(szMsgCont); 
								String content = "";
								String end = "";
								String start = "";
								String type = "";
								String xgwItemData = "";
								
								if (!jsonObjs.isNull("content")) {
									content = jsonObjs.getString("content"); 
								}
								if (!jsonObjs.isNull("start")) {
									start = jsonObjs.getString("start"); 
								}
								if (!jsonObjs.isNull("end")) {
									end = jsonObjs.getString("end"); 
								}
								if (!jsonObjs.isNull("type")) {
									type = jsonObjs.getString("type"); 
								}
								if (!jsonObjs.isNull("xgw")) {
									String xgw = jsonObjs.getString("xgw");
									JSONArray xgwArray = new JSONArray(xgw);
									JSONObject jsonObj;
									for(int xgwIndex = 0; xgwIndex < xgwArray.length() ; xgwIndex++)
									{
										jsonObj = (JSONObject) xgwArray.get(xgwIndex);
										String id = jsonObj.getString("id"); 
										String ques = jsonObj.getString("ques");
										xgwItemData += id+". "+ques + "*";
									}
								}
								robotData = content+"|"+start+"|"+xgwItemData+"|"+end;
							} catch (Exception e) {
								ToastTs("解析异常(在线客服数据错误,请联系相关券商)");
								return;
							}
							ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
									mImDataManage.GetImUserByTqId(nOtherTqId)
											.getHeadId(), strSendTime,
									ChatMessage.MsgType.ROBOT,
									ChatMessage.MsgDirect.RECV, "", robotData,
									ChatMessage.MsgCheck.CHECKED,
									mOtherUser.mIntTqId);
							chatMessageList.add(msg);
							adapter.notifyDataSetChanged();
							lvContent.setSelection(lvContent.getCount() - 1); // 下拉到底部预览最新信息
						}
					}
				}else if (szSendMark.equals(String.valueOf(IM_ENTERLINEUP))) { // 查询排队回调
					// Queue entry reply: a returned staff id replaces this screen with the seat
					// chat, otherwise the queue dialog is built.
					tdxImDataManager.GetIMRootView().SetTitleFouseFlag(false);
					String nLineUpID = theJIXComm
							.GetItemValueFromID(5310); // 排队编号
					int nFrontNum = theJIXComm
							.GetItemLongValueFromID(5311);// 前面排队数量
					String szTqid = theJIXComm.GetItemValueFromID(5080); // 员工tqid
					theJIXComm.GetItemLongValueFromID(5143);
					if (szTqid!=null && szTqid.length()>0)
					{
						tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
						
						mDoToggle = false;
						Bundle data = new Bundle();
						data.putString("tqid", szTqid);
						data.putString("tdxItemInfo", "WDTG");
						SendReplaceMessage(JYVIEWID_KFCHAT,data);
					}
					ImFreshDialogView.getInstance().CreateDialog(mContext);
					ImFreshDialogView.getInstance().setOnKeyLinster(new OnFreshDialogKeyBackListener() {
						@Override
						public void setOnKeyBackListener() {
							tdxMessageBox(4097,
									"提示", "确认退出访问坐席?", "确定", "取消");
						}
					});

					// A queue number that is missing, negative or not a number ends the flow with
					// a busy notice.
					try {
						if ((nLineUpID != null)
								&& (Integer.valueOf(nLineUpID) >= 0)) {

						} else {
							String szMessage = "坐席或投顾繁忙，如有紧急业务需咨询，可拨打400-000-0000！";
							tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
							OpenDialog(0, "提示", szMessage, "确定", null);
							return;
						}
					} catch (Exception e) {
						String szMessage = "坐席投顾繁忙，如有紧急业务需咨询，可拨打400-000-0000！";
						tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
						OpenDialog(0, "提示", szMessage, "确定", null);
						return;
					}

					// Nobody ahead means service is about to start, so the dialog shows that and
					// no polling is started.
					if (nFrontNum == 0) {
						ImFreshDialogView.getInstance().setTitle("温馨提示:");
						ImFreshDialogView.getInstance().setMessage(
								"您的前面有" + nFrontNum + "位在等待,即将为您服务,请稍后...");
						ImFreshDialogView.getInstance().InitDialog(mContext);
						return;
					}

					// The queue number is kept for the queue polls and for leaving the queue.
					mLineUpID = nLineUpID;

					ImFreshDialogView.getInstance().setTitle(
							nLineUpID + "号,正在排队...");
					ImFreshDialogView.getInstance().setMessage(
							"您的前面还有" + nFrontNum + "位在等待,请耐心等候");
					ImFreshDialogView.getInstance().InitDialog(mContext);

					// Polling starts now and repeats every QUERYLINEUPTIME while qurey_msg stays
					// true.
					qurey_msg = true;
					KfLineUpHandler.sendEmptyMessage(QUERYLINEUP_MSG);

				}else if (szSendMark.equals(String.valueOf(IM_QUERYLINEUP))) {
					String nNumWskh = theJIXComm
							.GetItemValueFromID(5312); // 网上开户数量
					String nNumYykh = theJIXComm
							.GetItemValueFromID(5313); // 预约开户数量
					String nNumTsjy = theJIXComm
							.GetItemValueFromID(5314); // 投诉建议
					String nNumYwzx = theJIXComm
							.GetItemValueFromID(5315); // 业务咨询
					theJIXComm.GetItemValueFromID(5319);
					theJIXComm.GetItemValueFromID(5320);
					theJIXComm.GetItemValueFromID(5321);
					theJIXComm.GetItemValueFromID(5322);

					String nGetNum = "";

					// kfZuType 1 to 4 picks the waiting count for its queue; any other type leaves
					// the count empty.
					switch (kfZuType) {
					case 1:
						nGetNum = nNumWskh;
						break;
					case 2:
						nGetNum = nNumYykh;
						break;
					case 3:
						nGetNum = nNumTsjy;
						break;
					case 4:
						nGetNum = nNumYwzx;
						break;
					}
					// An empty or "0" count ends polling and tells the user service is about to
					// start.
					if (!nGetNum.equals("") && !nGetNum.equals("0")) {
					
						String message = "您的前面还有" + nGetNum + "在等待";
						ImFreshDialogView.getInstance().updataMessage(message);
					} else { // 当类型不对应或查询到0时直接进行下列操作
						String message = "坐席即将为您服务,请稍后...";
						ImFreshDialogView.getInstance().updataMessage(message);
						qurey_msg = false;
						KfLineUpHandler.removeMessages(QUERYLINEUP_MSG);
						return;
					}
				} else if (szSendMark.equals(String.valueOf(IM_LEAVELINEUP))) {
					// Leaving the queue succeeded: close the dialog, stop polling and clear the
					// queue state in the root view.
					OpenDialog(0, "温馨提示:","主动断开(离开排队)坐席或投顾成功",
							"确定", null);
					if (ImFreshDialogView.getInstance().isShow()) {
						ImFreshDialogView.getInstance().dismiss();
					}
					qurey_msg = false;
					KfLineUpHandler.removeMessages(QUERYLINEUP_MSG);
					tdxImDataManager.GetIMRootView().SetLeaveKfLineUp(false);
					tdxImDataManager.GetIMRootView().SetTitleFouseFlag(true);
				}

				super.OnRecTqlData(szSessionName, szTqlName, nErrFlag,
						szResult, szSendMark, theJIXComm);
			}
		}
	}

	/**
	 * @函数说明 查询排队定时请求
	 */
	private Handler KfLineUpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QUERYLINEUP_MSG:
				ImGetContactKhQueryLineUp(mLineUpID, kfZuType);
				if (qurey_msg) {
					KfLineUpHandler.sendEmptyMessageDelayed(QUERYLINEUP_MSG,QUERYLINEUPTIME);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * @函数说明 自动回复特殊处理
	 */
	public void sendRobotReq(String imput) {
		if(imput.length()>0 && etInput != null)
		{
			etInput.setText(imput);
			btnSend.performClick();
		}			
	}

	public tdxImUser getOtherUser() {
		return mOtherUser;
	}

	/**
	 * The customer-service entry queues straight away with type 4; the advisor entry first asks
	 * for confirmation through dialog 4098, handled in onNotify.
	 */
	public void TopBarTitlePopupOnClickListener(int resid) {
		if (resid == tdxIMResourceUtil.getDrawableId(mContext,
				"topbarpopupwindow_kefu")) { // 与在线客服交流

			SendKhEnterLineUp(4); // 4 业务咨询
		} else if (resid == tdxIMResourceUtil.getDrawableId(mContext,
				"topbarpopupwindow_tougu")) {
			tdxMessageBox(4098, "温馨提示:",
					"确认:\r是否请求投顾服务?", "确定", "取消");
		}
	}

	/**
	 * Names of the four queues, in the same order as the type codes 1 to 4 in kfZuTypeList.
	 */
	private JSONArray mJsonQsInfo;
	private ArrayList<Integer> kfZuTypeList; // 用于标记客服队列

	/***
	 * @附加说明 客服排队时用于匹配类型
	 */
	private void InitKhEnterLineUpType() {
		mJsonQsInfo = new JSONArray();
		mJsonQsInfo.put("网上开户");
		mJsonQsInfo.put("预约开户");
		mJsonQsInfo.put("投诉建议");
		mJsonQsInfo.put("业务咨询");
		kfZuTypeList = new ArrayList<Integer>();
		kfZuTypeList.add(1);
		kfZuTypeList.add(2);
		kfZuTypeList.add(3);
		kfZuTypeList.add(4);
	}

	/**
	 * @函数说明 请求客服排队
	 * @param type 排队类型
	 */
	public void SendKhEnterLineUp(int type) {
		kfZuType = type;
		tdxImDataManager.GetIMRootView().SetLeaveKfLineUp(true);
		ImGetContactKhEnterLineUp(type);
	}
	/**
	 * @函数说明 请求投顾排队
	 */
	private void SendTgEnterLineUp() {
		tdxImDataManager.GetIMRootView().SetLeaveKfLineUp(true);
		if(tdxImDataManager.GetIMRootView().GetTouguAllImUserNum()<=0)
		{
			tdxImDataManager.GetIMRootView().SetUIYhtLoginSMCallBack();
		}
		ImGetContactKhEnterLineUp(0);
	}
	/**
	 * @函数说明 请求离开坐席或业务队列
	 */
	private void SendKhLeaveLineUp() {
		Log.d("XXF", "==SendKhLeaveLineUp主动断开连接==");
		ImGetContactKhLeaveLineUp(mLineUpID,kfZuType);
	}

	// =====================================================智能客服相关========================================================//
	
	public void OnImChatRoomOemNotify(String urlContent)
	{
		try {
			tdxCallBackMsg theCallBackMsg = new tdxCallBackMsg("msgzxkf");
			JSONObject theJson = new JSONObject();
			theJson.put("param1", urlContent);
			theCallBackMsg.SetParam(theJson);
			myApp.ToastTs("回调过来了"+urlContent);
			if (mOemListener != null) {
				mOemListener.onOemNotify(theCallBackMsg.GetMsgObj());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * The path is sent with the FILE flag, so it has to be in the "path|size|bytes" form the file
	 * branch splits.
	 */
	public void SendFileChoose(String path) {
		filePath = path;
		SendContent(filePath, FILE);
		lvContent.setSelection(lvContent.getCount() - 1);
	}

	/**
	 * Outside the robot chat the root view is restarted too.
	 */
	@Override
	public void tdxReStartActivity() {
		super.tdxReStartActivity();
		if (!mOtherTqId.equals("robot")) {
			tdxImDataManager.GetIMRootView().tdxImRootStartActivity();
		}
	}

	public String GetCurChatRoomViewTqid() {
		return mOtherTqId;
	}

	/**
	 * Handles pushed messages: one-to-one, receipts, group, robot and a reactivation push. For the
	 * open peer it first calls updateMsg while the app is not in the background.
	 */
	@Override
	public int OnNotifyPushMsgRec(JIXCommon aJIXComm, int nPushType) {
		if (!isBackgroundUpdataBread(mContext) && !mOtherTqId.equals("robot")) {
			mImDBmanage.updateMsg(mOtherTqId);
		}

		int nStructID = aJIXComm.GetFuncID();
		Log.d("XXF", nStructID + "");
		switch (nStructID) {
		case 5737: { // 点对点推送
			aJIXComm.GetItemLongValueFromID(5128);
			String nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			// An unknown sender means user data is missing, so a notice is shown and the view is
			// replaced.
			if (mImDataManage.GetImUserByTqId(nOtherTqId) == null) {
				OpenDialog(0, "温馨提示","推送数据获取异常,请重新登录!", "确定",null);
				SendReplaceMessage(1879048192, null);
				return 0;
			}
			
			String mUserName = mImDataManage.GetImUserByTqId(nOtherTqId).mUserName;

			String szTime = aJIXComm.GetItemValueFromID(5120);
			int nMsgType = aJIXComm.GetItemLongValueFromID(5119);
			aJIXComm.GetItemLongValueFromID(5104);
			int nUserType = aJIXComm.GetItemLongValueFromID(5109);
			String szMsgCont = aJIXComm.GetItemValueFromID(5105);
			
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
			// The push time is in seconds, so it is multiplied by 1000 before formatting.
			String strSendTime = df.format(new Date(Long.parseLong(szTime) * 1000));
			ChatMessage msg = null;
			// Only pushes from the peer of this chat are added to the list.
			if (nOtherTqId.equals(mOtherTqId)) {
				if (nMsgType == 0) {
					msg = new ChatMessage(
							CHATMESSAGETAG,
							"",
							DivisiveUserType(nUserType, nOtherTqId), strSendTime,
							ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.RECV, "", szMsgCont,
							ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
					
					chatMessageList.add(msg);
					handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
				} else if (nMsgType == 2) { // 文本带有图片
					
					tdxIMChatCont aIMChatCont = ParseIMXmlCont(szMsgCont);
					String szTextContent = aIMChatCont.GetCont();	// 文本显示内容
					String szBackGroudContent = szTextContent;		// 列表背景显示内容
					if(aIMChatCont.GetContentType())
					{
						ArrayList<tdxIMImageInfo> mArrayImageInfoList = aIMChatCont.GetImageInfo();
						for (int begin = 0; begin < mArrayImageInfoList.size(); begin++) {
							tdxIMImageInfo mImageInfo = mArrayImageInfoList.get(begin);
							String szImageName = mImageInfo.mImageName;// 要显示的文件名
							int nType = mImageInfo.mType;// 文件类型 0 为表情
							int mPos = mImageInfo.mPos;// 文件位置
	
							if (nType == 0) { // 表情
								ChatEmoji emoji = ChatEmojiUtil.getInstace(mContext).emojiLists.get(Integer.parseInt(szImageName)/ChatEmojiUtil.PAGESIZE)
					    			.get(Integer.parseInt(szImageName)%ChatEmojiUtil.PAGESIZE);
								szTextContent = szTextContent.replaceFirst(" ",
										ChatEmojiUtil.getInstace(mContext)
												.addFace(mContext,
														emoji.getrID(),
														emoji.getDesc())
												.toString());
								szBackGroudContent = szBackGroudContent.replaceFirst(" ", "[表情]");
								// All emoji are substituted first; the bubble is added after the
								// last item, so a message with two emoji yields one bubble.
								if(begin == mArrayImageInfoList.size()-1)
								{
									msg = new ChatMessage(
											CHATMESSAGETAG,
											"",
											DivisiveUserType(nUserType, nOtherTqId), strSendTime,
											ChatMessage.MsgType.TEXT,
											ChatMessage.MsgDirect.RECV, "", szTextContent,
											ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
									chatMessageList.add(msg);
								}
		
							} else if (nType == 1) { // 图片
								// Each picture item copies the "[name]" file in the receive folder
								// to the picture's name and adds its own IMAGE or PICTEXT bubble.
								String picKey = "mypic\\" + nOtherTqId + "\\"
										+ szImageName;
								String szLoadDownUrl = tdxImDataManager
										.GetIMDataManage()
										.GetCurReceiveUserPath()
										+ "/" + szImageName;
		
								String szImageFormat = "[" + szImageName+ "]" ; 
								String szSrc = tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath() + "/"+ szImageFormat;
								CopyLocalImages(szSrc, szImageName); // 复制图片到用户目录
		
								szBackGroudContent = szBackGroudContent.replaceFirst(" ", "[图片]");
		
								if (szTextContent.length() <= 1) {
									msg = new ChatMessage(CHATMESSAGETAG, "",
											DivisiveUserType(nUserType,String.valueOf(nOtherTqId)),
											strSendTime, ChatMessage.MsgType.IMAGE,
											ChatMessage.MsgDirect.RECV, "", szLoadDownUrl,
											ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
		
								}
								if (szTextContent.length() > 1) {
									String content = szLoadDownUrl + "|"+ szTextContent;
									msg = new ChatMessage(CHATMESSAGETAG, "",DivisiveUserType(nUserType, String.valueOf(nOtherTqId)),
											strSendTime, ChatMessage.MsgType.PICTEXT,
											ChatMessage.MsgDirect.RECV, "", content,
											ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
		
								}
								
								chatMessageList.add(msg);
							}
						}
						handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
					}else
					{
						msg = new ChatMessage(
								CHATMESSAGETAG,
								"",
								DivisiveUserType(nUserType, nOtherTqId), strSendTime,
								ChatMessage.MsgType.TEXT,
								ChatMessage.MsgDirect.RECV, "", szTextContent,
								ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
						
						chatMessageList.add(msg);
						handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
					}
				} else if (nMsgType == 3) { // 文件或语音
					String[] szArrayContent = new String[0];
					if (szMsgCont.contains("\r\n")) {
						szArrayContent = szMsgCont.split("\r\n");
					} else if (szMsgCont.contains("\n")) {
						szArrayContent = szMsgCont.split("\\n");
					}
					String szType = szArrayContent[1].split("=")[1]; // type
					// Descriptors whose type is not "1" are dropped and the push returns 0.
					if (!szType.equals("1")) {
						return 0;
					}
					String szNames = szArrayContent[2].split("=")[1]; // filename
					String szPath = szArrayContent[3].split("=")[1]; // localname
					double fileLength =  Double.parseDouble(szArrayContent[4].split("=")[1]); // filelen
					int indexs = szPath.lastIndexOf("\\");
					String szLoadDownUrl = tdxImDataManager.GetIMDataManage()
							.GetCurReceiveUserPath()
							+ "/" + new File(szNames).getName(); 
					String calcLength = GetFileSize(Double.valueOf(fileLength)); 
					// A file bubble carries "name|size|localname|download path|0"; a clip whose
					// name contains ".amr" is shown as SOUND with its download path.
					String szMsgContent =szNames 
							+ "|" + calcLength + "|" + szPath + "|"
							+ szLoadDownUrl + "|0"; 
					if (szNames.contains(".amr")) // 语音
					{
						msg = new ChatMessage(CHATMESSAGETAG, "",
								DivisiveUserType(nUserType, String.valueOf(nOtherTqId)),
								strSendTime, ChatMessage.MsgType.SOUND,
								ChatMessage.MsgDirect.RECV, "", szLoadDownUrl,
								ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
						chatMessageList.add(msg);
					} else { // 文件
						msg = new ChatMessage(CHATMESSAGETAG, "",
								DivisiveUserType(nUserType, String.valueOf(nOtherTqId)),
								strSendTime, ChatMessage.MsgType.FILE,
								ChatMessage.MsgDirect.RECV, "", szMsgContent,
								ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
						chatMessageList.add(msg);
						handler.sendEmptyMessage(MSG_IMCHATROOMVIEW_UPDATA);
					}
				}
			}
		}
			break;
		// Receipts are read and logged but add nothing to the list; the push returns 1 without
		// calling the base class.
		case 5739: { // 回执
			aJIXComm.GetItemLongValueFromID(5080);
			aJIXComm.GetItemLongValueFromID(5128);
			int nHzType = aJIXComm.GetItemLongValueFromID(5124);
			String szContent = aJIXComm.GetItemValueFromID(5105);
			String nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			aJIXComm.GetItemValueFromID(5080);
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.format(new Date());
			Log.d("XXF", "回执:" + nOtherTqId + "  " + nHzType + "  " + szContent);
			if (mImDataManage.GetImUserByTqId(nOtherTqId) != null) {
				String mUserName = mImDataManage.GetImUserByTqId(nOtherTqId).mUserName;
			}
			return 1;
		}
		case 5759:
			// Reactivates the screen when it is showing; returns 1 without calling the base class.
			if (IsInShow()) {
				tdxReActivity();
			}
			return 1;
		case 5799: { // 群消息显示
			int nQunId = aJIXComm.GetItemLongValueFromID(5103);
			String nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			String szName = aJIXComm.GetItemValueFromID(5081); 
			String szTime = aJIXComm.GetItemValueFromID(5120);
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss"); 
			String strSendTime = df.format(new Date(Long.parseLong(szTime) * 1000));
			aJIXComm.GetItemLongValueFromID(5124);
			int nMsgType = aJIXComm.GetItemLongValueFromID(5119);
			aJIXComm.GetItemLongValueFromID(5104);
			
			String szMsgCont = aJIXComm.GetItemValueFromID(5105);
			// The group is looked up before checking that the push belongs to the open group.
			String mQunName = mImDataManage.GettdxImQunByQunId(nQunId).mQunName;
			if(nQunId == mQunId){
			if (nMsgType == 0) {
				ChatMessage msg = new ChatMessage(CHATMESSAGETAG, szName,
						GetPictureId(String.valueOf(nOtherTqId)), strSendTime,
						ChatMessage.MsgType.TEXT,
						ChatMessage.MsgDirect.RECV, "", szMsgCont,
						ChatMessage.MsgCheck.CHECKED, nOtherTqId);
				chatMessageList.add(msg);
				tdxImMsg mtdxImMsg = new tdxImMsg(
						String.valueOf(nOtherTqId),
						String.valueOf(mQunId), strSendTime,
						String.valueOf(1), nMsgType,
						szMsgCont.length(), szMsgCont, 1, "1", 0); 
				adapter.notifyDataSetChanged();
				lvContent.setSelection(lvContent.getBottom());
			} else if (nMsgType == 2) { 
				tdxIMChatCont aIMChatCont = ParseIMXmlCont(szMsgCont);

				String szTextContent = aIMChatCont.GetCont();
				
				String szBackGroudContent = szTextContent;
				ChatMessage msg = null;
				if(aIMChatCont.GetContentType())
				{
					tdxImMsg mtdxImMsg = new tdxImMsg(String.valueOf(nOtherTqId),
							String.valueOf(mQunId), strSendTime,
							String.valueOf(1),
							nMsgType, szMsgCont.length(), szMsgCont, 1, "1", 0);
			
					ArrayList<tdxIMImageInfo> mArrayImageInfoList = aIMChatCont
							.GetImageInfo();
					String imageTag;
					for (int begin = 0; begin < mArrayImageInfoList.size(); begin++) {
						tdxIMImageInfo mImageInfo = mArrayImageInfoList.get(begin);
						String szImageName = mImageInfo.mImageName;// 要显示的文件名
						int nType = mImageInfo.mType;// 文件类型 0 为表情
						int mPos = mImageInfo.mPos;// 文件位置
	
						// Each emoji in a group push adds a bubble with the text substituted so
						// far.
						if (nType == 0) { // 表情	
							ChatEmoji emoji = ChatEmojiUtil.getInstace(mContext).emojiLists.get(Integer.parseInt(szImageName)/ChatEmojiUtil.PAGESIZE)
				    			.get(Integer.parseInt(szImageName)%ChatEmojiUtil.PAGESIZE);
							SpannableString spannableString = ChatEmojiUtil.getInstace(mContext).addFace(mContext, emoji.getrID(), emoji.getDesc());
							szBackGroudContent = szBackGroudContent.replaceFirst(" ", "[表情]");
							szTextContent = szTextContent.replaceFirst(" ", spannableString.toString());
	
							String szContent = szTextContent;
							
							msg = new ChatMessage(CHATMESSAGETAG,szName,mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(), strSendTime,
											ChatMessage.MsgType.TEXT,ChatMessage.MsgDirect.RECV, "", szContent,ChatMessage.MsgCheck.CHECKED, nOtherTqId);
							chatMessageList.add(msg);
			
							adapter.notifyDataSetChanged();
							lvContent.setSelection(lvContent.getBottom());
						} else if (nType == 1) { // 图片
	
							String picKey = "roompic\\" + nOtherTqId + "\\"
									+ szImageName;
							String szLoadDownUrl = tdxImDataManager
									.GetIMDataManage()
									.GetCurReceiveUserPath()
									+ "/"
									+ szImageName;
							imageTag = "[" + szImageName + "]";
	
							// Copies load_example.png from the receive folder under the picture's
							// name.
							String szSrc = tdxImDataManager.GetIMDataManage()
									.GetCurReceiveUserPath() + "/load_example.png";
							CopyLocalImages(szSrc, szImageName); 
	
							szBackGroudContent = szBackGroudContent.replaceFirst(" ",
									"[图片]");
	
							if (szTextContent.length() <= 1) {
								msg = new ChatMessage(CHATMESSAGETAG, szName,
										mImDataManage.GetImUserByTqId(nOtherTqId)
												.getHeadId(), strSendTime,
										ChatMessage.MsgType.IMAGE,
										ChatMessage.MsgDirect.RECV, "", szLoadDownUrl,
										ChatMessage.MsgCheck.CHECKED, nOtherTqId);
	
							}
							if (szTextContent.length() > 1) {
								String content = szLoadDownUrl + "|" + szTextContent;
								msg = new ChatMessage(CHATMESSAGETAG, szName,
										mImDataManage.GetImUserByTqId(nOtherTqId)
												.getHeadId(), strSendTime,
										ChatMessage.MsgType.PICTEXT,
										ChatMessage.MsgDirect.RECV, "", content,
										ChatMessage.MsgCheck.CHECKED, nOtherTqId);
	
							}
	
							chatMessageList.add(msg);
							adapter.notifyDataSetChanged();
							lvContent.setSelection(lvContent.getBottom());
						}
					}
				}
				else
				{
					tdxImMsg mtdxImMsg = new tdxImMsg(String.valueOf(nOtherTqId),
							String.valueOf(mQunId), strSendTime,
							String.valueOf(1),
							nMsgType, aIMChatCont.GetCont().length(),aIMChatCont.GetCont() , 1, "1", 0); 
					
					msg = new ChatMessage(CHATMESSAGETAG,szName,
							mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(), strSendTime,
							ChatMessage.MsgType.TEXT,ChatMessage.MsgDirect.RECV,"", szTextContent,
							ChatMessage.MsgCheck.CHECKED, nOtherTqId);
					chatMessageList.add(msg);
	
					adapter.notifyDataSetChanged();
					lvContent.setSelection(lvContent.getBottom());
				}
			} else if (nMsgType == 3) { // 文件或语音
				String[] szArrayContent = new String[0];
				if (szMsgCont.contains("\r\n")) {
					szArrayContent = szMsgCont.split("\r\n");
				} else if (szMsgCont.contains("\n")) {
					szArrayContent = szMsgCont.split("\\n");
				}
				// Group file pushes are not filtered by type; a name containing ".amr" is shown as
				// voice, anything else as "name|size".
				String szType = szArrayContent[1];
				String szNames = szArrayContent[2].split("=")[1]; // filename
				String szPath = szArrayContent[3].split("=")[1]; // localname
				double fileLength = Double.parseDouble(szArrayContent[4].split("=")[1]); // filelen
				String szLoadDownUrl = tdxImDataManager.GetIMDataManage()
						.GetCurReceiveUserPath() + "/" + new File(szNames).getName();
				String calcLength = GetFileSize(Double.valueOf(fileLength));
				String szMsgContent = szNames + "|" + calcLength;
				if (szNames.contains(".amr")) // 语音
				{
					ChatMessage msg = new ChatMessage(CHATMESSAGETAG, szName,
							GetPictureId(String.valueOf(nOtherTqId)), strSendTime,
							ChatMessage.MsgType.SOUND,
							ChatMessage.MsgDirect.RECV, "", szNames,
							ChatMessage.MsgCheck.CHECKED, nOtherTqId);
					chatMessageList.add(msg);
				} else { // 文件
					ChatMessage msg = new ChatMessage(CHATMESSAGETAG, szName,
							GetPictureId(String.valueOf(nOtherTqId)), strSendTime,
							ChatMessage.MsgType.FILE,
							ChatMessage.MsgDirect.RECV, "", szMsgContent,
							ChatMessage.MsgCheck.CHECKED, nOtherTqId);
					chatMessageList.add(msg);
					adapter.notifyDataSetChanged();
					lvContent.setSelection(lvContent.getCount() - 1);
				}
			}
		}
		}
			break;
		// Robot push: type 0 is plain text; type 2 is JSON whose related questions are joined
		// without separators, and a parse failure shows a fixed error text.
		case 5909: { // 机器人推送
			aJIXComm.GetItemLongValueFromID(5128);
			String nOtherTqId = aJIXComm.GetItemValueFromID(5080);
			String mUserName = mImDataManage.GetImUserByTqId(nOtherTqId).mUserName;
			String szTime = aJIXComm.GetItemValueFromID(5120);
			int nMsgType = aJIXComm.GetItemLongValueFromID(5119);
			aJIXComm.GetItemLongValueFromID(5104);
			String szMsgCont = aJIXComm.GetItemValueFromID(5105);
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String strSendTime = df.format(new Date(Long.parseLong(szTime) * 1000));
			if (nOtherTqId.equals(mOtherTqId)) {
				if (nMsgType == 0) {
					ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
							mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(),
							strSendTime, ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.RECV, "", szMsgCont,
							ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
					chatMessageList.add(msg);
					tdxImMsg mtdxImMsg = new tdxImMsg(
							String.valueOf(mImDataManage.GetCurUser().mTqId),
							String.valueOf(mOtherTqId), strSendTime,
							String.valueOf(0), 0, szMsgCont.length(),
							szMsgCont, 1, "1", 0);
					adapter.notifyDataSetChanged();
					lvContent.setSelection(lvContent.getBottom());
					break;
				}
				if (nMsgType == 2) {
					String szRobotContent;
					try {
						szRobotContent = "";
						JSONObject jsonObjs = new JSONObject(szMsgCont);
						jsonObjs.getString("content");
						jsonObjs.getString("end");
						jsonObjs.getString("start");
						jsonObjs.getString("type");
						String xgw = jsonObjs.getString("xgw");
						JSONArray xgwArray = new JSONArray(xgw);
						for (int xgwIndex = 0; xgwIndex < xgwArray.length(); xgwIndex++) {
							JSONObject xgwItem = (JSONObject) xgwArray.opt(xgwIndex);
							xgwItem.getString("id");
							String ques = xgwItem.getString("ques");
							szRobotContent = szRobotContent + ques;
						}
					} catch (Exception e) {
						szRobotContent = "数据解析错误";
					}
					ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
							mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(),
							strSendTime, ChatMessage.MsgType.TEXT,
							ChatMessage.MsgDirect.RECV, "", szRobotContent,
							ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
					chatMessageList.add(msg);
					adapter.notifyDataSetChanged();
					lvContent.setSelection(lvContent.getCount() - 1);
				}
				break;
			}
			// Handles a file or voice descriptor in the same form as the one-to-one push.
			if (nMsgType == 3) { // 文件或语音
				String[] szArrayContent = new String[0];
				if (szMsgCont.contains("\r\n")) {
					szArrayContent = szMsgCont.split("\r\n");
				} else if (szMsgCont.contains("\n")) {
					szArrayContent = szMsgCont.split("\\n");
				}
				String szType = szArrayContent[1].split("=")[1]; // type
				if (!szType.equals("1")) {
					return 0;
				}
				String szNames = szArrayContent[2].split("=")[1]; // filename
				String szPath = szArrayContent[3].split("=")[1]; // localname
				double fileLength = Double.parseDouble(szArrayContent[4].split("=")[1]); // filelen
				int indexs = szPath.lastIndexOf("\\");
				String szLoadDownUrl = tdxImDataManager.GetIMDataManage()
						.GetCurReceiveUserPath()
						+ "/" + new File(szNames).getName();
				String calcLength = GetFileSize(Double.valueOf(fileLength));
				String szMsgContent = szNames
						+ "|" + calcLength + "|" + szPath + "|"
						+ szLoadDownUrl + "|0";
				if (szNames.contains(".amr")) // 语音
				{
					ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
							mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(),
							strSendTime, ChatMessage.MsgType.SOUND,
							ChatMessage.MsgDirect.RECV, "", szLoadDownUrl,
							ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
					chatMessageList.add(msg);
					break;
				}
				ChatMessage msg = new ChatMessage(CHATMESSAGETAG, "",
						mImDataManage.GetImUserByTqId(nOtherTqId).getHeadId(),
						strSendTime, ChatMessage.MsgType.FILE,
						ChatMessage.MsgDirect.RECV, "", szMsgContent,
						ChatMessage.MsgCheck.CHECKED, mOtherUser.mIntTqId);
				chatMessageList.add(msg);
				adapter.notifyDataSetChanged();
				lvContent.setSelection(lvContent.getCount() - 1);
			}
			break;
		}
			default:
				break;
		}
		// Pushes that break out of the switch also reach the base class handler.
		return super.OnNotifyPushMsgRec(aJIXComm, nPushType);
	}

	/**
	 * Maps a send job number to the formatted send time; entries are added on send and removed in
	 * OnRecIMAns, and the map is cleared in tdxReActivity.
	 */
	private HashMap<Integer, String> mHashJobData;

}
