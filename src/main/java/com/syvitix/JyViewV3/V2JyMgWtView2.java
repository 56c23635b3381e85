/*
 * Builds and runs a stock order form that works as either a buy screen or a sell screen, depending
 * on mbIsBuy. InitView lays out the code and name row, the price-type selector, the price and
 * quantity steppers, a row of available amounts and the submit button. SetCodeInfo then asks the
 * controller for zqxx_1124 security data. SetViewInfo takes the replies: zqxx_1124 fills in the
 * name, price, lot step and the maximum buyable count, or starts a gfcx_1114 holdings query when
 * selling, and mgwt_202 reports the order result. An order passes through ClickEnter, a
 * confirmation box with id 8194, onNotify and then OnGgWtjy, which blocks further orders through
 * mbLockJy until FLAG_RECEWT arrives.
 */
package com.syvitix.JyViewV3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.ZdyTextView.tdxZdyTextView;
import com.syvitix.javaControl.tdxAdjustEdit;
import com.syvitix.javaControl.tdxButton;
import com.syvitix.javaControl.tdxJywtGgInfo2;
import com.syvitix.javaControl.tdxLabel;
import com.syvitix.jyViewV2.CfgDefine.tdxBjfsMan;
import com.syvitix.jyViewV2.CfgDefine.tdxScinfo2;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import org.json.JSONObject;

/**
 * Keeps the current security code, name and price type in fields shared by the layout, the reply
 * handlers and the order request. Every request in this class goes through
 * mV2JyV2JyMgWtViewCtroller.
 */
public class V2JyMgWtView2 extends V2JyWtBaseView2 {
	private V2JyMgWtView2Ctroller mV2JyV2JyMgWtViewCtroller;

	private double mZdkmsl;
	private String mstrMsgs;

	private final String TOAST_GPDM = "请输入股票代码";
	private final int ID_EDITWTJG = 10;
	private final int V2JYVIEW_EDITWTSL = 11;
	private final int ID_EDITWTDM = 14;


	private int mbIsBuy = 0; // 0 为买 1 为卖
	/**
	 * Direction code passed to ReqMgwt202, recomputed by ResetJyData whenever the direction, the
	 * code or the price type changes.
	 */
	private int mTdxMmbz = 0;

	/**
	 * Current price type. Its mBjfsNo goes into the order, and its mstrBjfsDes goes into the
	 * selector and the confirmation text. InitView and ClickEnter read it without a null check, so
	 * the constructor's ResetJyData must fill it first.
	 */
	private tdxBjfsMan.tdxBjfs mWtTdxBjfs = null;
	private String mstrZqdm = "";
	private String mstrZqmc = "";

	/**
	 * Set to true when an order is sent and back to false when a FLAG_RECEWT reply arrives. While
	 * it is true, the submit button only shows a message and OnGgWtjy sends nothing.
	 */
	private boolean mbLockJy = false;

	private String mszZtjg = "0.0";
	private String mszDtjg = "0.0";
	private Float mZxbdjg = 0.01f;
	/**
	 * Step for the quantity editor. It starts at 100 and is replaced by item 187 of a zqxx_1124
	 * reply when that item is non-empty and not "0"; otherwise the last value stays.
	 */
	private int mMrsl = 100; //买入数量
	private String mSzYgje = "";

	private String strNowP = "0.000";

	private View mLayout = null;
	
	private tdxZdyTextView mTextGpmc = null;
	private tdxZdyTextView mEditGpdm = null;

	private tdxAdjustEdit mEditWtJg = null;
	private tdxAdjustEdit mEditAWtSl = null;

	private tdxZdyTextView mCommBjfs = null;

	private tdxZdyTextView mTxtKy = null;
	private tdxZdyTextView mTxtKm = null;

	private tdxZdyTextView mLabelKm = null;
	private tdxZdyTextView mLabelKy = null;

	private tdxJywtGgInfo2 mJyWtGgInfo2 = null;

	/**
	 * Function id and send mark of the holdings query sent when selling. SetViewInfo picks out the
	 * reply by the same gfcx_1114 string.
	 */
	private int mCxFuncId = 1114;
	private String mstrSendMark = "gfcx_1114";

	/**
	 * Set to TM_MGMR or TM_MGMC in InitView, then passed to the security picker dialog and to
	 * setFuncAndName.
	 */
	private String mQzQrFlag = "";
	private final static int QUERY_HQ_GPDMINFO = 1;
	/**
	 * Config switches read in InitView. mSupportMgXxpk adds a side panel and shrinks the form;
	 * mIsOrderZjmm sends OnGgWtjy down the fund-password path.
	 */
	private int mSupportMgXxpk = 0;
	private int mIsOrderZjmm = 0;
	/**
	 * Market code sent back through SendCallBackMsg. The three-argument SetCodeInfo sets it to 74
	 * when given -1.
	 */
	private int mSetCode=74;
	private tdxScinfo2 mScInfo2;

	/**
	 * Extra parameters passed with each ReqJsCx holdings query.
	 */
	private JSONObject mJsonJycxExtra;

	public V2JyMgWtView2(Context context) {
		super(context);
		// Passes the controller's class name to the base class; InitView later picks the
		// controller up from mV2JyViewCtroller when it has that type.
		SetJyViewV3Ctroller("V2JyMgWtView2Ctroller");
		mScInfo2 = new tdxScinfo2();
		// No control exists yet, so this only loads the default price type and sets mTdxMmbz.
		// InitView relies on mWtTdxBjfs being non-null after this call.
		ResetJyData();

		mJsonJycxExtra  = new JSONObject();
	}

	// 界面控件初始化,，此函数完成之后就可以将界面显示出来。后边是数据的查询发送
	@Override
	public View InitView(Handler handler, Context context) {
		// Side margins are zeroed; the left pane's LayoutParams read them further down.
		JD_MARGIN_L = 0;
		JD_MARGIN_R = 0;

		int nLabelTxtColor = Color.rgb(80, 80, 80);
		int nBackColor = myApp.GetTdxColorSetV2().GetDefaultColor("BackColor");

		mSupportMgXxpk = this.myApp.GetTradeCfgIntTradeBase(GetCurJyQsID(),  "MGJYXXPK",0); //是否支持美股详细信息披露
		mIsOrderZjmm = this.myApp.GetTradeCfgIntTradeBase(GetCurJyQsID(),  "ORDERZJMM",0); //是否需要资金密码的标志

		// The base class builds the outer RelativeLayout. Its children are replaced near the end
		// of this method.
		RelativeLayout layout = (RelativeLayout) super.InitView(handler, context);

		// The typed controller stays null when the base controller has another type; the
		// price-type click checks it for null before use.
		if (mV2JyViewCtroller instanceof V2JyMgWtView2Ctroller) {
			mV2JyV2JyMgWtViewCtroller = (V2JyMgWtView2Ctroller) mV2JyViewCtroller;
		}

		mHandler = handler;

		float nTxtSize = (float) (myApp.GetNormalSize() * 0.6);

		LinearLayout layoutLeft = new LinearLayout(context);
		layoutLeft.setWeightSum(8);
		// 设置layout为竖直型
		layoutLeft.setOrientation(LinearLayout.VERTICAL);

		// The left column is handed to the base class as mJyScrollView.
		mJyScrollView = layoutLeft;
		int WtViewHeight = GetLayoutheight();
		int nTopMargin=(int)(JD_MARGIN_B*0.75);
		int nCtrlHeight;
		// Six control rows and seven margins share half of the view height when the side panel is
		// shown, or 60% of it otherwise. For example, height 1000, JD_MARGIN_B 20 (a margin of 15)
		// and JD_MARGIN_T 10 give (600-105-10)/6 = 80 pixels per row without the panel.
		if(mSupportMgXxpk==1){
			nCtrlHeight=(int)((WtViewHeight*0.5-nTopMargin*7-JD_MARGIN_T)/6.0);
		}else {
			nCtrlHeight=(int)((WtViewHeight*0.6-nTopMargin*7-JD_MARGIN_T)/6.0);
		}
		int nHMargin = (int) (myApp.GetMarginLeft() * 0.8);

		LinearLayout layoutH = new LinearLayout(context);
		layoutH.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams LP_BtnR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nCtrlHeight);
		LP_BtnR.setMargins((int)(myApp.GetHRate()*1.5), 0, 0, 0);

		LinearLayout.LayoutParams LP_childlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nCtrlHeight);
		LP_childlayout.setMargins(nHMargin, 0, nHMargin, nTopMargin);

		LinearLayout jyWtGpInfoLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams LP_GgInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nCtrlHeight);
		LP_GgInfo.setMargins(nHMargin, 0, nHMargin, nTopMargin);

		jyWtGpInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		jyWtGpInfoLayout.setLayoutParams(LP_GgInfo);

		// Only these two view types set the direction here. Any other type keeps the mbIsBuy given
		// by setBundleData, and mQzQrFlag stays empty.
		if (mViewType == 1377370112) {
			//买入时
			mbIsBuy = 0;
			mQzQrFlag = "TM_MGMR";
		} else if (mViewType == 1377828864) {
			mbIsBuy = 1;
			mQzQrFlag = "TM_MGMC";
		}

		LinearLayout.LayoutParams LP_GgInfoItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		{
			mEditGpdm = new tdxZdyTextView(mContext);
			mEditGpdm.setText(mstrZqdm);
			mEditGpdm.setTextAlign(tdxZdyTextView.TEXT_CENTER);
			mEditGpdm.SetPadding((int)(15.0f*this.myApp.GetHRate()),0);
			mEditGpdm.setId(ID_EDITWTDM);
			mEditGpdm.SetCommboxFlag(true);
			mEditGpdm.setTextSize(nTxtSize);
			mEditGpdm.setHint(TOAST_GPDM);
			mEditGpdm.setHintTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("SubTxtColor"));
			mEditGpdm.setTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("CodeColor"));

			jyWtGpInfoLayout.addView(mEditGpdm, LP_GgInfoItem);

			mTextGpmc = new tdxZdyTextView(mContext);
			mTextGpmc.setTextAlign(tdxZdyTextView.TEXT_CENTER);
			mTextGpmc.SetPadding((int)(15.0f*this.myApp.GetHRate()),0);
			mTextGpmc.setTextSize(nTxtSize);
			mTextGpmc.setTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("NameColor"));
			jyWtGpInfoLayout.addView(mTextGpmc, LP_GgInfoItem);
		}
		//为layout设置监听器
		jyWtGpInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowViewDialog(mbIsBuy,mQzQrFlag);
			}

		});
		jyWtGpInfoLayout.setBackgroundColor(nBackColor);
		jyWtGpInfoLayout.setBackgroundDrawable(myApp.GetResDrawable("adjusteditbox"));
		layoutLeft.addView(jyWtGpInfoLayout, LP_GgInfo);
		layoutLeft.addView(layoutH, LP_childlayout);
		// Label
		tdxLabel LabelBjfs = new tdxLabel(context, this);

		String strLabelTitle = "报价方式:";

		LabelBjfs.SetLabelText(strLabelTitle);
		LabelBjfs.setLabelWidth(0);
		LabelBjfs.SetLabelStyle(1, "下单", -1, -1, -1);

		mCommBjfs = new tdxZdyTextView(context);
		mCommBjfs.setId(2);
		mCommBjfs.setTextSize(nTxtSize);
		mCommBjfs.setTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("QuotationsColor"));

		// mWtTdxBjfs was already set by the constructor's ResetJyData, so it is not null here.
		mCommBjfs.setText(mWtTdxBjfs.mstrBjfsDes);
		mCommBjfs.setBackgroundDrawable(myApp.GetResDrawable("editbox_normal"));

		// Price-type selection is handed to the controller; SetTdxBjfs stores a new type and
		// refreshes this text.
		mCommBjfs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mV2JyV2JyMgWtViewCtroller != null) {
					mV2JyV2JyMgWtViewCtroller.onViewClick(v);
				}

			}
		});

		mCommBjfs.setTextAlign(tdxZdyTextView.TEXT_CENTER);

		layoutH.addView(mCommBjfs, LP_BtnR);
		layoutH.setBackgroundColor(nBackColor);

		int nLabelWith = (int) (myApp.GetLabelWidth() * 0);

		// Price editor with adjust type 2 and a step button value of 0.01, unlike the whole-number
		// steps of the quantity editor.
		mEditWtJg = new tdxAdjustEdit(context, this, mHandler, 4);
		mEditWtJg.setId(ID_EDITWTJG);
		mEditWtJg.setTextSize(nTxtSize);
		mEditWtJg.SetTdxType(3);
		mEditWtJg.SetAdjustType(2);
		mEditWtJg.SetCurShowKeyBoardType(4);
		mEditWtJg.setGravity(Gravity.CENTER);
		mEditWtJg.SetEditTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("TxtColor"));
		mEditWtJg.setHighlightColor(Color.rgb(100, 100, 100));
		mEditWtJg.SetUseGgMode(false);
		mEditWtJg.SetAdjustButtonData("0.01");
		//与父类一致颜色
		mEditWtJg.GetLayoutView().setBackgroundColor(nBackColor);

		// Buy and sell use different spinner images. The view-type check above has already fixed
		// mbIsBuy by this point.
		if(mbIsBuy==0){
			mEditWtJg.ResetUpPic("btn_spin_up_buy","btn_spin_up_buy_p");
			mEditWtJg.ResetDownPic("btn_spin_down_buy","btn_spin_down_buy_p");
		}else{
			mEditWtJg.ResetUpPic("btn_spin_up_sell","btn_spin_up_sell_p");
			mEditWtJg.ResetDownPic("btn_spin_down_sell","btn_spin_down_sell_p");
		}

		layoutLeft.addView(mEditWtJg.GetLayoutView(), LP_childlayout);

		// The tdxJywtGgInfo2 row gets half the height of a control row.
		int nOrderHeight = (int)(nCtrlHeight/2.0);

		mJyWtGgInfo2 = new tdxJywtGgInfo2(context, this, 2, false);

		LinearLayout.LayoutParams LP_GpInfo2 = new LinearLayout.LayoutParams(myApp.GetWidth(), nOrderHeight);
		LP_GpInfo2.setMargins(nHMargin, 0, nHMargin, nTopMargin);
		layoutLeft.addView(mJyWtGgInfo2.GetShowView(), LP_GpInfo2);

		// Label
		tdxLabel labelAWtsl = new tdxLabel(context, this);

		labelAWtsl.setLabelWidth(nLabelWith);

		// The quantity editor steps by whole numbers. SetViewInfo later replaces the step of 1
		// with the lot size from zqxx_1124.
		mEditAWtSl = new tdxAdjustEdit(context, this, mHandler, 4);
		mEditAWtSl.setTextSize(nTxtSize);
		mEditAWtSl.SetTdxType(3);
		mEditAWtSl.SetAdjustType(1);
		mEditAWtSl.SetCurShowKeyBoardType(5);

		mEditAWtSl.SetEditTextColor(myApp.GetTdxColorSetV2().GetTradeBarColor("TxtColor"));
		mEditAWtSl.setGravity(Gravity.CENTER);
		mEditAWtSl.setId(V2JYVIEW_EDITWTSL);

		mEditAWtSl.setHighlightColor(Color.rgb(100, 100, 100));
		mEditAWtSl.SetAdjustButtonData("1");
		mEditAWtSl.SetIntStep(1);
		mEditAWtSl.GetLayoutView().setBackgroundColor(nBackColor);
		if(mbIsBuy==0){
			mEditAWtSl.ResetUpPic("btn_spin_up_buy","btn_spin_up_buy_p");
			mEditAWtSl.ResetDownPic("btn_spin_down_buy","btn_spin_down_buy_p");
		}else{
			mEditAWtSl.ResetUpPic("btn_spin_up_sell","btn_spin_up_sell_p");
			mEditAWtSl.ResetDownPic("btn_spin_down_sell","btn_spin_down_sell_p");
		}
		layoutLeft.addView(mEditAWtSl.GetLayoutView(), LP_childlayout);

		tdxButton btnComm = new tdxButton(context);
		btnComm.SetResName("btn_commbox", "btn_commbox");
		btnComm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		RelativeLayout layoutSl = new RelativeLayout(context);

		RelativeLayout.LayoutParams LP_SL;
		int nBtnWidth = (int) (60 * myApp.GetHRate());
		int nWtslWidth = (int) (myApp.GetWidth() - 45 * 2 * myApp.GetHRate()) / 2;

		LP_SL = new RelativeLayout.LayoutParams(nWtslWidth, nCtrlHeight);

		LP_SL = new RelativeLayout.LayoutParams(myApp.GetWidth() - nWtslWidth - nBtnWidth - 2 * myApp.GetMarginLeft(), nCtrlHeight);
		RelativeLayout.LayoutParams LP_SL_R = new RelativeLayout.LayoutParams(nBtnWidth, nCtrlHeight);

		layoutSl.addView(btnComm, LP_SL_R);
		layoutSl.setBackgroundDrawable(myApp.GetResDrawable("editbox_shwtsl"));

		LinearLayout.LayoutParams LP_btn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nCtrlHeight);
		LP_btn.setMargins(nHMargin, 0, nHMargin, 0);

		mBtnOkBig = new tdxButton(mContext);
		// An order needs the MGWT trade config to be non-zero, and it is refused while mbLockJy is
		// set by an unanswered order.
		mBtnOkBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否开通了美股交易权限
				if (myApp.GetTradeCfgIntTradeBase(GetCurJyQsID(), "MGWT",0) == 0){
					ToastTs("尚未开通美股交易权限,请联系相关券商开通权限,再进行交易!");
				} else if (!mbLockJy) {
					ClickEnter();
				} else {
					ToastTs("上次下单出现未知错误(或操作未完成),请退出交易稍后再次!");
				}
			}
		});

		mBtnOkBig.setTextColor(0xFFFFFFFF);
		mBtnOkBig.SetFakeBoldText(true);
		mBtnOkBig.setTextSize( (float)( myApp.GetNormalSize( )*0.8) );
		// Sell and buy get different button drawables.
		if(mbIsBuy==1){
			mBtnOkBig.SetResName("textbutton_p","textbutton_p");
		}else{
			mBtnOkBig.SetResName("textbutton","textbutton");
		}

		int nHalfWidth = myApp.GetWidth() / 2;

		int nKmLineLayoutWidth;

		// With the side panel the left pane is two thirds of the screen wide, so each of the two
		// cells below is a third. For example, width 1080 gives 1080*2/3/2 = 360, against 540
		// without the panel.
		if(mSupportMgXxpk == 1){
			nKmLineLayoutWidth = myApp.GetWidth()*2/3/2;
		}else{
			nKmLineLayoutWidth = myApp.GetWidth()/2;
		}

		LinearLayout.LayoutParams LP_Layout = new LinearLayout.LayoutParams(nKmLineLayoutWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams LP_Txt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams LP_Label = new LinearLayout.LayoutParams((int) (45 * myApp.GetHRate()),
				LinearLayout.LayoutParams.MATCH_PARENT);

		mLabelKy = new tdxZdyTextView(context);
		mLabelKy.setTextColor(nLabelTxtColor);
		mLabelKy.setText("购买力");
		mLabelKy.setTextSize(myApp.GetNormalSize() * 0.63f);
		mLabelKy.setLayoutParams(LP_Label);
		mLabelKy.setPadding(0, 0, 0, 0);
		mTxtKy = new tdxZdyTextView(context);
		mTxtKy.setLayoutParams(LP_Txt);
		mTxtKy.setTextColor(Color.rgb(64, 118, 184));
		mTxtKy.setTextSize(myApp.GetNormalSize() * 0.6f);
		mTxtKy.setPadding(0, 0, 0, 0);
		LinearLayout LayoutKy = new LinearLayout(context);
		LayoutKy.setLayoutParams(LP_Layout);
		LayoutKy.addView(mLabelKy);
		LayoutKy.addView(mTxtKy);

		mLabelKm = new tdxZdyTextView(context);
		mLabelKm.setTextColor(nLabelTxtColor);
		mLabelKm.setText("可买");
		mLabelKm.setTextSize(myApp.GetNormalSize() * 0.63f);
		mLabelKm.setLayoutParams(LP_Label);
		mLabelKm.setPadding(0, 0, 0, 0);
		mTxtKm = new tdxZdyTextView(context);
		mTxtKm.setLayoutParams(LP_Txt);
		mTxtKm.setTextColor(Color.rgb(64, 118, 184));
		mTxtKm.setTextSize(myApp.GetNormalSize() * 0.6f);
		mTxtKm.setPadding(0, 0, 0, 0);
		LinearLayout LayoutKm = new LinearLayout(context);
		LayoutKm.setLayoutParams(LP_Layout);
		LayoutKm.addView(mLabelKm);
		LayoutKm.addView(mTxtKm);

		LinearLayout.LayoutParams LP_RowLayout = new LinearLayout.LayoutParams(ViewGroup.
				LayoutParams.MATCH_PARENT, nCtrlHeight / 2);
		LP_RowLayout.setMargins(0, 0, 0,(int)(JD_MARGIN_B*0.4));
		LinearLayout LayoutSec = new LinearLayout(context);
		LayoutSec.setOrientation(LinearLayout.HORIZONTAL);
		LayoutSec.setLayoutParams(LP_RowLayout);
		LayoutSec.addView(LayoutKm);
		// The second cell, with funds, is added only when buying; selling shows just the count
		// cell.
		if (mbIsBuy == 0)
			LayoutSec.addView(LayoutKy);

		layoutLeft.addView(LayoutSec);

		layoutLeft.addView(mBtnOkBig,LP_btn);

		LinearLayout layoutAll = new LinearLayout(context);
		layoutAll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams LP_layoutWtAll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				WtViewHeight);
		layoutAll.setLayoutParams(LP_layoutWtAll);

		LinearLayout layoutWtTop = new LinearLayout(context);
		layoutWtTop.setOrientation(LinearLayout.HORIZONTAL);

		// With the side panel, the top part takes half the height and holds the left pane plus
		// InitXxpkView. Otherwise the left pane takes the full width and the whole height.
		if (mSupportMgXxpk == 1) {
			LinearLayout.LayoutParams LP_Left = new LinearLayout.LayoutParams(
					myApp.GetWidth()*2/3,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LP_Left.setMargins(JD_MARGIN_L, JD_MARGIN_T, JD_MARGIN_R, 0);
			layoutLeft.setLayoutParams(LP_Left);

			LinearLayout.LayoutParams LP_layoutWtTop = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (WtViewHeight * 0.5));
			layoutWtTop.setLayoutParams(LP_layoutWtTop);

			layoutWtTop.addView(layoutLeft);

			LinearLayout.LayoutParams LP_xxpk = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LP_xxpk.rightMargin = (int) (10 * myApp.GetHRate());
			layoutWtTop.addView(InitXxpkView(), LP_xxpk);

		} else {
			LinearLayout.LayoutParams LP_Left = new LinearLayout.LayoutParams(
					myApp.GetWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT);
			LP_Left.setMargins(JD_MARGIN_L, JD_MARGIN_T, JD_MARGIN_R, 0);
			layoutLeft.setLayoutParams(LP_Left);
			LinearLayout.LayoutParams LP_layoutWtTop = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					WtViewHeight);
			layoutWtTop.setLayoutParams(LP_layoutWtTop);

			layoutWtTop.addView(layoutLeft);
		}

		layoutAll.addView(layoutWtTop);

		LinearLayout.LayoutParams LP_HqToastItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(nCtrlHeight*0.7));
		tdxZdyTextView editOutimeHq = new tdxZdyTextView(mContext);
		editOutimeHq.setText("延时行情不提供报价,登陆实时港股账号可查看");
		editOutimeHq.setTextAlign(tdxZdyTextView.TEXT_CENTER);
		editOutimeHq.SetCommboxFlag(true);
		editOutimeHq.setTextSize((float)(myApp.GetNormalSize( )*0.7));
		editOutimeHq.setTextColor(Color.RED);
		//判断是否是实时行情
		if(!myApp.IsSSGGLogin()){
			layoutAll.addView(editOutimeHq,LP_HqToastItem);
		}

		RelativeLayout layoutWtBottom = new RelativeLayout(context);
		LinearLayout.LayoutParams LP_layoutWtBottom = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutWtBottom.setLayoutParams(LP_layoutWtBottom);

		// setFuncAndName receives the same TM_ flag as the picker; it is empty for other view
		// types.
		setFuncAndName(mQzQrFlag);

		View theView = InitGuideView();
		if (theView != null) {
			LinearLayout.LayoutParams LP_GuideView = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutWtBottom.addView(theView, LP_GuideView);
		}

		Log.d("XXF", "买入界面装载完成GuideView"+this);

		layoutAll.addView(layoutWtBottom);

		// The base class's children are dropped and replaced by the single column built here.
		layout.removeAllViews();
		layout.addView(layoutAll);
		layout.removeView(mLayoutBottom);


		// Labels and hints are set only now because InitCtrlInfo skips any control that is still
		// null.
		InitCtrlInfo();

		// ResetJyData recomputes mTdxMmbz from the now-final mbIsBuy and shows the price type.
		// SetCodeInfo then requests data if a code came in through setBundleData; with an empty
		// code it only resets the price type.
		ResetJyData();
		SetCodeInfo( mstrZqdm , -1);

		mLayout = layout;
		return layout;

	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr){
		switch(nMsgID){
			case MSG_DIALOGRESULT:
			if( param!= null)
			{
				// Parameter 0 is the dialog id and parameter 1 the result. Only a confirmed box
				// 8194, the one ClickEnter opens, leads to an order. Integer.valueOf throws
				// NumberFormatException if either value is not a number.
				int DialogId = Integer.valueOf( param.getParamByNo(0));
				int DoFlag =  Integer.valueOf(param.getParamByNo(1)); // DoFlag 为 1 时表示确认
				if( DoFlag == 1)
				{
					switch (DialogId)
					{
						case 8194:
						{
							// An empty password string makes OnGgWtjy ask for the fund password
							// when the broker config requires one.
							OnGgWtjy("");
						}
						break;

						default:
							break;
					}
				}
			}
			break;
			default:
				break;
		}

		  // Every message, handled here or not, is also passed to the base class.
		  return super.onNotify(nMsgID, param, nCtrlPtr);

	}

	@Override
	public void setBundleData(Bundle data) {
		super.setBundleData(data);

		// 接收数据
		if (data != null) {
			// Missing keys give 0 (buy) and null, which are Bundle's defaults. InitView can still
			// override mbIsBuy from mViewType.
			mbIsBuy = data.getInt("mmflag");
			mstrZqdm = data.getString("ZQCODE");
		}

		// Recomputes mTdxMmbz for the new direction and code length.
		ResetJyData();
	}

	@Override
	public String GetJavaViewInfo( int nInfoType ) {
		String strRet = "";

		switch( nInfoType ) {
			// Info type 1 reports the current security code; the base class answers every other
			// type.
			case 1:
				strRet = mstrZqdm;
				break;

			default:
				strRet = super.GetJavaViewInfo( nInfoType );
		}

		return strRet;
	}

	@Override
	public int SetViewInfo(String strType, JIXCommon theJIXComm) {
		// Security data reply. It fills in the name, lot step, price and available amounts, then
		// starts the holdings query when selling.
		if( strType.equals("zqxx_1124")){
			theJIXComm.MoveToFirst();

			// Item 350 is used unless it is null, empty or below 0.0001; in that case item 301 is
			// read instead.
			String strKyzj =  theJIXComm.GetItemValueFromID( 350 );
			if( strKyzj==null || strKyzj.isEmpty() || Double.parseDouble(strKyzj) < 0.0001f ){
				strKyzj =  theJIXComm.GetItemValueFromID( 301 );
			}

			String strName = theJIXComm.GetItemValueFromID( 141 );
			String strWtjg = theJIXComm.GetItemValueFromID( 145 );

			mstrZqmc = strName;
			mTextGpmc.setText( strName );
			// Reports the code, the new name and the market code, as a decimal string, through
			// SendCallBackMsg.
			SendCallBackMsg(mstrZqdm,mstrZqmc,""+mSetCode);

			SetCurPange(1);

			//这里的数量是买入数量
			String msgs = theJIXComm.GetItemValueFromID( 187 );//　　买入单位

			// An empty or "0" lot size leaves mMrsl as it was, so the quantity step keeps the last
			// lot size, or 100.
			if(msgs!=null&&msgs.length()!=0&&!msgs.equals("0")){
				mEditAWtSl.SetAdjustButtonData(msgs);
				if(msgs.equals("0"))
				{ mMrsl = 1;}
				else
				{mMrsl = Integer.valueOf(msgs);}

			}
			if(mEditAWtSl!=null){
				mEditAWtSl.SetIntStep(mMrsl);
			}
			if( mbIsBuy == 0 ) {
				// 资金是空的话 显示成0
				if( strKyzj == null || strKyzj.length() == 0)
				    strKyzj ="0";

				if( mTxtKy != null ){
					mTxtKy.setText(strKyzj);
				}
			}

			// Items 226 and 227 give the price step for buying and for selling. Only the one for
			// the current direction is kept, and an empty value leaves mZxbdjg unchanged.
			String buyBdjg = theJIXComm.GetItemValueFromID( 226 );
			String sellBdjg = theJIXComm.GetItemValueFromID( 227 );
			//买入为0，卖出为1
			String bdjg = "";
			if(mbIsBuy==0){
				bdjg = buyBdjg;
			}else{
				bdjg = sellBdjg;
			}
			if(bdjg!=null&&bdjg.length()!=0){
				mZxbdjg = Float.valueOf( bdjg );
			}
			// An empty price is shown as 0.000.
			mEditWtJg.setText( (strWtjg!=null && strWtjg.length() == 0 ) ? "0.000" : strWtjg );
			String szNow = mEditWtJg.getText().toString().trim();
			if( mbIsBuy == 0 ) {
				if( szNow == null && szNow.length() <= 0 ){
					mTxtKm.setText("0");
				}else{
					try{
						// A price below 0.0001 shows 0 as buyable and returns 1 at once. This call
						// then does not reach the handlers below or the base class.
						if( Double.parseDouble( szNow ) < 0.0001 ) {
							mTxtKm.setText("0");
							return 1;
						}

						// Maximum buyable is funds divided by the item-145 price, rounded down:
						// 10000 / 33 = 303.03 gives 303. Any parse failure, including a null
						// value, lands in the catch and shows 0.
						Double nKmgs = Double.valueOf(strKyzj) / Double.valueOf(strWtjg);
						Double nZdkms = Math.floor(nKmgs);//向下取整
						mZdkmsl = nZdkms;//获取最大可买数量

						mTxtKm.setText(String.valueOf( nZdkms.longValue() ));//动态显示可买的数量
					}
					catch( Exception e )
					{
						mTxtKm.setText("0");
					}
				}
			} else {
				//卖出时向服务器发送 gfcx_1114 查询可卖数量
				mV2JyV2JyMgWtViewCtroller.ReqJsCx(mCxFuncId, mstrSendMark, mJsonJycxExtra);
			}
		}

		// Holdings reply. Rows 1 to GetTotalReturn are scanned for the first row whose item 140
		// equals the current code, and its item 201 becomes the sellable count. If no row matches,
		// the field keeps its previous text.
		if( strType.equals( "gfcx_1114") ){
			int nNum = theJIXComm.GetTotalReturn();
			theJIXComm.MoveToFirst(  );
			for( int i = 1;i<=nNum;i++ )
			{
				theJIXComm.MoveToLine( i );
				String szDm = theJIXComm.GetItemValueFromID( 140 );
				String szMcsl = theJIXComm.GetItemValueFromID( 201 );

				if( mstrZqdm.equals(szDm)){
					if(szMcsl.length()!=0)
					{mTxtKm.setText(szMcsl);}
					else
					{mTxtKm.setText("0");}
					break;
				}

			}
		}

		// Order reply. An empty item 149 means the order went through, and item 146 is shown as
		// the contract number; otherwise the text of item 149 is shown.
		if( strType.equals("mgwt_202") ){
			theJIXComm.MoveToFirst(  );
			String strRetInfo = theJIXComm.GetItemValueFromID( 149 );

			if( strRetInfo.length() == 0 ) {
				String strWtbh = theJIXComm.GetItemValueFromID( 146 );
				tdxMessageBox( "您的申请已提交，合同号是:" + strWtbh );
			} else {
				tdxMessageBox( strRetInfo );
			}

			// When GPWTCLEANDATA is 1 the code is cleared too, so AfterWtJy finds no code and
			// skips the refresh request.
			if( this.myApp.GetTradeCfgIntTradeBase(GetCurJyQsID(), "GPWTCLEANDATA", 0) == 1  ){
				CleanViewData();
			}
			AfterWtJy();
		}

		//交易接口 统一着接收
		if( strType.equals( "FLAG_RECEWT" ) )
		{
			mbLockJy = false;
			DismissJywtDialog();
		}

		return super.SetViewInfo(strType, theJIXComm);
	}

	public void AfterWtJy(){
		// Clears the entered price, quantity and counts but keeps the code. It then requests
		// zqxx_1124 again, so price, lot step and available amounts reload for the same security.
		CleanCtrl();
		if( mV2JyV2JyMgWtViewCtroller!= null && mstrZqdm!= null && !mstrZqdm.isEmpty() ) {
			mV2JyV2JyMgWtViewCtroller.ReqZqxx1124( mstrZqdm, 0, 0, mbIsBuy, 2);
		}

	}

	@Override
	public void CleanViewData() {

		// Unlike CleanCtrl, this also clears the code field and resets mstrZqdm and mstrZqmc,
		// leaving the form with no security. The price-type selector is left as it is.
		if( mEditWtJg != null ) {
			mEditWtJg.setText( "" );
		}

		if( mEditAWtSl != null ) {
			mEditAWtSl.setText( "" );
		}

		if( mEditGpdm != null ) {
			mEditGpdm.setText( "" );
		}

		if( mTextGpmc != null ) {
			mTextGpmc.setText( "" );
		}

		if( mTxtKm != null ) {
			mTxtKm.setText("");
		}

		if( mTxtKy != null ) {
			mTxtKy.setText( "");
		}

		if( mJyWtGgInfo2!= null )
		{
			mJyWtGgInfo2.CleanCont(  );
		}

		mstrZqdm    	= "";
		mstrZqmc = "";


	}

	public void InitCtrlInfo( ) {

		// Hints, button text and the count label follow mbIsBuy. Each control is checked for null,
		// so this can run before InitView.
		if( mbIsBuy == 0 ) {

			if(mEditWtJg!=null) {
				mEditWtJg.setHint("买入价");
			}
			if(mEditAWtSl!=null) {
				mEditAWtSl.setHint("买入量");
			}

			if(mBtnOkBig!=null) {
				mBtnOkBig.setText("买入");
			}
			if(mLabelKm!=null) {
				mLabelKm.setText("可买");
			}


		} else {

			if(mEditWtJg!=null) {
				mEditWtJg.setHint("卖出价");
			}

			if(mEditAWtSl!=null) {
				mEditAWtSl.setHint("卖出量");
			}
			if(mBtnOkBig!=null) {
				mBtnOkBig.setText("卖出");
			}
			if(mLabelKm!=null) {
				mLabelKm.setText("可卖");
			}
		}

	}

	@Override
	public void OnGgWtjy( String zjmm ){
		// Price and quantity are read again at this point, so the order carries whatever the
		// editors hold when the box is confirmed.
		String szWtjg = mEditWtJg.getText().toString().trim();
		String szWtsl = mEditAWtSl.getText().toString().trim();

		// While an earlier order is unanswered, nothing is sent and no message is shown.
		if( !mbLockJy ){
			// Without the fund-password config the order is sent at once. The wait dialog and
			// mbLockJy are set before the request.
			if( mIsOrderZjmm == 0 ){
				ShowJyWtDialog();
				mbLockJy = true;
				mV2JyV2JyMgWtViewCtroller.ReqMgwt202(mstrZqdm,szWtjg,szWtsl,mTdxMmbz,mWtTdxBjfs.mBjfsNo);
			}else{
				tdxV2JyUserInfo v2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
				// With the config on, an empty password for a current user whose mNeedYzzmmFlag is
				// 0 brings up the password dialog instead. A null or non-empty password, any other
				// flag, or no current user sends the order with zjmm attached.
				if( zjmm != null && zjmm.isEmpty() && v2JyUserInfo != null && v2JyUserInfo.mNeedYzzmmFlag == 0 ){
					ShowViewZjmmDialog();
				}else{
					ShowJyWtDialog();
					mbLockJy = true;
					mV2JyV2JyMgWtViewCtroller.ReqMgwt202(mstrZqdm,szWtjg,szWtsl,mTdxMmbz,mWtTdxBjfs.mBjfsNo,zjmm);
				}
			}
		}
	}

	private void ShowJyWtDialog(){
		// Shows the wait dialog if it exists and is hidden. In every case it schedules
		// MSG_WTTIMEOUT on mJywtHandler 30 seconds later; FLAG_RECEWT dismisses the dialog.
		if( mTdxJywtDialog != null && !mTdxJywtDialog.isShowing() ) {
			mTdxJywtDialog.show();
		}
		mJywtHandler.sendEmptyMessageDelayed( MSG_WTTIMEOUT , 30000L);
	}

	private void ClickEnter() {

		String szWtjg = mEditWtJg.getText().toString().trim();
		String szWtsl = mEditAWtSl.getText().toString().trim();
		// The count shown under the form, buyable or sellable, is the limit; a blank field counts
		// as 0.
		String szZdkm = mTxtKm.getText().toString().trim();

		if( szZdkm == null || szZdkm.length() == 0 ) {
			szZdkm = "0";
		}
		if ( szWtjg.length() == 0 ){
			ToastTs("请输入委托价格");
		} else if ( szWtsl.length() == 0 ){
			ToastTs("请输入委托数量");
		} else {
			String szQrTs = "";
			try {
				// A price that is not a number, or is below 0.0001, stops here with a message box.
				if( Double.parseDouble( szWtjg ) < 0.0001){
					tdxMessageBox( "输入的交易价格无效" );
					return;
				}
			} catch ( Exception e )
			{
				tdxMessageBox( "输入的交易价格无效" );
				e.printStackTrace();
				return;
			}
			try {
				// Going over the shown limit does not block the order; it only adds a warning line
				// to the confirmation text, for example with a limit of 300 and a quantity of 500.
				// A quantity that is not a number skips the warning.
				if( mbIsBuy == 0 ) {// 输入的数量大于最大可买数量时提示

					if( Float.parseFloat( szZdkm ) < Float.parseFloat( szWtsl ) ) {
						szQrTs = "买入数量大于最大可买，交易可能不成功.";
					}
				} else {
					if( Float.parseFloat( szZdkm ) < Float.parseFloat( szWtsl ) ) {
						szQrTs = "卖出数量大于最大可卖，交易可能不成功.";
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			String szMmfx = "";
			if( mbIsBuy == 0 ) {
				szMmfx = "买入";
			} else {
				szMmfx = "卖出";
			}

			tdxV2JyUserInfo theV2JyUserInfo =tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();//获取交易登录信息

			if (theV2JyUserInfo != null) {
				theV2JyUserInfo.mGdInfo.GetGdxx();
			}

			String szJldw = "股";
			// Each row is a label, two carriage returns and a value, and rows are separated by two
			// CRLFs. The quantity gets the share unit, and any warning goes last.
			String szCont = "操作类别:" + "\r" + "\r" + szMmfx + "\r\n" + "\r\n" + "证券代码:" + "\r" + "\r" + mstrZqdm + "\r\n" + "\r\n" + "证券名称:" + "\r" + "\r"
					+ mstrZqmc + "\r\n" + "\r\n" + "委托价格:" + "\r" + "\r" + szWtjg + "\r\n" + "\r\n" + "委托数量:" + "\r" + "\r"+ szWtsl+szJldw + "\r\n" + "\r\n"
					+ "报价方式:" + "\r" + "\r" + mWtTdxBjfs.mstrBjfsDes + "\r\n"+ "\r\n"+ szQrTs;

			// Box id 8194 routes the confirm button back through onNotify to OnGgWtjy.
			tdxMessageBox( 8194, "请确认以下信息", szCont, "确认", "取消" );
		}

	}

	@Override
	protected void SetCodeInfo( String szCode,int nRzrqFlag ,int nSetCode)
	{
		// -1 selects market code 74; any other value is stored as given.
		if(nSetCode!=-1){
			this.mSetCode=nSetCode;
		}else{
			this.mSetCode=74;
		}
		// The two-argument overload makes the request and resets the price type before the base
		// class is told of the code.
		SetCodeInfo(szCode,nSetCode);
		super.SetCodeInfo(szCode,nRzrqFlag,nSetCode);
	}

	public void SetCodeInfo( String szCode, int nSetCode ){

		// A null or empty code leaves the form and mstrZqdm untouched, but the price type below is
		// still reset.
		if( szCode != null && !szCode.isEmpty() ) {
			// Old price, quantity and counts are cleared before the request, so values from the
			// previous security are not on screen while the reply is pending.
			CleanCtrl();
			mstrZqdm    =   szCode;
			mEditGpdm.setText( szCode );
			if( mEditWtJg != null ){
				mEditWtJg.SetUseGgMode( false );
			}

			if( mV2JyV2JyMgWtViewCtroller != null ){
				mV2JyV2JyMgWtViewCtroller.ReqZqxx1124(mstrZqdm,0, 0, mbIsBuy, 2);
			}
		}

		// Any price type chosen earlier is replaced by the default each time this runs.
		mWtTdxBjfs = tdxJyInfo.mTdxJyInfoMan.GetBjfsMan().GetDefTdxBjfs();
		ResetJyData();

	}

	public void ResetJyData() {

		// Fills in the default price type only when none is set, unlike SetCodeInfo, which always
		// replaces it.
		if( mWtTdxBjfs == null ) {
			mWtTdxBjfs = tdxJyInfo.mTdxJyInfoMan.GetBjfsMan().GetDefTdxBjfs();
		}

		if( mbIsBuy == 0 ) {// mbIsBuy：购买按钮和卖出按钮
			mTdxMmbz = 0;
			// The direction code is 0 for buy and 1 for sell, or 67 and 68 when the code has
			// exactly five characters; a five-character code when selling gives 68.
			if( ( mstrZqdm != null)&& ( mstrZqdm.length() == 5 ) ){
				mTdxMmbz = 67;
			}
		} else {
			mTdxMmbz = 1;
			if( ( mstrZqdm != null)&& ( mstrZqdm.length() == 5 ) ){
				mTdxMmbz = 68;
			}
		}

		// Before InitView the selector does not exist yet, so only the fields are updated.
		if( mCommBjfs != null ) {
			mCommBjfs.setText( mWtTdxBjfs.mstrBjfsDes );//显示当前报价方式
		}

	}

	public void SetTdxBjfs( tdxBjfsMan.tdxBjfs theTdxBjfs ) {

		// A null type is ignored and the current one kept; in either case ResetJyData then
		// refreshes the selector text.
		if( theTdxBjfs != null ) {
			mWtTdxBjfs = theTdxBjfs;
		}

		ResetJyData( );
	}


	@Override
	protected void CleanCtrl(  )
	{

		// Clears the entry fields, the info row, the inherited mCommGddm, both count fields and
		// the name. It keeps mstrZqdm, the code field and the price type.
		if( mEditWtJg != null ) {
			mEditWtJg.setText( "" );
		}

		if( mEditAWtSl != null ) {
			mEditAWtSl.setText( "" );
		}

		if( mJyWtGgInfo2!= null ){
			mJyWtGgInfo2.CleanCont(  );
		}

		if( mCommGddm != null ) {
			mCommGddm.setText( "" );
		}

		if( mTxtKm != null ) {
			mTxtKm.setText( "" );
		}

		if( mTxtKy != null ) {
			mTxtKy.setText( "" );
		}

		if( mTextGpmc != null ) {
			mTextGpmc.setText( "" );
		}

	}

}
