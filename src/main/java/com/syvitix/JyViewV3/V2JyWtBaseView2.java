/*
 * Shared base for the V3 order screens. It lays out a root with a bottom-aligned bar and holds the
 * order-waiting dialog with its timeout handler. It offers dialogs for entering a code and a fund
 * password, and a position list under the order. A code chosen by typing or by tapping a position
 * always goes through SetCodeInfo. A password confirmed with text goes to OnGgWtjy; both are left
 * for subclasses to fill in. Leaving the view cancels a pending timeout and exits the position
 * list before the base exits.
 */
package com.syvitix.JyViewV3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.ZdyTextView.tdxZdyTextView;
import com.syvitix.javaControl.tdxButton;
import com.syvitix.jyViewV2.V2JyBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the order screens (V3): a controller named by its simple class name in this package; a
 * RelativeLayout root with a bottom bar; the code picker; the guide below the order (the account's
 * positions in the market of the screen's trade type, a row tap picks its code); the waiting
 * dialog of an order, which gives up after 30 seconds as if the order's answer had come
 * (FLAG_RECEWT); and the fund-password dialog.
 */
public class V2JyWtBaseView2 extends V2JyBaseView
{
	/**
	 * Message code of the order-wait timeout on mJywtHandler.
	 */
	public static final int MSG_WTTIMEOUT = 16;

	protected int JD_MARGIN_L;
	protected int JD_MARGIN_R;
	protected int JD_MARGIN_T;
	protected int JD_MARGIN_B;
	protected View mJyScrollView;
	protected View mLayoutBottom;
	protected tdxButton mBtnOkBig;
	protected tdxZdyTextView mCommGddm;
	protected Dialog mTdxJywtDialog;
	protected Handler mJywtHandler;
	private String mstrFuncFlag = "";
	private UITdxXyJyListView mGuideView;
	private List<ArrayMap<Integer, String>> mGuideRows = new ArrayList<ArrayMap<Integer, String>>();

	public V2JyWtBaseView2(Context context)
	{
		super(context);
		// Side margins come from the app; top and bottom are 10 units scaled by the vertical rate.
		JD_MARGIN_L = JD_MARGIN_R = myApp.GetMarginLeft();
		JD_MARGIN_T = JD_MARGIN_B = (int) (10 * myApp.GetVRate());
		// The handler runs on the main looper so the timeout can touch the view. It passes a null
		// packet with FLAG_RECEWT, so subclasses must accept null there.
		mJywtHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == MSG_WTTIMEOUT)
				{
					ToastTs("委托超时,请查询委托结果");
					SetViewInfo("FLAG_RECEWT", null);
				}
			}
		};
	}

	// 控制器：本包中的类名
	protected void SetJyViewV3Ctroller(String szSimpleName)
	{
		// For example "V2JyMgWtView2Ctroller" becomes the same name qualified by this class's
		// package, which for subclasses is their own package.
		SetJyViewCtroller(getClass().getPackage().getName() + "." + szSimpleName);
	}

	@Override
	public View InitView(android.os.Handler handler, Context context)
	{
		super.InitView(handler, context);
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout bottom = new LinearLayout(context);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(bottom, lpBottom);
		mLayoutBottom = bottom;
		// The waiting dialog cannot be cancelled by the user; it is closed only through
		// DismissJywtDialog.
		mTdxJywtDialog = new AlertDialog.Builder(context).setMessage("正在提交委托,请稍候...").setCancelable(false).create();
		SetShowView(layout);
		return layout;
	}

	// 委托区可用的高度：屏幕除去上下工具栏
	protected int GetLayoutheight()
	{
		// Example: height 1920 at rate 1.5 gives 1920 - 165 = 1755.
		return myApp.GetHeight() - (int) (110 * myApp.GetVRate());
	}

	// 代码选择：输入证券代码
	protected void ShowViewDialog(int nIsBuy, String szFlag)
	{
		final EditText edit = new EditText(mContext);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		new AlertDialog.Builder(mContext).setTitle(nIsBuy == 0 ? "买入代码" : "卖出代码").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Input is trimmed and upper-cased, e.g. " aapl " becomes "AAPL". The set
						// code -1 is passed as an unknown market.
						SetCodeInfo(edit.getText().toString().trim().toUpperCase(), 0, -1);
					}
				}).setNegativeButton("取消", null).show();
	}

	// 详细盘口区
	protected View InitXxpkView()
	{
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	// 本界面的交易类型(如TM_MGMR)
	protected void setFuncAndName(String szFuncFlag)
	{
		// Must be called before InitGuideView, which reads mstrFuncFlag.
		mstrFuncFlag = szFuncFlag == null ? "" : szFuncFlag;
	}

	// 委托下方的持仓：交易类型所在市场的股份，点选一行即选它的代码
	protected View InitGuideView()
	{
		mGuideView = new UITdxXyJyListView(mContext);
		mGuideView.setFuncStrAndNames("1114,持仓");
		// Function 1114 with three columns: ids 141 and 140 under one label, 200 and 201 under
		// "持仓/可卖", and 204.
		mGuideView.setLabelFuncAndNameArr(new String[] { "证券,持仓/可卖,盈亏" }, new String[] { "141:140,200:201,204" });
		// The trade type is handed to the list so it can keep only that market's positions.
		mGuideView.setViewType(mstrFuncFlag);
		mGuideView.setOnGetListDataListener(new UITdxXyJyListView.OnGetListDataListener()
		{
			public void getListData(List<ArrayMap<Integer, String>> dataMapList, int qryFunc)
			{
				// The latest rows are kept so a tap position can be mapped to its code.
				mGuideRows = dataMapList;
			}
		});
		mGuideView.setOnListItemClickListener(new UITdxXyJyListView.OnListItemClickListener()
		{
			public void onListItemClick(int qryFunc, int position)
			{
				// Taps past the known rows are ignored.
				if (position < mGuideRows.size())
				{
					// Field 140 holds the code; market flag 0 and set code -1 are passed with it.
					SetCodeInfo(mGuideRows.get(position).get(140), 0, -1);
				}
			}
		});
		return mGuideView.InitView(mHandler, mContext);
	}

	// 下方持仓的第nPage页(从1起)
	protected void SetCurPange(int nPage)
	{
		// Only page 1 reloads the positions; any other page does nothing.
		if (mGuideView != null && nPage == 1)
		{
			mGuideView.sendRequest();
		}
	}

	// 告诉外部(OEM)当前委托的证券
	protected void SendCallBackMsg(String szCode, String szName, String szSetcode)
	{
		// With no OEM listener nothing is sent.
		if (mOemListener != null)
		{
			tdxCallBackMsg msg = new tdxCallBackMsg("jywtzqinfo");
			msg.SetParam(szCode);
			msg.SetParam(szName);
			msg.SetParam(szSetcode);
			mOemListener.onOemNotify(msg.GetMsgObj());
		}
	}

	// 选定代码(子类查询它的信息)
	protected void SetCodeInfo(String szCode, int nRzrqFlag, int nSetCode)
	{
	}

	public void CleanViewData()
	{
	}

	protected void CleanCtrl()
	{
	}

	// 下单(子类)，zjmm为资金密码
	public void OnGgWtjy(String zjmm)
	{
	}

	// 收到委托应答：关掉等待框
	protected void DismissJywtDialog()
	{
		// The pending timeout is removed first, so it cannot fire after the real answer has
		// arrived.
		mJywtHandler.removeMessages(MSG_WTTIMEOUT);
		if (mTdxJywtDialog != null && mTdxJywtDialog.isShowing())
		{
			mTdxJywtDialog.dismiss();
		}
	}

	// 输入资金密码后下单
	protected void ShowViewZjmmDialog()
	{
		final EditText edit = new EditText(mContext);
		// Digits only, shown masked.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(mContext).setTitle("请输入资金密码").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						String szZjmm = edit.getText().toString();
						// An empty password only shows a toast; the dialog still closes and no
						// order is placed.
						if (szZjmm.isEmpty())
						{
							ToastTs("请输入资金密码");
							return;
						}
						OnGgWtjy(szZjmm);
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void ExitView()
	{
		// Closing here also cancels a timeout that would otherwise fire on a view already exited.
		DismissJywtDialog();
		if (mGuideView != null)
		{
			mGuideView.ExitView();
		}
		super.ExitView();
	}
}
