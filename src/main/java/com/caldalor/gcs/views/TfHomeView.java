/*
 * Builds the app's home screen. It sets up a feature grid, a rotating text ticker, an
 * auto-advancing ad carousel, a short news list, a promotion image, three recommendation images
 * and a service hotline. InitView first redraws each section from responses cached in
 * SharedPreferences, then sends fresh requests; each successful reply is written back to the cache
 * and passed to the matching initHome* parser, which rebuilds that section. News and ticker text
 * come through TFSendData with handler-driven retries, while ad boards and the hotline come from
 * Volley GET requests against a host read from an asset file. One main-thread Handler runs all
 * deferred UI work: height fixes, ticker switching, carousel advancing and retries.
 */
package com.caldalor.gcs.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.Control.tdxWebViewCtroller;
import com.caldalor.gcs.listener.TfTdxListener;
import com.caldalor.gcs.util.GcsInitUtil;
import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.opensdk.TfUtils.TfUtil;
import com.caldalor.tap.activity.TfCsCenterWebViewActivity;
import com.vallavan.openaccount.sdk.widget.PullToScrollView;
import com.vallavan.openaccount.sdk.widget.indicator.TfIconPagerAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class TfHomeView extends UIViewBase implements ViewPager.OnPageChangeListener {
	
	/** 设置grid高度 */
	private static final int MSG_WHAT_SET_PULL_GV = 1;
	
	/** 设置grid高度 强制按计算的来*/
	private static final int MSG_WHAT_SET_PULL_GV_FORCE = 2;
	
	/** 定时刷新顶部广告 */
	private static final int MSG_WHAT_SHOW_VP_NEXT_PHOTO = 3;
	
	/** 设置listview高度 */
	private static final int MSG_WHAT_SET_PULL_LV = 4;
	
	/** 设置listview高度 强制按计算的来*/
	private static final int MSG_WHAT_SET_PULL_LV_FORCE = 5;
	
	/** 切换直播文字 */
	private static final int MSG_WHAT_SWITCH_TEXT = 6;
	
	/** 再次请求资讯 */
	private static final int MSG_WHAT_REFRESH_YW = 7;
	
	/** 再次请求直播 */
	private static final int MSG_WHAT_REFRESH_ZB = 8;
	
	/**
	 * Preferences file holding the last good raw responses under the keys queryHomeYW,
	 * queryHomeZB, queryHomeTopAd, queryHomeBottomAd, queryHomeCenterAd and queryHomePhoneNum, so
	 * the next InitView can draw content before any network reply.
	 */
	private static final String TFHOMEVIEW_SP = "tfhomeview_sp";
	
	/**
	 * queryHomeYW and queryHomeZB treat a bridge reply that contains this text as a failure. An
	 * empty reply or the text "Can Not Open File" counts as a failure too, and each of these cases
	 * schedules a retry instead of caching.
	 */
	private static final String TDX_SEND_DATA_ERROR_RESPONSE = "发送数据失败";
	
    /**
     * Static, so the value is shared across instances. In this class, every tdxJumpPage call to
     * the "Tap" page first stores "GCS", "PALMHALL" or an ad-derived page URL here.
     */
    public static String SECOND_PAGE_URL = "";
	
	/**
	 * Created in InitView from the TFHOMEVIEW_SP preferences. Every response callback writes
	 * through it, so no request may complete before InitView has run. commit() writes
	 * synchronously on the calling thread.
	 */
	SharedPreferences.Editor editor;
	
	/* 首页 */
	
	//resources
	private String[] gridStrs = mContext.getResources().getStringArray(R.array.tf_home_grid);
	/**
	 * Icons line up with gridStrs by position. The grid adapter's count follows gridStrs, so
	 * gridStrs must not be longer than this array. The click switch in initGrid also assumes this
	 * order for positions 0 to 7.
	 */
	private int[] gridRes = {R.drawable.tfhome_ol_stock,R.drawable.tfhome_me_account,
			R.drawable.tfhome_fn_world,R.drawable.tfhome_fl_products,
			R.drawable.tfhome_bs_management,R.drawable.tfhome_cs_center,
			R.drawable.tfhome_ii_education,R.drawable.tfhome_app_setting};
	/**
	 * Ticker lines shown until a live response arrives. initHomeZB replaces the whole array, and
	 * showGVInfo always reads the current one.
	 */
	private String[] GVStr = mContext.getResources().getStringArray(R.array.tf_home_grid_info);
	
	
	//UI
	/** 下拉刷新 */
	private PullToScrollView psv_tf_layout_home;
	
	/** 首页顶部banner */
	private RelativeLayout rl_tf_layout_top_banner;
	
	/** 公告栏 */
	private TextSwitcher tv_tf_layout_home_grid;
	
	/** 首页功能区域 */
	private GridView gv_tf_layout_home;
	
	/** 顶部广告栏 */
	private ViewPager vp_tf_layout_home;
	
	/** 资讯列表 */
	private ListView lv_tf_layout_home_info;
	
	/** 更多资讯*/
	private TextView tv_tf_layout_home_infomore;
	
	/** 无资讯时图片*/
	private ImageView iv_tf_layout_home_info_img;
	
	/** 首页概念 */
	private ImageView iv_tf_home_nood_area;
	
	/** 今日推荐 */
	private TextView tv_tf_layout_home_suggestmore;
	
	/** 今日推荐1 */
	private ImageView iv_tf_layout_home_suggestion_1;
	
	/** 今日推荐2 */
	private ImageView iv_tf_layout_home_suggestion_2;
	
	/** 今日推荐3 */
	private ImageView iv_tf_layout_home_suggestion_3;
	
	/** 电话 */
	private TextView tv_tf_layout_home_phone_num;
	
	/** 在线帮助 */
	private TextView tv_tf_layout_home_help;
	
	/** 顶部指示器 */
	private LinearLayout ll_tf_layout_home_top_ad;
	
	//Data
	
	/** 客服电话 */
	private String phoneNum = "400-555-0100";
	
	// 上次成功获取的enumtradeacc 内容	
	private String oldEnumTradeAccResult = "";
	// 当前公告栏项目
	private int gvInfoIndex = 0;
	
	/** 资讯列表 */
	private ArrayList<TfHomeYWBean> ywList = new ArrayList<TfHomeYWBean>();
	/** 顶部轮播列表*/
	private ArrayList<TfhomeTopAdBean> adList = new ArrayList<TfhomeTopAdBean>();
	
	/** 顶部广告栏imageview */
	private ImageView[] mImageViews;
	
	/** 顶部广告栏 底部指示器 */
	private ImageView[] ivTopIndicator = {};
	
	/** 顶部页面数 */
	private int imgsize = 0;
	
	/** 顶部广告计时器 */
	private ScheduledExecutorService scheduledExecutorService = null;
	
	/** 顶部广告栏当前页面索引 */
	private int currentIndex = 0;
	
	/** 重新请求资讯 */
	private int refreshYWCount = 0;
	
	/** 重新请求直播 */
	private int refreshZBCount = 0;
	
	/**
	 * Shared by every Volley request in this class. Each request method creates the queue lazily
	 * if no earlier call has done so.
	 */
	private RequestQueue mQueue;
	
	//adapter
	private TfHomeViewLVAdapter lvAdatper;
	/**
	 * Replaced by a new adapter each time setTopVpAdAdapter runs, because the ImageView array it
	 * wraps is rebuilt too.
	 */
	private TfHomeViewVPAdapter vpAdapter;
	
	/**
	 * Built with only a callback, so the Handler binds to the Looper of the thread constructing
	 * this view. Timer ticks, retries and layout fixes posted from other paths are therefore all
	 * handled on that thread, one at a time.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The first attempt measures real rows. If measuring throws, the same view is
			// re-posted after 500 ms under the FORCE code, which estimates height from the item
			// count instead.
			case MSG_WHAT_SET_PULL_GV:
				try {
					// 按子项测量高度
					setPullLayoutHeight((GridView) msg.obj);
				} catch (Exception e) {
					// 延时500毫秒后按数量计算高度
					Message msgForce = new Message();
					msgForce.what = MSG_WHAT_SET_PULL_GV_FORCE;
					msgForce.obj = msg.obj;
					handler.sendMessageDelayed(msgForce, 500);
				}
				break;
				
			// Last fallback for the grid. A failure here is swallowed, and the grid keeps whatever
			// height it had.
			case MSG_WHAT_SET_PULL_GV_FORCE:
				try {
					// 如果exception 就按列表的 Count 来算
					setPullLayoutHeightForce((GridView) msg.obj);
				} catch (Exception e) {
				}
				break;
				
				// Same two-step strategy as the grid: measure the rows first, then fall back to a
				// count-based estimate after 500 ms.
				case MSG_WHAT_SET_PULL_LV:
					try {
						// 按子项测量高度
						setPullLayoutHeight((ListView) msg.obj);
					} catch (Exception e) {
						// 延时500毫秒后按数量计算高度
						Message msgForce = new Message();
						msgForce.what = MSG_WHAT_SET_PULL_LV_FORCE;
						msgForce.obj = msg.obj;
						handler.sendMessageDelayed(msgForce, 500);
					}
					break;
					
				// Last fallback for the list. Any exception leaves the list height unchanged.
				case MSG_WHAT_SET_PULL_LV_FORCE:
					try {
						// 如果exception 就按列表的 Count 来算
						setPullLayoutHeightForce((ListView) msg.obj);
					} catch (Exception e) {
					}
					break;
					
				// Advances the carousel by one page. onPageSelected then overwrites currentIndex
				// with the real page. With 3 ads there are 5 pages; a tick from page 3 goes to
				// page 4, a copy of the first ad, and onPageScrolled then jumps silently to page
				// 1.
				case MSG_WHAT_SHOW_VP_NEXT_PHOTO:
					vp_tf_layout_home.setCurrentItem(++currentIndex,true);
					break;
					
				// showGVInfo shows the next ticker line and re-posts this message for 5 seconds
				// later, which makes the ticker loop.
				case MSG_WHAT_SWITCH_TEXT:
					showGVInfo();
					break;
					
				// The counter is raised before the retry, so queryHomeYW stops scheduling once
				// three retries have failed in a row. A success resets the counter to 0.
				case MSG_WHAT_REFRESH_YW:
					refreshYWCount++;
					queryHomeYW();
					break;
					
				// Live-text retry, with the same counting rule as the news retry above.
				case MSG_WHAT_REFRESH_ZB:
					refreshZBCount++;
					queryHomeZB();
					break;

			default:
				break;
			}
			
			// Returning false also lets the Handler's own handleMessage run; for a plain Handler
			// that does nothing.
			return false;
		}
	});
	
	/**
	 * Only forwards the context. All views, listeners and requests are created in InitView.
	 */
	public TfHomeView(Context context) {
		super(context);
	}
	
	@Override
	public View InitView(Handler ahandler,Context context) {
		// The order matters here. Cached strings are read first, the SDK is initialised next, then
		// views and adapters are wired. Cached data is drawn only after the adapters exist, and
		// fresh requests go out last.
		super.InitView(ahandler, context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tf_layout_home, null);
		SetShowView(view);
		
		// Private preferences with a single editor kept in a field for all later cache writes.
		SharedPreferences sp = mContext.getSharedPreferences(TFHOMEVIEW_SP, Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// An empty string means that section has never been fetched successfully, and its cached
		// redraw below is skipped.
		String homeYW = sp.getString("queryHomeYW", "");
		String homeZB = sp.getString("queryHomeZB", "");
		String homeTopAd = sp.getString("queryHomeTopAd", "");
		String homeBottomAd = sp.getString("queryHomeBottomAd", "");
		String homeCenterAd = sp.getString("queryHomeCenterAd", "");
		String contentNum = sp.getString("queryHomePhoneNum", "");

		// SDK setup errors are printed and ignored so that the rest of the home screen still
		// builds.
		try {
			TFSDKManager.getInstance().initSdk(mContext);
			TFSDKManager.getInstance().setSdkListener(new TfTdxListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

		//下拉刷新
		psv_tf_layout_home = (PullToScrollView) view.findViewById(R.id.psv_tf_layout_home);
		// Pull-to-refresh reissues the news, live-text, forced top/bottom ad and center-ad
		// queries, but not the hotline query. The spinner is hidden after a fixed 500 ms whether
		// or not any reply has arrived.
		psv_tf_layout_home.setOnRefreshListener(new PullToScrollView.onRefreshListener() {
			@Override
			public void refresh() {
				queryHomeYW();
				queryHomeZB();
				queryHomeAd(true);
				queryHomeCenterAd();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						psv_tf_layout_home.stopRefresh();
					}
				}, 500);
			}
		});
		rl_tf_layout_top_banner = (RelativeLayout) view.findViewById(R.id.rl_tf_layout_top_banner);
		//圖片高宽比 1080*346
		LinearLayout.LayoutParams topBannerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				GcsInitUtil.GetScreenWidth(mContext) *346 /1080);
		// Height is screenWidth*346/1080 with integer division, keeping the banner's image ratio.
		// For example, a 720 px wide screen gives 249120/1080 = 230 px.
		rl_tf_layout_top_banner.setLayoutParams(topBannerLP);
		
		//首页公告栏
		tv_tf_layout_home_grid = (TextSwitcher) view.findViewById(R.id.tv_tf_layout_home_grid);
		
		//首页功能区
		gv_tf_layout_home = (GridView) view.findViewById(R.id.gv_tf_layout_home);
		// The grid is wired before the ticker, and the ticker starts on the resource strings in
		// GVStr until initHomeZB supplies live text.
		initGrid();
		initGridInfos();
		
		//顶部广告栏
		vp_tf_layout_home = (ViewPager) view.findViewById(R.id.vp_tf_layout_home);
		ll_tf_layout_home_top_ad = (LinearLayout) view.findViewById(R.id.ll_tf_layout_home_top_ad);
		// Seeds three placeholder ads so the carousel has pages and dots before any ad response,
		// and starts the 5-second auto-advance timer.
		initTopVP();
		
		//资讯列表
		lv_tf_layout_home_info = (ListView) view.findViewById(R.id.lv_tf_layout_home_info);
		tv_tf_layout_home_infomore = (TextView) view.findViewById(R.id.tv_tf_layout_home_infomore);
		iv_tf_layout_home_info_img = (ImageView) view.findViewById(R.id.iv_tf_layout_home_info_img);
		// The adapter must exist before the cached news is parsed below, because initHomeYW calls
		// notifyDataSetChanged on it.
		initLV();
		
		//首页概念区
		iv_tf_home_nood_area = (ImageView) view.findViewById(R.id.iv_tf_home_nood_area);
		//Android 的圖片寬高比是3.75
		LinearLayout.LayoutParams noodLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) (GcsInitUtil.GetScreenWidth(mContext)/3.75));
		// Height is screenWidth/3.75, truncated to an int; for example, a 1080 px screen gives 288
		// px. There is also a 20 dp top margin.
		noodLp.setMargins(0, (int)TfUtil.dip2px(mContext, 20), 0, 0);
		iv_tf_home_nood_area.setLayoutParams(noodLp);
		// Each tap posts an access record with page code gcs_app_index_2 before opening the
		// education page. The record post and the page open run independently.
		iv_tf_home_nood_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//投资教育
				addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_2","tfyc/html/list_edu.html"));
				GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"投资教育\",\"OpenType\":\"native\",\"OpenUrl\": \"tfyc/html/list_edu.html\", \"OpenParam\":\"{UrlType:Absolute}\"}");
			}
		});
		
		//今日推荐 
		tv_tf_layout_home_suggestmore = (TextView) view.findViewById(R.id.tv_tf_layout_home_suggestmore);
		// The "more" link marks the destination as "GCS" before jumping to the Tap page.
		tv_tf_layout_home_suggestmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SECOND_PAGE_URL = "GCS";
				
				GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
			}
		});
		
		// Full width with height screenWidth*262/1080; for example, a 1080 px screen gives 262 px.
		iv_tf_layout_home_suggestion_1 = (ImageView) view.findViewById(R.id.iv_tf_layout_home_suggestion_1);
		//寬高比 1080*262
		iv_tf_layout_home_suggestion_1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				GcsInitUtil.GetScreenWidth(mContext) * 262 / 1080));
		// Half the screen width, with height taken from the full screen width times 131/539. On a
		// 1080 px screen this gives 540 by 262 px, the same height as the first image.
		iv_tf_layout_home_suggestion_2 = (ImageView) view.findViewById(R.id.iv_tf_layout_home_suggestion_2);
		//寬高比 539*131
		iv_tf_layout_home_suggestion_2.setLayoutParams(new LinearLayout.LayoutParams(
				GcsInitUtil.GetScreenWidth(mContext) / 2,
				GcsInitUtil.GetScreenWidth(mContext) * 131 / 539));
		iv_tf_layout_home_suggestion_3 = (ImageView) view.findViewById(R.id.iv_tf_layout_home_suggestion_3);
		//寬高比 539*131
		iv_tf_layout_home_suggestion_3.setLayoutParams(new LinearLayout.LayoutParams(
				GcsInitUtil.GetScreenWidth(mContext) / 2,
				GcsInitUtil.GetScreenWidth(mContext) * 131 / 539));
		
		// Fills all three images with a local placeholder. initHomeBottomAd later replaces them
		// and attaches click handling.
		initSuggestion();
		
		// 电话&帮助
		tv_tf_layout_home_phone_num = (TextView) view.findViewById(R.id.tv_tf_layout_home_phone_num);
		
		tv_tf_layout_home_help = (TextView) view.findViewById(R.id.tv_tf_layout_home_help);
		// Hyphens are stripped from phoneNum before building the tel: URI. ACTION_DIAL only opens
		// the dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK is needed when starting an
		// activity from a non-Activity context.
		tv_tf_layout_home_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum.replace("-", "")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		//快速显示
		if(!homeYW.equals("")){
			// Cached replies go through the same parsers used for fresh replies, so the screen
			// shows the last known content straight away. Fresh data later overwrites it.
			initHomeYW(homeYW);
		}
		
		if(!homeZB.equals("")){
			initHomeZB(homeZB);
		}
		
		if(!homeTopAd.equals("")){
			initHomeTopAd(homeTopAd);
		}
		
		if(!homeBottomAd.equals("")){
			initHomeBottomAd(homeBottomAd);
		}
		
		if(!homeCenterAd.equals("")){
			initHomeCenterAd(homeCenterAd);
		}
		
		// Without a cached number, the hotline label falls back to the built-in default in
		// phoneNum.
		if(contentNum.equals("")){
			contentNum = phoneNum;
		}
		
		// Always runs, so the hotline label is filled before the network request returns.
		initHomePhoneNum(contentNum);
		
		// 请求资讯
		queryHomeYW();
		// 请求直播
		queryHomeZB();
		// 请求顶部轮播
		queryHomeAd(true);
		// 请求教育广告
		queryHomeCenterAd();
		// 请求客服电话
		queryHomePhoneNum();
		
		return view;
	}
	
	@Override
	public void tdxActivity() {
		super.tdxActivity();
		
		queryHomeAd(false);
		
		GcsInitUtil.TFFuncCall("tdxBottomBarVisibility", "{\"VisibilityFlag\": \"1\"}");
	}
	
	/**
	 * 初始化今日推荐
	 */
	private void initSuggestion() {
		// All three slots show the same local drawable until bottom-ad data arrives. A loader
		// failure is printed and ignored.
		try {
			String iv_tf_layout_home_suggestion_1_string = "drawable://2130838045";
			String iv_tf_layout_home_suggestion_2_string = "drawable://2130838045";
			String iv_tf_layout_home_suggestion_3_string = "drawable://2130838045";
			
			GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_1,
					iv_tf_layout_home_suggestion_1_string);
			GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_2,
					iv_tf_layout_home_suggestion_2_string);
			GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_3,
					iv_tf_layout_home_suggestion_3_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化功能区
	 */
	private void initGrid() {
		// The adapter receives both arrays by position, and item clicks below are dispatched on
		// that same position.
		TfHomeViewGridAdapter gridAdapter = new TfHomeViewGridAdapter (mContext,gridStrs,gridRes);
		gv_tf_layout_home.setAdapter(gridAdapter);
		gv_tf_layout_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				//判断点击区域
				switch (pos) {
				// Each position opens a fixed destination through the bridge function named in the
				// call. The mapping depends on the order of gridStrs and gridRes.
				case 0:
					//自选
					GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"SECZXG\"}");
					break;
					
				case 1:
					//开户
					GcsInitUtil.TFFuncCall("tdxOpenNativeModule", "{\"OpenID\":\"OPENACCOUNT\"}");
					break;
					
				case 2:
					//资讯
					GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"ZX_ZX\"}");
					break;
					
				case 3:
					//产品与理财
					SECOND_PAGE_URL = "GCS";

					GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
					break;
				
				// First asks for the list of trading accounts, then decides in the callback
				// whether to open the service hall or prompt for a trading login.
				case 4:
					//业务办理
					GcsInitUtil.TFFuncCall("tdxEnumTradeAcc", "",new tdxWebViewCtroller.tdxWebCallListener() {
						@Override
						public void onCallBackListener(String tdxMark,
								String tdxFuncName, int nErrFlag, String tdxResult) {
							// Replies can carry nested JSON as quoted strings, and the replace
							// chain strips those quotes and unescapes inner quotes. For example,
							// the text ["{\"HostType\":0}"] becomes [{"HostType":0}], which then
							// parses as one JSONArray.
							try {
								//老系统返回格式字符串中有“"{，解析需要转输出格式
								String data = tdxResult.replace("\"{", "{").replace("}\"", "}").replace("\\\\\\\"", "\"").replace("\\\"", "\"").replace("\"[", "[").replace("\"[", "[").replace("]\"","]");
								//判断是否登录柜台账户
								JSONArray jsonarray = new JSONArray(data);
								// An empty account list, and any list with no HostType 0 entry,
								// leads to the trading login prompt. A parse failure is swallowed
								// and does nothing.
								if (jsonarray.length()>0) {
									boolean isPTLogin = false;
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject accJsonObject = jsonarray.getJSONObject(i);
										// Any account with HostType 0 sets the flag, and the loop
										// checks every entry without stopping early.
										if(accJsonObject.optInt("HostType")==0){
											isPTLogin = true;
										}
									}
									
									//已登录去掌上营业厅
									if (isPTLogin) {
										// Marks the destination as the service hall before jumping
										// to the Tap page.
										TfHomeView.SECOND_PAGE_URL = "PALMHALL";
										GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
									}else {
										//未登录去登录
										GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
									}
								}else {
									//未登录去登录
									GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
								}
							} catch (Exception e) {
							}
						}
					});
					break;
					
				case 5:
					//客服中心
					GcsInitUtil.TFFuncCall("tdxEnumTradeAcc", "",new tdxWebViewCtroller.tdxWebCallListener() {
						@Override
						public void onCallBackListener(String tdxMark,
								String tdxFuncName, int nErrFlag, String tdxResult) {
							Intent csCenterIntent = new Intent(mContext, TfCsCenterWebViewActivity.class);
							try {
								JSONArray jsonarray = new JSONArray(tdxResult);
								if (jsonarray.length()>0) {
									//取第一个客户号
									csCenterIntent.putExtras(TfCsCenterWebViewActivity.initPara(new JSONObject(jsonarray.getString(0)).optString("KHH")));
								}else {
									csCenterIntent.putExtras(TfCsCenterWebViewActivity.initPara(""));
								}
								// Started inside the try so that a parse failure reaches the
								// catch, which starts the same activity with an empty customer
								// number.
								mContext.startActivity(csCenterIntent);
							} catch (Exception e) {
								csCenterIntent.putExtras(TfCsCenterWebViewActivity.initPara(""));
								mContext.startActivity(csCenterIntent);
							}
						}
					});
					break;
					
				case 6:
					//教育
					GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"投资教育\",\"OpenType\":\"native\",\"OpenUrl\": \"tfyc/html/list_edu.html\", \"OpenParam\":\"{UrlType:Absolute}\"}");
					break;
					
				case 7:
					//我的
					GcsInitUtil.TFFuncCall("tdxOpenNativeModule", "{\"OpenID\":\"Me\"}");
					break;

				default:
					break;
				}
				
			}
		});
		//更新grid 行数
		Message msg = new Message();
		// The height fix is queued on the handler rather than run inline, so it runs after
		// InitView has returned.
		msg.what = MSG_WHAT_SET_PULL_GV;
		msg.obj = gv_tf_layout_home;
		handler.sendMessage(msg);
	}
	
	/**
	 * 初始化滚动公告栏、广告栏
	 */

	private void initGridInfos() {
		// showGVInfo increments before displaying, so with three lines the display order is 1, 2,
		// 0, 1 and so on. With a single line it stays on index 0.
		gvInfoIndex = 0;
		
		// initGridInfos runs again after every initHomeZB. setFactory adds two fresh children each
		// time, and a ViewSwitcher refuses a third child, so the old children must be removed
		// first.
		tv_tf_layout_home_grid.removeAllViews();
		tv_tf_layout_home_grid.clearAnimation();
		if (tv_tf_layout_home_grid.getChildCount() > 0) {
			tv_tf_layout_home_grid.setText("");
		}
		
		// Each generated TextView is a 16 dp single line, ellipsized at the end. Every line opens
		// the same live list page when tapped.
		tv_tf_layout_home_grid.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				TextView myText = new TextView(mContext);
			    myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			    myText.setTextColor(mContext.getResources().getColor(R.color.TfHomeView_main_text_color));
			    myText.setSingleLine();
			    myText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			  //点击进入直播列表
			    myText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					    GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"直播\",\"OpenType\":\"native\",\"OpenUrl\": \"MobInfo/html/zb.html?htmlname=zb&amp;digest=0\",\"OpenParam\":\"{UrlType:Absolute,WebViewType:LocalURL}\"}");
					}
				});
			    return myText;
			}
		});
		
		tv_tf_layout_home_grid.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_in));
		// The animations apply to every later setText. The first switch is posted for 500 ms
		// later.
		tv_tf_layout_home_grid.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_out));
		
		//0.5秒后开始切换
		handler.sendEmptyMessageDelayed(MSG_WHAT_SWITCH_TEXT, 500);
	}
	
	/**
	 * All three placeholder entries are identical local images with the same link and an empty
	 * action type. An empty action type sends clicks to the generic remote-URL branch in setImg.
	 */
	private void initTopVP() {
		
		for (int index = 0; index < 3; index++) {
			TfhomeTopAdBean bean = new TfhomeTopAdBean();
			switch (index) {
			case 0:
				bean.setPicUrl("drawable://2130838045");
				bean.setHref("http://www.securities.example");
				bean.setActionType("");
				break;
				
			case 1:
				bean.setPicUrl("drawable://2130838045");
				bean.setHref("http://www.securities.example");
				bean.setActionType("");
				break;
				
			case 2:
				bean.setPicUrl("drawable://2130838045");
				bean.setHref("http://www.securities.example");
				bean.setActionType("");
				break;

			default:
				break;
			}
			// Appends rather than replaces. initHomeTopAd later clears adList before adding real
			// ads.
			adList.add(bean);
		}
		
		//添加图片内容
		initImg();
		//设置顶部适配器
		setTopVpAdAdapter();
		
	    // 每隔5秒切换一张图片
	    if (scheduledExecutorService == null) {
	    	// Created at most once; initHomeTopAd checks the same field, so only one timer ever
	    	// exists. It starts after 5 s and repeats 5 s after each run finishes, and it only
	    	// posts a message.
	    	scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		    scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5,
		            TimeUnit.SECONDS);
		}
	}
	
	private void initLV() {
		
		// The adapter holds this same ywList instance. initHomeYW's clear and add calls become
		// visible after notifyDataSetChanged, without creating a new adapter.
		lvAdatper = new TfHomeViewLVAdapter(mContext, ywList);
		lv_tf_layout_home_info.setAdapter(lvAdatper);

		Message msg = new Message();
		msg.what = MSG_WHAT_SET_PULL_LV;
		msg.obj = lv_tf_layout_home_info;
		handler.sendMessage(msg);
		
		//资讯点击
		lv_tf_layout_home_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				// Builds the article page address from the row's rec_id. The ShareInfo title,
				// abstract and image fields are all filled with 0, and the share URL reuses the
				// same address.
				String ywNextUrl = "MobInfo/html/cjzx.html?clickindex="+ywList.get(pos).getRec_id()+"&param=101&color=white&qsid=57";
				GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"资讯内容\",\"OpenType\":\"native\",\"OpenUrl\": \""+ywNextUrl+"\",\"OpenParam\":\"{UrlType:Absolute}\", \"ShareInfo\":\"{jihui:"+0+",Title:"+0+",Abstract:"+0+",ImageUrl:"+0+", ShareUrl:MobInfo/html/"+ywNextUrl+"}\"}");
			}
		});
		
		//更多资讯点击
		tv_tf_layout_home_infomore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full news page with the same jump ID as grid position 2.
				GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"ZX_ZX\"}");
			}
		});
	}
	
	/**
	 * 滚动公告栏
	 */
	private void showGVInfo() {
		// Removes any pending switch first, so a call from initGridInfos while a cycle is already
		// queued does not produce two overlapping cycles.
		if (handler.hasMessages(MSG_WHAT_SWITCH_TEXT)) {
			handler.removeMessages(MSG_WHAT_SWITCH_TEXT);
		}
		// With no lines the ticker stops here without rescheduling. It restarts only when
		// initGridInfos runs again.
		if (GVStr.length == 0) {
			return;
		}
		
		// Wraps from the last index back to 0, and otherwise advances by one.
		if (gvInfoIndex >= GVStr.length - 1) {
			gvInfoIndex = 0;
		}else {
			gvInfoIndex ++;
		}

		tv_tf_layout_home_grid.setText(GVStr[gvInfoIndex]);
		
		handler.sendEmptyMessageDelayed(MSG_WHAT_SWITCH_TEXT, 5000);
	}
	
	/**
	 * 强制设置pullLayout的高度 by count
	 * @param pull
	 */
	private void setPullLayoutHeightForce(GridView pull) {
		// Estimates height as 50 dp per row of 4 items plus 20 dp. For example, 8 items give rows
		// at i = 0 and 4, so 100 + 20 = 120 dp; 9 items give 170 dp. The cast needs the grid's
		// parent to be a LinearLayout.
		int totalHeight = 0;
		int len = pull.getAdapter().getCount();
		for (int i = 0; i < len; i++) {
			if (i%4 == 0) {
				totalHeight += TfUtil.dip2px(mContext, 50);
			}
		}

		totalHeight += TfUtil.dip2px(mContext, 20);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
		params.height = totalHeight;
		pull.setLayoutParams(params);
	}
	
	/**
	 * 设置pullLayout的高度 by view
	 * @param pull
	 */
	public void setPullLayoutHeight(GridView pull) {
		// Measures only the first item of each row of 4, with unspecified size limits, because
		// measure(0, 0) passes UNSPECIFIED for both dimensions. Each row adds 10 dp of spacing,
		// and 20 dp are added once at the end.
		int totalHeight = 0;
		int len = pull.getAdapter().getCount();
		for (int i = 0; i < len; i++) {
			if (i%4 == 0) {
				View listItem = pull.getAdapter().getView(i, null, pull);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight() + TfUtil.dip2px(mContext, 10);
			}
		}
		
		totalHeight += TfUtil.dip2px(mContext, 20);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
		params.height = totalHeight;
		pull.setLayoutParams(params);
	}
	
	
	
	
	private void setPullLayoutHeightForce(ListView pull) {
		int totalHeight = 0;
		int len = pull.getAdapter().getCount();
		// Assumes a fixed 50 dp row plus a 1 dp divider. For example, 5 rows give 255 dp.
		for (int i = 0; i < len; i++) {
				//固定高度50dp
				totalHeight += TfUtil.dip2px(mContext, 50) + TfUtil.dip2px(mContext, 1);
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
		params.height = totalHeight;
		pull.setLayoutParams(params);
	}
	
	public void setPullLayoutHeight(ListView pull) {
		// Adds each measured row plus 1 dp for the divider, so the list can show every row without
		// scrolling inside the outer scroll view.
		int totalHeight = 0;
		int len = pull.getAdapter().getCount();
		for (int i = 0; i < len; i++) {
				View listItem = pull.getAdapter().getView(i, null, pull);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight() + TfUtil.dip2px(mContext, 1);
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
		params.height = totalHeight;
		pull.setLayoutParams(params);
	}
	
	/**
	 * 初始化资讯列表
	 */
	private void initHomeYW(String source) {
		
		try {
			// Expects ResultSets[1].Content to be an array of rows, each holding title, issue
			// date, record id, source, URL and attachment in that position order. A parse error is
			// printed and skips the redraw.
			JSONArray resultSets = new JSONObject(source).optJSONArray("ResultSets");
			
			JSONArray contents = new JSONObject(resultSets.getJSONObject(1).toString()).optJSONArray("Content");
			
			ywList.clear();
			// Loops over min(Content length, 5) rows, so at most five news items are kept.
			for (int index = 0; contents.length()<5? index < contents.length() :index < 5; index++) {
				int i = 0;
				TfHomeYWBean bean = new TfHomeYWBean();
				JSONArray contentArray = contents.getJSONArray(index);
				bean.setTitle(contentArray.get(i++).toString());
				bean.setIssue_date(contentArray.get(i++).toString());
				bean.setRec_id(contentArray.get(i++).toString());
				bean.setInfo_Src(contentArray.get(i++).toString());
				bean.setUrl(contentArray.get(i++).toString());
				bean.setAttachFile(contentArray.get(i++).toString());
				ywList.add(bean);
			}
			
			// The placeholder image shows only when no rows were parsed; otherwise the list is
			// shown.
			if (ywList.size() > 0) {
				iv_tf_layout_home_info_img.setVisibility(View.GONE);
				lv_tf_layout_home_info.setVisibility(View.VISIBLE);
			}else {
				iv_tf_layout_home_info_img.setVisibility(View.VISIBLE);
				lv_tf_layout_home_info.setVisibility(View.GONE);
			}
			
			// Notifies the shared adapter, then re-queues the height fix, because the row count
			// may have changed.
			lvAdatper.notifyDataSetChanged();
			
			Message msg = new Message();
			msg.what = MSG_WHAT_SET_PULL_LV;
			msg.obj = lv_tf_layout_home_info;
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 请求资讯信息
	 */
	private void queryHomeYW() {
		// The request text is sent as written to the CWServ.tdxi_zxxwsy service over the HQSession
		// session.
		GcsInitUtil.TFSendData("CWServ.tdxi_zxxwsy", "{\"Params\": [\"3\",\"1\",\"5\"],CilentSpecifiedKey:\"\"}", "{SendSession:HQSession}", new tdxWebViewCtroller.tdxSendCallBackListener() {
			@Override
			public void onRecData(String tdxMark, String tdxFuncName,
					int nErrFlag, String response) {
				// A usable reply first cancels any pending retry, resets the counter, caches the
				// raw text and then redraws the list.
				if (!response.equals("") && !response.equals("Can Not Open File") && !response.contains(TDX_SEND_DATA_ERROR_RESPONSE)) {
					//刷新成功清除消息
					if (handler.hasMessages(MSG_WHAT_REFRESH_YW)) {
						handler.removeMessages(MSG_WHAT_REFRESH_YW);
					}
					//清空计数，缓存结果
					refreshYWCount = 0;
					editor.putString("queryHomeYW", response.toString());
					editor.commit();

					initHomeYW(response.toString());
				}else {
					//请求失败重新请求
					if (refreshYWCount < 3) {
						// Each failure schedules one retry after 5 s while fewer than three
						// retries have run. The handler raises the counter, so the fourth
						// consecutive failure ends the chain.
						handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_YW, 5000);
					}
				}
			}
			
		});
	}
	
	/**
	 * 初始化直播
	 */
	private void initHomeZB(String source) {
		
		try {
			// Uses ResultSets[0].Content, taking the first column of every row as one ticker line.
			// All rows are kept, unlike the five-row cap on news.
			JSONArray resultSets = new JSONObject(source).optJSONArray("ResultSets");
			
			JSONArray contents = new JSONObject(resultSets.getJSONObject(0).toString()).optJSONArray("Content");
			
			// GVStr is replaced before the ticker restarts. Zero rows give an empty array, and
			// showGVInfo then stops cycling.
			GVStr = new String[contents.length()];

			for (int index = 0; index < contents.length(); index++) {
				JSONArray contentArray = contents.getJSONArray(index);
				GVStr[index] = contentArray.get(0).toString();
			}
			
			// Rebuilds the switcher and restarts the cycle from index 0 with the new lines.
			initGridInfos();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 请求直播信息
	 */
	private void queryHomeZB() {
		// Live-text request to CWServ.SecuInfo with call name mzx_yw. Its success and retry
		// handling match queryHomeYW, using its own counter and message code.
		GcsInitUtil.TFSendData("CWServ.SecuInfo", "{\"CallName\":\"mzx_yw\",\"Params\":[\"103\",\"\",\"1\",\"10\"],\"CilentSpecifiedKey\":\"\"}", "{SendSession:HQSession}", new tdxWebViewCtroller.tdxSendCallBackListener() {
			@Override
			public void onRecData(String tdxMark, String tdxFuncName,
					int nErrFlag, String response) {
				if (!response.equals("") && !response.equals("Can Not Open File") && !response.contains(TDX_SEND_DATA_ERROR_RESPONSE)) {
					//刷新成功清除消息
					if (handler.hasMessages(MSG_WHAT_REFRESH_ZB)) {
						handler.removeMessages(MSG_WHAT_REFRESH_ZB);
					}
					//清空计数，缓存结果
					refreshZBCount = 0;
					editor.putString("queryHomeZB", response.toString());
					editor.commit();
					
					initHomeZB(response.toString());
				}else {
					//请求失败重新请求5秒刷新一次
					if (refreshZBCount < 3) {
						handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_ZB, 5000);
					}
				}
			}
			
		});
	}
	
	/**
	 * 初始化顶部广告
	 */
	private void initHomeTopAd(String source) {
		
		try {
			// Each element of "data" becomes one ad holding picUrl, picLink and actionType.
			// Missing keys become empty strings through optString. The pages, adapter and dots are
			// then rebuilt from the new list.
			JSONArray jsonArrayData = new JSONObject(source).optJSONArray("data");
			
			adList.clear();
			for (int i = 0; i < jsonArrayData.length(); i++) {
				TfhomeTopAdBean bean = new TfhomeTopAdBean();
				JSONObject jsonObj = jsonArrayData.getJSONObject(i);
				bean.setPicUrl(jsonObj.optString("picUrl"));
				bean.setHref(jsonObj.optString("picLink"));
				bean.setActionType(jsonObj.optString("actionType"));
				adList.add(bean);
			}
			//添加图片内容
			initImg();
			//设置顶部适配器
			setTopVpAdAdapter();
			
		    // 5秒切换一张图片
		    if (scheduledExecutorService == null) {
		    	// Only creates the timer if initTopVP has not already done so.
		    	scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			    scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5,
			            TimeUnit.SECONDS);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 请求顶部广告
	 */
	private void queryHomeTopAd(final boolean isLogin,final String clientCode) {
		
		String url = "";
		
		// The base address is the last line of the TF_HOME_AD.txt asset. Board gcs_app_index_1 is
		// requested with the given client code and the app's conduit number, and isLogin only
		// switches logged_in between y and n.
		if (isLogin) {
			url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_1&client_code="+clientCode+"&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=y";
		}else {
			url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_1&client_code="+clientCode+"&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=n";
		}
		
		// Request a JSON response from the provided URL.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The raw JSON is cached before parsing, so the next start redraws this
						// reply even if parsing fails now.
						editor.putString("queryHomeTopAd", response.toString());
						editor.commit();
						initHomeTopAd(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// All error types end in the same log line; nothing is retried beyond the
						// retry policy.
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						} 
						Log.e("TfHomeView", "onErrorResponse, error="+error);
					}
				});
		// Volley waits 20 s for the first attempt and allows one retry. With a backoff multiplier
		// of 1.0, the retry timeout grows to 20 + 20 = 40 s.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				20 * 1000, 1, 1.0f));
		// The tag allows all of this screen's requests to be cancelled together. setShouldCache
		// lets Volley answer from its HTTP cache when the headers allow it.
		jsonObjRequest.setTag("TfHomeView");
		jsonObjRequest.setShouldCache(true);
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		mQueue.add(jsonObjRequest);
	}
	
	/**
	 * 请求教育广告
	 */
	private void queryHomeCenterAd() {
		
		// Board gcs_app_index_2 is always requested as logged out with client code 1, whatever the
		// login state.
		String url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_2&client_code=1&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=n";
		
		// Request a JSON response from the provided URL.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						editor.putString("queryHomeCenterAd", response.toString());
						editor.commit();
						initHomeCenterAd(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						} 
						Log.e("TfHomeView", "onErrorResponse, error="+error);
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				20 * 1000, 1, 1.0f));
		jsonObjRequest.setTag("TfHomeView");
		jsonObjRequest.setShouldCache(true);
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		mQueue.add(jsonObjRequest);
		
	}
	
	/**
	 * 初始化中心banner
	 * @param source
	 */
	private void initHomeCenterAd(String source) {
		try {
			// Only the first entry's picture is shown. Taps keep the fixed education link set in
			// InitView, and an empty or malformed reply leaves the image unchanged.
			JSONArray jsonArrayData = new JSONObject(source).optJSONArray("data");
			
			if (jsonArrayData.length()>0) {
				TfhomeTopAdBean bean = new TfhomeTopAdBean();
				JSONObject jsonObj = jsonArrayData.getJSONObject(0);
				bean.setPicUrl(jsonObj.optString("picUrl"));
				bean.setHref(jsonObj.optString("picLink"));
				bean.setActionType(jsonObj.optString("actionType"));
				
				//显示图片
				GcsInitUtil.showImgByImageLoader(iv_tf_home_nood_area, bean.getPicUrl());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	* 添加转化记录
	*/
	public void addCrmAccessRecord(CrmAccessRecord record){
		
		// Posts to the conduit record endpoint on the same host as the ads. Success and failure
		// callbacks are empty, so a failed post is never noticed or repeated.
		String url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/conduit/addCrmAccessRecord";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}) {
			@Override
			public Map getHeaders() {
				// Only asks for a JSON reply; the body is form-encoded from getParams.
				Map headers = new HashMap();
				headers.put("Accept", "application/json");
				return headers;
			}

			/**
			 * 传入post 的参数
			 */
			@Override
			protected Map getParams() {
				// Sends only fields that are non-null and non-empty. For example, a missing phone
				// number or client id is simply left out of the form.
				Map map = new HashMap();
				//参数
				if (record.conduit_no != null && !record.conduit_no.equals("")) {
					map.put("conduit_no", record.conduit_no);  
				}
				if (record.mobile_tel != null && !record.mobile_tel.equals("")) {
					map.put("mobile_tel", record.mobile_tel);  
				}
				
				if (record.client_id != null && !record.client_id.equals("")) {
					map.put("client_id", record.client_id);
				}
				
				if (record.session_id != null && !record.session_id.equals("")) {
					map.put("session_id", record.session_id);  
				}
				
				if (record.access_type != null && !record.access_type.equals("")) {
					map.put("access_type", record.access_type);  
				}
				
				if (record.source_url != null && !record.source_url.equals("")) {
					map.put("source_url", record.source_url);  
				}
				
				if (record.refer_url != null && !record.refer_url.equals("")) {
					map.put("refer_url", record.refer_url);  
				}
				
				if (record.machine_type != null && !record.machine_type.equals("")) {
					map.put("machine_type", record.machine_type);  
				}
				
				if (record.remark != null && !record.remark.equals("")) {
					map.put("remark", record.remark);  
				}
				
				if (record.app_uuid != null && !record.app_uuid.equals("")) {
					map.put("app_uuid", record.app_uuid);  
				}
				
				if (record.project != null && !record.project.equals("")) {
					map.put("project", record.project);  
				}
				
				if (record.keyword != null && !record.keyword.equals("")) {
					map.put("keyword", record.keyword);  
				}
				
				if (record.hmsr != null && !record.hmsr.equals("")) {
					map.put("hmsr", record.hmsr);  
				}
				
				if (record.hmpl != null && !record.hmpl.equals("")) {
					map.put("hmpl", record.hmpl);  
				}
				
				if (record.app != null && !record.app.equals("")) {
					map.put("app", record.app);  
				}
				
				return map;
			}
		};
		// Add the request to the RequestQueue.
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		mQueue.add(stringRequest);
	}
	
	/**
	 * Access record for one click. The field initializers capture the conduit number, the phone
	 * line number, which may be null, and the device model when the record is created.
	 */
	private class CrmAccessRecord{
		public String conduit_no=GcsInitUtil.getAppConduitNo(TfHomeView.this.mContext);//渠道编号
		public String mobile_tel=((TelephonyManager)TfHomeView.this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();//手机号，可能取不到值
		public String client_id;//客户号
		public String session_id;//sessionid
		public String access_type;//页面编号	
		public String source_url = "TfHomeView";//访问来源
		public String refer_url;//访问链接
		public String machine_type = Build.MODEL;//设备型号
		public String remark;//备注
		public String app_uuid = "com.syvitix.AndroidNewTF";//app 
		public String project = "0";//项目
		public String keyword;//搜索关键字
		public String hmsr;//来源参数
		public String hmpl;//来源参数
		public String app = "3";//平台 1：PC  2：H5   3：APP  4：商城APP
		
		public CrmAccessRecord(String access_type,String refer_url){
			this.access_type = access_type;
			this.refer_url = refer_url;
			
			// client_id comes from the first account's KHH in the last account list stored by
			// queryHomeAd. If that text does not parse, client_id stays null and is dropped from
			// the post.
			try {
					//判断是否登录柜台账户
					JSONArray jsonarray = new JSONArray(oldEnumTradeAccResult);
					if (jsonarray.length()>0) {
						JSONObject accJsonObject = jsonarray.getJSONObject(0);
						//取开户客户号
						this.client_id = accJsonObject.optString("KHH");
					}
			} catch (Exception e) {
				
			}
		}
		
	}
	/**
	 * 请求顶部和尾部广告
	 */
	private void queryHomeAd(boolean isForce) {
		
		//查询交易账户登录状态（非阻塞）
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The account query is issued from a new background thread, and its callback
				// decides which ad boards to reload. Both the bottom and top ads follow the same
				// login decision.
				GcsInitUtil.TFFuncCall("tdxEnumTradeAcc", "",new tdxWebViewCtroller.tdxWebCallListener() {
					
				
					@Override
					public void onCallBackListener(String tdxMark,
							String tdxFuncName, int nErrFlag, String tdxResult) {
						try {
							//老系统返回格式字符串中有“"{，解析需要转输出格式
							String data = tdxResult.replace("\"{", "{").replace("}\"", "}").replace("\\\\\\\"", "\"").replace("\\\"", "\"").replace("\"[", "[").replace("\"[", "[").replace("]\"","]");
							//判断是否登录柜台账户
							JSONArray jsonarray = new JSONArray(data);

							// Forced mode always reloads. With accounts, it uses the first
							// account's KHH as the client code with logged_in=y; otherwise it uses
							// client code 1 as logged out.
							if (isForce) {
								if (jsonarray.length()>0) {
									//取开户客户号、取第一个客户号
									queryHomeBottomAd(true,jsonarray.getJSONObject(0).optString("KHH"));
									queryHomeTopAd(true,jsonarray.getJSONObject(0).optString("KHH"));
								}else {
									//未登录按默认客户号请求
									queryHomeBottomAd(false,"1");
									queryHomeTopAd(false,"1");
								}
							}else{
								//登录状态变化时才重新请求
								JSONArray oldJsonarray = new JSONArray(oldEnumTradeAccResult);
								// Non-forced mode reloads only on a login change: from no accounts
								// to some, or from some to none. It needs a previous result that
								// parses, normally the one stored by InitView's forced call.
								if (jsonarray.length()>0 && oldJsonarray.length()<=0) {
									//取开户客户号、取第一个客户号
									queryHomeBottomAd(true,jsonarray.getJSONObject(0).optString("KHH"));
									queryHomeTopAd(true,jsonarray.getJSONObject(0).optString("KHH"));
								}else if (jsonarray.length()<=0 && oldJsonarray.length()>0) {
									//未登录按默认客户号请求
									queryHomeBottomAd(false,"1");
									queryHomeTopAd(false,"1");
								}
							}
							
							// The normalised text is stored only after a successful parse. It
							// serves both the next comparison and client_id in CrmAccessRecord.
							oldEnumTradeAccResult = data;
						} catch (Exception e) {
							
						}
					}
				});
				
			}
		}).start();
		
	}
	
	/**
	 * 初始化尾部广告（今日推荐左侧和上、下）
	 * @param source
	 */
	private void initHomeBottomAd(String source) {
		try {
			// Entry position chooses the slot: 0 fills the first image, 1 the second, and later
			// entries the third. For tfh5 and tdxys, every entry past 1 rewrites the third slot;
			// for other types, entries past index 2 are ignored.
			JSONArray jsonArrayData = new JSONObject(source).optJSONArray("data");
			
			for (int index = 0; index < jsonArrayData.length(); index++) {
				TfhomeTopAdBean bean = new TfhomeTopAdBean();
				JSONObject jsonObj = jsonArrayData.getJSONObject(index);
				bean.setPicUrl(jsonObj.optString("picUrl"));
				bean.setHref(jsonObj.optString("picLink"));
				bean.setActionType(jsonObj.optString("actionType"));
				
				
				
				//显示图片
				if (bean.getActionType().equals("tfh5")) {
					if (index == 0) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_1, bean.getPicUrl());
						// The link is stored as a tag keyed by a resource id, so the listener
						// reads the latest link at click time rather than capturing it.
						iv_tf_layout_home_suggestion_1.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									// Relative tfh5 links are prefixed with the local gcs path and
									// index_android.html. A link that already starts with that
									// path is kept as it is.
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
							}
						});
					}else if (index == 1) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_2, bean.getPicUrl());
						iv_tf_layout_home_suggestion_2.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
							}
						});
					}else {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_3, bean.getPicUrl());
						iv_tf_layout_home_suggestion_3.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
							}
						});
					}
				}else if (bean.getActionType().equals("tdxys")) {
					if (index == 0) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_1, bean.getPicUrl());
						iv_tf_layout_home_suggestion_1.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									// tdxys slots always open the trading login; the link only has
									// to be non-empty and is recorded, not followed.
									GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
								}
							}
						});
					}else if (index == 1) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_2, bean.getPicUrl());
						iv_tf_layout_home_suggestion_2.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
								}
							}
						});
					}else {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_3, bean.getPicUrl());
						iv_tf_layout_home_suggestion_3.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String nextPageUrl = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!nextPageUrl.equals("")) {
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", nextPageUrl));
									GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
								}
							}
						});
					}
				}else {
					if (index == 0) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_1, bean.getPicUrl());
						iv_tf_layout_home_suggestion_1.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String href = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", href));

									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"理财推荐\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						});
					}else if (index == 1) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_2, bean.getPicUrl());
						iv_tf_layout_home_suggestion_2.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String href = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", href));

									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"理财推荐\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						});
					}else if (index == 2) {
						GcsInitUtil.showImgByImageLoader(iv_tf_layout_home_suggestion_3, bean.getPicUrl());
						iv_tf_layout_home_suggestion_3.setTag(R.drawable.tf_home_vp_bar, bean.getHref());
						iv_tf_layout_home_suggestion_3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String href = (String) v.getTag(R.drawable.tf_home_vp_bar);
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_3", href));

									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"理财推荐\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						});
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求尾部广告（今日推荐左侧和上、下）
	 */
	private void queryHomeBottomAd(final boolean isLogin,final String clientCode) {
		
		// Request a JSON response from the provided URL.
		String url = "";
		
		if (isLogin) {
			// Board gcs_app_index_3, with the same login-dependent client code and logged_in flag
			// as the top ad request.
			url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_3&client_code="+clientCode+"&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=y";
		}else {
			url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_3&client_code="+clientCode+"&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=n";
		}
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Caches the raw reply, then redraws the three recommendation slots.
						editor.putString("queryHomeBottomAd", response.toString());
						editor.commit();
						initHomeBottomAd(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						} 
						Log.e("TfHomeView", "onErrorResponse, error="+error);
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				20 * 1000, 1, 1.0f));
		jsonObjRequest.setTag("TfHomeView");
		jsonObjRequest.setShouldCache(true);
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		mQueue.add(jsonObjRequest);
	
	}
	
	/**
	 * 请求电话号码
	 */
	private void queryHomePhoneNum() {
		// Request a JSON response from the provided URL.
		
		String url = ReadAssetTxtFile("TF_HOME_AD.txt")+"/web/advertising/getAdListByCondition?ad_board_code=gcs_app_index_4&client_code=1&conduit_no="+GcsInitUtil.getAppConduitNo(mContext)+"&logged_in=n";
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray jsonArrayData = response.optJSONArray("data");
							
							if (jsonArrayData.length()>0) {
								JSONObject jsonObj = jsonArrayData.getJSONObject(0);
								// The number is cached as plain text rather than as the whole
								// reply, and InitView reads it back under queryHomePhoneNum.
								phoneNum = jsonObj.optString("description");
								
								editor.putString("queryHomePhoneNum", phoneNum);
								editor.commit();
								
								initHomePhoneNum(phoneNum);
							}
						} catch (Exception e) {
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						} 
						Log.e("TfHomeView", "onErrorResponse, error="+error);
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				20 * 1000, 1, 1.0f));
		jsonObjRequest.setTag("TfHomeView");
		jsonObjRequest.setShouldCache(true);
		if (mQueue==null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		mQueue.add(jsonObjRequest);
	}
	
	/**
	 * 刷新电话号码
	 * @param num
	 */
	private void initHomePhoneNum(String num) {
		
		// Updates the field used by the dial handler together with the label, so tapping help
		// dials the number shown.
		phoneNum = num;
		tv_tf_layout_home_phone_num.setText("客服热线 "+num);
	}
	
	/**
	 * txt文件读取、网络地址或者ip地址，取最后一行
	 */
	public String ReadAssetTxtFile(String fileName){
	    AssetManager am = null;
	    InputStream is = null;
	    InputStreamReader isr = null;
	    BufferedReader br = null;
	    // Kept when the asset cannot be opened or has no lines.
	    String result = "http://203.0.113.10:8081";
	    try{
	        am = mContext.getResources().getAssets();
	        is = am.open(fileName);
	        isr = new InputStreamReader(is, "UTF-8");
	        br = new BufferedReader(isr);
	        String str;
	        // Each line overwrites the last, so the final line wins. A file containing A and then
	        // B returns B, and a trailing blank line returns an empty string.
	        while((str = br.readLine())!=null){
	        	result = str;
	        }
	    }catch(IOException e){
	        e.printStackTrace();
	    }finally{
	        // Closes the reader chain from the outside in and ignores errors while closing.
	        try {
	            if(br != null) br.close();
	            if(isr != null) isr.close();
	            if(is != null) is.close();
	        } catch (IOException e) {}
	    }
	    return result;
	}
	
	/**
	 * 初始化轮播
	 */
	public void initImg() {
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		//首尾追加
		int length = adList.size()+2;
		mImageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageViews[i] = imageView;
		}
		
		setImg(length);
	}
	
	/**
	 * 设置轮播图片和点击事件
	 * @param length
	 */
	public void setImg(int length){
		
		// Stored for onPageScrolled, which uses it to find the two padding pages.
		imgsize = length;
		
		 for (int i = 0; i < length; i++) {
			 
			//顶部追加为最后一页 尾部为第一页
			 if (i<length-2) {
				 // Page i+1 shows ad i, so real ads occupy pages 1 to length-2. The padding pages
				 // get their images after the loop.
				 GcsInitUtil.showImgByImageLoader(mImageViews[i+1],adList.get(i).getPicUrl());
			}
			 
			//顶部追加为最后一页
			if (i == 0) {
				// The front padding page copies the last ad, so its tag points to the last adList
				// index.
				mImageViews[i].setTag(R.drawable.tf_home_vp_bar, adList.size() - 1);
				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//根据index切换点击地址
						int index = (Integer) v.getTag(R.drawable.tf_home_vp_bar);
						// Dispatches on action type. tfh5 opens a local page through
						// SECOND_PAGE_URL and Tap, and tdxh5 passes the link as the tdxOpenUrl
						// argument. tdxys opens the login or passes the link to
						// tdxOpenNativeModule, and anything else opens a remote URL.
						if (adList.size() > index) {
							if (adList.get(index).getActionType().equals("tfh5")) {
								
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
								
							}else if (adList.get(index).getActionType().equals("tdxh5")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									GcsInitUtil.TFFuncCall("tdxOpenUrl", nextPageUrl);
								}
								
							}else if (adList.get(index).getActionType().equals("tdxys")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									// A tdxys link equal to "tdxLoginTrade" is treated as a
									// command; any other link is passed unchanged as the native
									// module argument.
									if (nextPageUrl.equals("tdxLoginTrade")) {
										GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
									}else {
										GcsInitUtil.TFFuncCall("tdxOpenNativeModule", nextPageUrl);
									}
								}
								
							}else {
								String href = adList.get(index).getHref();
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", href));
									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"广告\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						}
					}
				});
			}else if (i == length - 1){
				//尾部追加为第一页
				mImageViews[i].setTag(R.drawable.tf_home_vp_bar, 0);
				// The back padding page repeats the first ad, so a tap on it resolves to adList
				// index 0.
				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//根据index切换点击地址
						int index = (Integer) v.getTag(R.drawable.tf_home_vp_bar);
						if (adList.size() > index) {
							if (adList.get(index).getActionType().equals("tfh5")) {
								
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
								
							}else if (adList.get(index).getActionType().equals("tdxh5")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									GcsInitUtil.TFFuncCall("tdxOpenUrl", nextPageUrl);
								}
								
							}else if (adList.get(index).getActionType().equals("tdxys")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									if (nextPageUrl.equals("tdxLoginTrade")) {
										GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
									}else {
										GcsInitUtil.TFFuncCall("tdxOpenNativeModule", nextPageUrl);
									}
								}
								
							}else {
								String href = adList.get(index).getHref();
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", href));
									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"广告\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						}
					}
				});
			}else {
				//普通切换页
				mImageViews[i].setTag(R.drawable.tf_home_vp_bar, i-1);
				// A normal page at position i maps to ad i-1, matching where its image was loaded.
				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag(R.drawable.tf_home_vp_bar);
						if (adList.size() > index) {
							if (adList.get(index).getActionType().equals("tfh5")) {
								
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									if (!nextPageUrl.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
										nextPageUrl = GcsInitUtil.getTFgcsFilePath(mContext)+"/www/gcs/view/index_android.html"+nextPageUrl;
									}
									SECOND_PAGE_URL = nextPageUrl;

									GcsInitUtil.TFFuncCall("tdxJumpPage", "{\"JumpPageID\":\"Tap\"}");
								}
								
							}else if (adList.get(index).getActionType().equals("tdxh5")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									GcsInitUtil.TFFuncCall("tdxOpenUrl", nextPageUrl);
								}
								
							}else if (adList.get(index).getActionType().equals("tdxys")) {
								String nextPageUrl = adList.get(index).getHref();
								if (!nextPageUrl.equals("")) {
									//统计点击信息
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", nextPageUrl));
									
									if (nextPageUrl.equals("tdxLoginTrade")) {
										GcsInitUtil.TFFuncCall("tdxLoginTrade", "{\"HostType\":\"0\", \"SwitchFlag\":\"1\"}");
									}else {
										GcsInitUtil.TFFuncCall("tdxOpenNativeModule", nextPageUrl);
									}
								}
								
							}else {
								String href = adList.get(index).getHref();
								if (!href.equals("")) {
									if (!href.startsWith("http://") && !href.startsWith("https://")) {
										href = "http://"+href;
									}
									
									addCrmAccessRecord(new CrmAccessRecord("gcs_app_index_1", href));
									GcsInitUtil.TFFuncCall("tdxOpenUrl", "{\"OpenName\":\"广告\",\"OpenType\":\"native\",\"OpenUrl\": \""+href+"\",\"OpenParam\":\"{UrlType:Remote,WebViewType:NetUrl}\"}");
								}
							}
						}
					}
				});
			}
		}
		 
		//首尾占位页图片
		 GcsInitUtil.showImgByImageLoader(mImageViews[0],adList.get(adList.size()-1).getPicUrl());
		 // Fills the padding pages: the front one with the last ad's image and the back one with
		 // the first ad's image.
		 GcsInitUtil.showImgByImageLoader(mImageViews[length - 1],adList.get(0).getPicUrl());
	}
	
	public void setTopVpAdAdapter(){
		
		// The adapter wraps the current mImageViews array, so initImg must have rebuilt it first.
		vpAdapter = new TfHomeViewVPAdapter(mContext, mImageViews);
		vp_tf_layout_home.setAdapter(vpAdapter);
		vp_tf_layout_home.setOnPageChangeListener(this);
		//因为还有首尾的缘故默认展示第一张图
		vp_tf_layout_home.setCurrentItem(1);
		//设置指示器起始状态为0
		initTopAdIndicator();
		// Highlights the first dot once the new dots exist, matching page 1, the first real ad.
		setTopAdIndicator(0);
	}
	
	private void initTopAdIndicator() {
		// One dot per real ad, all starting dark. The 5 px side margins are raw pixels, not dp.
		ll_tf_layout_home_top_ad.removeAllViews();
		ivTopIndicator = new ImageView[adList.size()];
		for (int i = 0; i < adList.size(); i++) {
			ivTopIndicator[i] = new ImageView(mContext);
			ivTopIndicator[i].setImageResource(R.drawable.tf_home_bar_dark);
			LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ivLp.setMargins(5, 0, 5, 0);
			ivTopIndicator[i].setLayoutParams(ivLp);
			ll_tf_layout_home_top_ad.addView(ivTopIndicator[i]);
		}
	}

	private void setTopAdIndicator(int index) {
		// The index must lie between 0 and the dot count minus 1. All dots are darkened first,
		// then only that one is lit.
		if (ivTopIndicator.length > 0) {
			for (int i = 0; i < ivTopIndicator.length; i++) {
				ivTopIndicator[i].setImageResource(R.drawable.tf_home_bar_dark);
			}
			ivTopIndicator[index].setImageResource(R.drawable.tf_home_bar_light);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Once a scroll settles on a padding page, the pager jumps without animation to its real
		// twin. With 3 ads, imgsize is 5: page 0 jumps to 3 and page 4 jumps to 1.
		if (positionOffset == 0) {
			if (position == 0) {
				vp_tf_layout_home.setCurrentItem(imgsize-2, false);
			}else if (position == imgsize - 1) {
				vp_tf_layout_home.setCurrentItem(1, false);
			}
		}
	}
	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		
		// Maps the page to a dot: page p maps to p-1 for the real pages, page 0 to the last dot,
		// and the back padding page to dot 0. With 3 ads, pages 0 to 4 give dots 2, 0, 1, 2, 0.
		if ((position-1)<adList.size() && position>0) {
			//以索引到adlist为准
			setTopAdIndicator(position - 1);
		}else if (position<=0){
			setTopAdIndicator(adList.size()-1);
		}else {
			setTopAdIndicator(0);
		}
		
	}
	
	/**
	 * 轮播页切换
	 *
	 */
	private class ViewPagerTask implements Runnable {

	    @Override
	    public void run() {
	        // Runs on the scheduler thread and only posts a message, so the page change happens on
	        // the handler's thread.
	        handler.sendEmptyMessage(MSG_WHAT_SHOW_VP_NEXT_PHOTO);
	    }

	}
	
	/**
	 * Holds the same picUrl, picLink and actionType fields for the top, center and bottom ad
	 * boards.
	 */
	public class TfhomeTopAdBean{
		private String picUrl;
		private String href;
		private String actionType;
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public String getHref() {
			return href;
		}
		public void setHref(String href) {
			this.href = href;
		}
		public String getActionType() {
			return actionType;
		}
		public void setActionType(String actionType) {
			this.actionType = actionType;
		}
		
	}
	
	/**
	 * Filled by position from one news row in initHomeYW. In this class, the title and source feed
	 * the row text and rec_id feeds the article link.
	 */
	private class TfHomeYWBean{
		/** 资讯列表*/
		private String title;
		/** 资讯列表发布日期*/
		private String issue_date;
		/** 资讯列表ID*/
		private String rec_id;
		/** 资讯列表 信息源*/
		private String info_Src;
		/** 资讯列表 URL*/
		private String url;
		/** 资讯列表 配图*/
		private String attachFile;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getIssue_date() {
			return issue_date;
		}
		public void setIssue_date(String issue_date) {
			this.issue_date = issue_date;
		}
		public String getRec_id() {
			return rec_id;
		}
		public void setRec_id(String rec_id) {
			this.rec_id = rec_id;
		}
		public String getInfo_Src() {
			return info_Src;
		}
		public void setInfo_Src(String info_Src) {
			this.info_Src = info_Src;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getAttachFile() {
			return attachFile;
		}
		public void setAttachFile(String attachFile) {
			this.attachFile = attachFile;
		}
		
	}
	
	/**
	 * 直播类
	 */
	private class TfHomeZBBean{
		/** 标题*/
		private String title;
		/** 日期*/
		private String issue_date;
		/** 内容*/
		private String summary;
		/** 图片*/
		private String attachPoto;
		/** 直播id*/
		private String contentId;
		
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getIssue_date() {
			return issue_date;
		}
		public void setIssue_date(String issue_date) {
			this.issue_date = issue_date;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public String getAttachPoto() {
			return attachPoto;
		}
		public void setAttachPoto(String attachPoto) {
			this.attachPoto = attachPoto;
		}
		public String getContentId() {
			return contentId;
		}
		public void setContentId(String contentId) {
			this.contentId = contentId;
		}
	}
	
	/**
	 * Pages are the prebuilt ImageViews, and the page count follows the array length. getIconResId
	 * returns the same drawable for every page.
	 */
	public class TfHomeViewVPAdapter extends PagerAdapter implements TfIconPagerAdapter{

		private Context context;
		
		private ImageView[] imageViews;
		
		private int size;
		
		public TfHomeViewVPAdapter(Context context,ImageView[] imageViews) {
			this.context = context;
			this.imageViews = imageViews;
			this.size = imageViews.length;

		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.tf_home_vp_bar;
		}
		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for the page and returns it as the page key, which
			// isViewFromObject compares by identity. destroyItem must remove a view before it is
			// added again, because a view cannot have two parents.
			container.addView(imageViews[position], 0);
			return imageViews[position];
		}
	}
	
	public class TfHomeViewLVAdapter extends BaseAdapter{
		
		/**
		 * Replaced in the constructor by the caller's list, so the adapter and TfHomeView share
		 * one list.
		 */
		private ArrayList<TfHomeYWBean> ywList = new ArrayList<TfHomeYWBean>();
		
		private LayoutInflater inflater;
		private Context mContext;
		
		public TfHomeViewLVAdapter(Context context,ArrayList<TfHomeYWBean> ywList) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			this.ywList = ywList;
		}

		@Override
		public int getCount() {
			return ywList.size();
		}
		
		@Override
		public Object getItem(int item) {
			return ywList.get(item);
		}
		
		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView for every call: a single ellipsized line at least 60 dp high,
			// padded 20 dp sideways and 10 dp vertically. For example, source X and title Y give
			// the text "[X] Y".
			TextView tv_info = new TextView(mContext);
			tv_info.setSingleLine();
			tv_info.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv_info.setTextColor(mContext.getResources().getColor(R.color.TfHomeView_main_text_color));
			tv_info.setPadding((int)TfUtil.dip2px(mContext, 20), 
					(int)TfUtil.dip2px(mContext, 10), 
					(int)TfUtil.dip2px(mContext, 20), 
					(int)TfUtil.dip2px(mContext, 10));
			tv_info.setMinHeight((int)TfUtil.dip2px(mContext, 60));
			tv_info.setGravity(Gravity.CENTER_VERTICAL);
			tv_info.setText("["+ywList.get(position).getInfo_Src()+"] "+ywList.get(position).getTitle());
			return tv_info;
		}
	}
	
	/**
	 * Grid cells for the feature area, reusing inflated cells through a ViewHolder stored in the
	 * view's tag.
	 */
	public class TfHomeViewGridAdapter extends BaseAdapter{

		private String[] titles;
		
		private int[] images;
		
		private LayoutInflater inflater;
		
		public TfHomeViewGridAdapter(Context context,String[] titles,int[] images) {
			inflater = LayoutInflater.from(context);
			
			this.titles = titles;
			this.images = images;
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public Object getItem(int item) {
			return titles[item];
		}
		
		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when no recycled view is offered. Recycled cells get their
			// child views back from the tag instead of being looked up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tf_layout_home_grid_item, null);
				holder = new ViewHolder();
				holder.iv_tf_layout_home_grid_item = (ImageView) convertView.findViewById(R.id.iv_tf_layout_home_grid_item);
				holder.tv_tf_layout_home_grid_item = (TextView) convertView.findViewById(R.id.tv_tf_layout_home_grid_item);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A zero resource id is skipped, so no image is set for that cell.
			if (images[position] != 0) {
				holder.iv_tf_layout_home_grid_item.setImageResource(images[position]);
			}
			
			holder.tv_tf_layout_home_grid_item.setText(titles[position]);
			
			
			return convertView;
		}
		
		/**
		 * Caches the icon and label views of one inflated grid cell.
		 */
		public class ViewHolder{
			public ImageView iv_tf_layout_home_grid_item;
			public TextView tv_tf_layout_home_grid_item;
		}
	}
}
