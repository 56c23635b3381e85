/*
 * Lays out the order form above a list of positions and the T-quote, and works with
 * V2JyGgqqWtController in a fixed chain. The controller's list of underlyings selects the first
 * one, which asks for its expiries. setDateList selects the first expiry, which asks for its
 * contracts, and setSecuInfoList selects the first contract. Selecting a contract clears the quote
 * fields and asks for the trial and the quote; the quote answer in SetViewInfo fills the prices
 * and asks for the trial again. The order buttons go to the controller unless mbLock is set, and a
 * placed order refreshes the positions, the covered stock and the trial. The controller reads the
 * form through GetJavaViewInfo.
 */
package com.syvitix.JyGgqqView;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.JyViewV3.UITdxXyJyListView;
import com.syvitix.javaControl.tdxListAdapter;
import com.syvitix.jyViewV2.V2JyBaseView;
import com.syvitix.tdxJniBridge.JIXCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stock-option order screen (0x52210000), driven by V2JyGgqqWtController: pick the underlying,
 * the expiry and the contract (or tap a position), the order type, price and quantity and whether
 * the order is covered, then buy-open (19), sell-close (20), sell-open (21) or buy-close (22). A
 * picked contract gets its quote (filling the price as "buy price/sell price") and its limit
 * prices, then the risk trial. Below, the option positions and the T-quote of the contract's
 * underlying (UITdxXyJyListView). View infos: 32 quantity, 33 price, 34 order type, 35 order
 * property, 36 order type name, 37 bid, 38 ask.
 */
public class V2JyGgqqWtView extends V2JyBaseView
{
	/**
	 * Each button's id is ID_BUYOPEN plus its index, so the controller can tell the four order
	 * buttons apart by view id.
	 */
	public static final int ID_BUYOPEN = 19;
	public static final int ID_SELLCLOSE = 20;
	public static final int ID_SELLOPEN = 21;
	public static final int ID_BUYCLOSE = 22;

	// 委托类型：名称、order_type、order_prop
	private static final String[][] ORDERTYPES = { { "限价委托", "0", "0" }, { "限价FOK", "0", "1" }, { "市价剩余转限价", "1", "0" }, { "市价FOK", "1", "1" } };

	/**
	 * The same object as mV2JyViewCtroller, cast once so the order-specific requests can be
	 * called.
	 */
	private V2JyGgqqWtController mCtroller;
	private TextView mTxtObj;
	private TextView mTxtDate;
	private TextView mTxtSecu;
	private TextView mTxtOrderType;
	private TextView mTxtHq;
	private TextView mTxtZdt;
	private TextView mTxtCalc;
	private EditText mEditPrice;
	private EditText mEditVol;
	private CheckBox mChkBeidui;
	private UITdxXyJyListView mListView;

	/**
	 * Underlying names in the form "name(product id)", replaced each time the controller reports
	 * them.
	 */
	private ArrayList<String> mObjList = new ArrayList<String>();
	private ArrayList<String> mDateList = new ArrayList<String>();
	/**
	 * Contracts of the chosen expiry, in the order the contract dialog lists them.
	 */
	private ArrayList<V2JyGgqqSecuInfo> mSecuList = new ArrayList<V2JyGgqqSecuInfo>();
	/**
	 * Underlyings with their available quantities, read by judgeSecuNum.
	 */
	private ArrayList<V2JyGgqqSecuInfo> mBeiduiList = new ArrayList<V2JyGgqqSecuInfo>();
	/**
	 * Rows from the last position query, kept so that a tapped row index can find its secu_code.
	 */
	private List<HashMap<String, String>> mCcList = new ArrayList<HashMap<String, String>>();
	/**
	 * Empty until an underlying is chosen; while it is empty, the first list of underlyings picks
	 * one automatically.
	 */
	private String mstrProductId = "";
	private V2JyGgqqSecuInfo mCurSecuInfo;
	/**
	 * Row index into ORDERTYPES; it starts at 0, the limit order.
	 */
	private int mOrderType;
	/**
	 * Both prices come from the last quote answer and are cleared whenever a contract is picked.
	 */
	private String mstrBuyPrice = "";
	private String mstrSellPrice = "";
	/**
	 * Set through setLock; while it is true, the order buttons show a notice instead of reaching
	 * the controller.
	 */
	private boolean mbLock;

	public V2JyGgqqWtView(Context context)
	{
		super(context);
		SetJyViewCtroller("com.syvitix.JyGgqqView.V2JyGgqqWtController");
		// The cast relies on SetJyViewCtroller having created the controller class named above.
		mCtroller = (V2JyGgqqWtController) mV2JyViewCtroller;
	}

	// 一行：标题与可点选的内容
	private TextView AddSelectRow(LinearLayout layout, String szLabel, View.OnClickListener listener)
	{
		LinearLayout row = new LinearLayout(mContext);
		TextView label = new TextView(mContext);
		label.setText(szLabel);
		// The label gets the app's label width, and the value takes the rest of the row and is the
		// part that can be tapped.
		row.addView(label, new LinearLayout.LayoutParams(myApp.GetLabelWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView value = new TextView(mContext);
		value.setOnClickListener(listener);
		row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(row);
		return value;
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout input = new LinearLayout(context);
		input.setOrientation(LinearLayout.VERTICAL);
		int nMargin = myApp.GetMarginLeft();
		input.setPadding(nMargin, 0, nMargin, 0);
		mTxtObj = AddSelectRow(input, "标的", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShowList("选择标的", mObjList, new tdxListAdapter.OnTdxListViewListener()
				{
					public void OnListViewClick(int position)
					{
						SelectObj(mObjList.get(position));
					}
				});
			}
		});
		mTxtDate = AddSelectRow(input, "到期日", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShowList("选择到期日", mDateList, new tdxListAdapter.OnTdxListViewListener()
				{
					public void OnListViewClick(int position)
					{
						SelectDate(mDateList.get(position));
					}
				});
			}
		});
		mTxtSecu = AddSelectRow(input, "合约", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ArrayList<String> names = new ArrayList<String>();
				for (V2JyGgqqSecuInfo info : mSecuList)
				{
					names.add(info.getSecu_code() + " " + info.getSecu_name());
				}
				ShowList("选择合约", names, new tdxListAdapter.OnTdxListViewListener()
				{
					public void OnListViewClick(int position)
					{
						// The names were built from mSecuList in order, so the index picks the
						// matching contract.
						SelectSecu(mSecuList.get(position));
					}
				});
			}
		});
		mTxtOrderType = AddSelectRow(input, "委托类型", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ArrayList<String> names = new ArrayList<String>();
				for (String[] type : ORDERTYPES)
				{
					names.add(type[0]);
				}
				ShowList("选择委托类型", names, new tdxListAdapter.OnTdxListViewListener()
				{
					public void OnListViewClick(int position)
					{
						// The tapped position becomes the ORDERTYPES row. For example, picking
						// 市价FOK sets row 3, so infos 34 and 35 both return "1".
						mOrderType = position;
						mTxtOrderType.setText(ORDERTYPES[position][0]);
					}
				});
			}
		});
		// Shows row 0, matching the starting value of mOrderType.
		mTxtOrderType.setText(ORDERTYPES[0][0]);
		mEditPrice = AddEdit(input, "委托价格", InputType.TYPE_CLASS_TEXT);
		mEditVol = AddEdit(input, "委托数量(张)", InputType.TYPE_CLASS_NUMBER);
		mChkBeidui = new CheckBox(context);
		mChkBeidui.setText("备兑");
		input.addView(mChkBeidui);
		mTxtHq = new TextView(context);
		input.addView(mTxtHq);
		mTxtZdt = new TextView(context);
		input.addView(mTxtZdt);
		mTxtCalc = new TextView(context);
		input.addView(mTxtCalc);
		LinearLayout btnLayout = new LinearLayout(context);
		String[] btnNames = { "买开", "卖平", "卖开", "买平" };
		for (int i = 0; i < btnNames.length; i++)
		{
			Button btn = new Button(context);
			// Ids 19 to 22 follow the button order 买开, 卖平, 卖开, 买平.
			btn.setId(ID_BUYOPEN + i);
			btn.setText(btnNames[i]);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (mbLock)
					{
						ToastTs("上一笔委托尚未完成");
						return;
					}
					mCtroller.onViewClick(v);
				}
			});
			btnLayout.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		input.addView(btnLayout);
		layout.addView(input);

		// 期权持仓与T型报价
		mListView = new UITdxXyJyListView(context);
		mListView.setFuncStrAndNames("position_query:txbj,期权持仓:T型报价");
		mListView.setLabelFuncAndNameArr(new String[] { "ggqqcc,持仓/可用,盈亏", "txbj,涨跌,最新0,行权价,0最新,涨跌" },
				new String[] { "secu_name,current_position:enable_position,current_profit", "zde,zxj,xqj,zxj,zde" });
		mListView.setViewType("GGQQ");
		mListView.setOnGetGGQQListDataListener(new UITdxXyJyListView.OnGetGGQQListDataListener()
		{
			public void getListData(List<HashMap<String, String>> dataMapList)
			{
				// Keeps the latest position rows for the row-tap handler below.
				mCcList = dataMapList;
			}
		});
		mListView.setOnListItemClickListener(new UITdxXyJyListView.OnListItemClickListener()
		{
			public void onListItemClick(int qryFunc, int position)
			{
				// Rows beyond the stored position list are ignored. A valid row asks the
				// controller for that contract by code, and the answer comes back through
				// setSecuInfoList.
				if (position < mCcList.size())
				{
					mCtroller.ReqCurSecu_Info(mCcList.get(position).get("secu_code"));
				}
			}
		});
		// Zero height with weight 1 makes the list fill the space under the form.
		layout.addView(mListView.InitView(handler, context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		SetShowView(layout);

		mCtroller.setOnOnGetSecuInfoListener(new V2JyGgqqWtController.OnGetSecuInfoListener()
		{
			public void onGetSecuInfo(ArrayList<String> objNameList)
			{
				mObjList = new ArrayList<String>(objNameList);
				// Picks the first underlying only on the first report, so a later refresh keeps
				// the user's choice.
				if (mstrProductId.isEmpty() && !mObjList.isEmpty())
				{
					SelectObj(mObjList.get(0));
				}
			}
		});
		mCtroller.setOnOnGetBeiduiInfoListener(new V2JyGgqqWtController.OnGetBeiduiInfoListener()
		{
			public void onGetSecuInfo(ArrayList<V2JyGgqqSecuInfo> secuInfoList)
			{
				mBeiduiList = new ArrayList<V2JyGgqqSecuInfo>(secuInfoList);
			}
		});
		mCtroller.setOnGetZdtPriceListener(new V2JyGgqqWtController.OnGetZdtPriceListener()
		{
			public void getZdtPriceListener(String szJsonResult)
			{
				// If the answer is not valid JSON, hq stays empty, so both limits show blank
				// instead of throwing.
				JSONObject hq = new JSONObject();
				try
				{
					hq = new JSONObject(szJsonResult);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mTxtZdt.setText("涨停 " + hq.optString("ztj") + "  跌停 " + hq.optString("dtj"));
			}
		});
		// The first requests go out only after every listener is set, so their answers find their
		// handlers in place.
		mCtroller.ReqSecu_Info();
		mCtroller.ReqBeiduiInfo();
		return layout;
	}

	private void ShowList(String szTitle, ArrayList<String> items, tdxListAdapter.OnTdxListViewListener listener)
	{
		// The items go to the dialog as a JSON array string, and the listener gets the tapped
		// index.
		tdxListViewDialog(0, szTitle, new JSONArray(items).toString(), "取消", listener);
	}

	// 标的为"名称(品种代码)"：查它的到期日
	private void SelectObj(String szObj)
	{
		// Takes the text between the last '(' and the final character, so the name must end with
		// ')'. For example, "X(ABC)" gives ABC.
		mstrProductId = szObj.substring(szObj.lastIndexOf('(') + 1, szObj.length() - 1);
		mTxtObj.setText(szObj);
		mCtroller.ReqSecu_Info_Date(mstrProductId);
	}

	private void SelectDate(String szDate)
	{
		mTxtDate.setText(szDate);
		mCtroller.ReqSecu_Info_Type(mstrProductId, szDate);
	}

	// 选定合约：查它的行情(交易试算的行情与行情服务器的涨跌停)，T型报价换到它的标的
	private void SelectSecu(V2JyGgqqSecuInfo info)
	{
		mCurSecuInfo = info;
		mTxtSecu.setText(info.getSecu_code() + " " + info.getSecu_name());
		mstrBuyPrice = "";
		mstrSellPrice = "";
		mEditPrice.setText("");
		mTxtHq.setText("");
		mTxtZdt.setText("");
		mTxtCalc.setText("");
		mCtroller.ReqCalculate(info, true);
		// Exchange id "1" asks with market 8; any other exchange id asks with 9.
		mCtroller.ReqGgqqHQQuery(info.getSecu_code(), info.getExchange_id().equals("1") ? 8 : 9);
		mListView.setCurSecuInfo(info);
	}

	public void setDateList(ArrayList<String> dateList)
	{
		mDateList = new ArrayList<String>(dateList);
		// An empty list leaves the previous expiry and its contracts on screen.
		if (!mDateList.isEmpty())
		{
			SelectDate(mDateList.get(0));
		}
	}

	// 按到期日查到的合约选第一个；按代码查到的(点选持仓)选它，并显示它的标的与到期日
	public void setSecuInfoList(ArrayList<V2JyGgqqSecuInfo> secuInfoList, String szSendMark)
	{
		if (secuInfoList.isEmpty())
		{
			return;
		}
		V2JyGgqqSecuInfo info = secuInfoList.get(0);
		// A lookup by code (a tapped position) sets the underlying and expiry text but keeps
		// mSecuList. The contract dialog therefore still lists the contracts of the previously
		// chosen expiry.
		if (szSendMark.equals(V2JyGgqqWtController.REQ_GGQQ_CURSECUINFO))
		{
			mstrProductId = info.getProduct_id();
			mTxtObj.setText(info.getObject_name() + "(" + info.getProduct_id() + ")");
			mTxtDate.setText(info.getExpire_date());
		}
		else
		{
			mSecuList = new ArrayList<V2JyGgqqSecuInfo>(secuInfoList);
		}
		// In both cases the first contract of the answer becomes the current one.
		SelectSecu(info);
	}

	public V2JyGgqqSecuInfo getCurSecuInfo()
	{
		return mCurSecuInfo;
	}

	public boolean getIsBeidui()
	{
		return mChkBeidui.isChecked();
	}

	// 可备兑的张数：标的可用数量按合约单位折算
	public int judgeSecuNum()
	{
		// Finds the underlying whose code equals the contract's product id. For example, 25000
		// available with a unit of 10000 gives 2, because integer division drops the remainder; a
		// number that cannot be parsed gives 0.
		for (V2JyGgqqSecuInfo info : mBeiduiList)
		{
			if (mCurSecuInfo != null && info.getSecu_code().equals(mCurSecuInfo.getProduct_id()))
			{
				try
				{
					return Integer.parseInt(info.getEnable_position()) / Integer.parseInt(mCurSecuInfo.getSecu_unit());
				}
				catch (NumberFormatException e)
				{
					return 0;
				}
			}
		}
		// Also 0 when no contract is chosen or no underlying matches.
		return 0;
	}

	public void setLock(boolean bLock)
	{
		mbLock = bLock;
	}

	@Override
	public String GetJavaViewInfo(int nInfoType)
	{
		switch (nInfoType)
		{
		case 32:
			// Values are trimmed. The price field may still hold the "sell/buy" pair filled in
			// from the quote until the user edits it.
			return mEditVol.getText().toString().trim();
		case 33:
			return mEditPrice.getText().toString().trim();
		case 34:
			return ORDERTYPES[mOrderType][1];
		case 35:
			return ORDERTYPES[mOrderType][2];
		case 36:
			return ORDERTYPES[mOrderType][0];
		case 37:
			return mstrBuyPrice;
		case 38:
			return mstrSellPrice;
		}
		return super.GetJavaViewInfo(nInfoType);
	}

	@Override
	public int SetViewInfo(String szType, JIXCommon theJIXComm)
	{
		// Every answer is read from its first row.
		theJIXComm.MoveToFirst();
		if (szType.equals(V2JyGgqqWtController.REQ_GGQQ_CALCULATE_HQCX))
		{
			// 买入按卖一价、卖出按买一价
			mstrBuyPrice = theJIXComm.GetItemValueFromKey("buy_price");
			mstrSellPrice = theJIXComm.GetItemValueFromKey("sell_price");
			// Shows sell_price then buy_price in one text; for example, 0.12 and 0.11 give
			// "0.12/0.11".
			mEditPrice.setText(mstrSellPrice + "/" + mstrBuyPrice);
			mTxtHq.setText("最新 " + theJIXComm.GetItemValueFromKey("last_price") + "  买一 " + mstrBuyPrice + "  卖一 " + mstrSellPrice);
			// Once the quote has arrived, the trial is asked again, this time with false.
			mCtroller.ReqCalculate(mCurSecuInfo, false);
		}
		else if (szType.equals(V2JyGgqqWtController.REQ_GGQQ_CALCULATE))
		{
			mTxtCalc.setText("可买开 " + theJIXComm.GetItemValueFromKey("buy_open_amount") + "张  可卖开 " + theJIXComm.GetItemValueFromKey("sell_open_amount")
					+ "张  每张保证金 " + theJIXComm.GetItemValueFromKey("margin"));
		}
		else if (szType.equals(V2JyGgqqWtController.REQ_GGQQ_INSERT))
		{
			tdxMessageBox(8192, "提示", "委托已提交,委托编号:" + theJIXComm.GetItemValueFromKey("order_no"), "确定", null);
			// Only the quantity is cleared, so the contract, price and order type stay for a
			// repeat order. Positions, covered stock and the trial are then refreshed, because the
			// order changes them.
			mEditVol.setText("");
			mListView.sendRequest();
			mCtroller.ReqBeiduiInfo();
			if (mCurSecuInfo != null)
			{
				mCtroller.ReqCalculate(mCurSecuInfo, false);
			}
		}
		// Every answer type also reaches the base class.
		return super.SetViewInfo(szType, theJIXComm);
	}

	@Override
	public void ExitView()
	{
		// The embedded list view was built by this view, so its own ExitView is called here before
		// the base exit.
		mListView.ExitView();
		super.ExitView();
	}
}
