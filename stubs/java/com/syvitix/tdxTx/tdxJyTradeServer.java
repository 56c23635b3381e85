/*
 * Each order is filled at once in memory, at the given price or, for a US market order, at the
 * quote server's last price, with no exchange matching. Funds, positions, option positions and
 * passwords change only inside mTrade and the session account objects, and trade.json is never
 * written back. Restarting the engine therefore restores the file's state. Routes with no handler
 * and no query rows for the account are refused, not forwarded anywhere.
 */
package com.syvitix.tdxTx;

import android.os.Handler;

import com.syvitix.tdxJniBridge.JIXCommon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the trade server's business functions behind the engine's trade session, for the
 * accounts logged in through tdxJyServer. It holds each account's funds by currency, positions,
 * option positions, fund password and query rows (stubs/data/jy/trade.json, by login account) and
 * reads prices from the quote server's securities. Routes: "1124" security info for an order,
 * "1114" positions, "202" US-stock order, any other number the account's query rows of that
 * function (paged by QRYCOUNT); "option_<broker>:<action>" with securities_info, position_query
 * (selected with their @COND text), insert, calculate and password. A TQL send is answered by
 * the number its name ends with. Orders change funds and positions, a password change changes the
 * password. Answers arrive on the main thread.
 */
public class tdxJyTradeServer
{
	private Handler mHandler;
	private tdxJyServer mJyServer;
	private tdxHqServer mHqServer;
	private JSONObject mTrade = new JSONObject();
	private int mNextWtbh = 1001;

	public tdxJyTradeServer(Handler handler, File dataDir, tdxJyServer jyServer, tdxHqServer hqServer)
	{
		mHandler = handler;
		mJyServer = jyServer;
		mHqServer = hqServer;
		try
		{
			mTrade = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "jy/trade.json").toPath()), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 拒绝请求的错误
	private static class Refuse extends Exception
	{
		Refuse(String szMsg)
		{
			super(szMsg);
		}
	}

	public void Send(final String szSessionName, final String szRoute, JIXCommon req, final String szSendMark, final tdxTxInterface listener)
	{
		final JSONObject acc = mJyServer.GetSessionAccount(szSessionName);
		final JIXCommon ans = acc == null ? null : Answer(acc, szRoute, req, null);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (acc == null)
				{
					listener.OnRecTqlData(szSessionName, szRoute, -1, "交易未登录", szSendMark, null);
				}
				else
				{
					listener.OnRecTqlData(szSessionName, szRoute, 0, ans.GetErrmsg(), szSendMark, ans);
				}
			}
		});
	}

	// 交易会话的TQL：名称末尾的功能号按同号的请求应答，TQL数据(JSON对象)的各项为请求的字段；
	// 未登录与账户没有数据的功能号应答-1
	public JIXCommon Tql(String szSessionName, String szTqlName, String szTqlData)
	{
		JSONObject acc = mJyServer.GetSessionAccount(szSessionName);
		if (acc == null)
		{
			JIXCommon ans = new JIXCommon();
			ans.SetReturn(-1, "交易未登录");
			return ans;
		}
		JIXCommon req = new JIXCommon();
		try
		{
			JSONObject fields = new JSONObject(szTqlData);
			Iterator<String> keys = fields.keys();
			while (keys.hasNext())
			{
				String szKey = keys.next();
				req.SetItemValue(szKey, fields.optString(szKey));
			}
		}
		catch (Exception e)
		{
		}
		req.SetEOR();
		return Answer(acc, szTqlName.replaceAll("^.*?(\\d*)$", "$1"), req, szTqlName);
	}

	// 会话账户对一个请求的应答；szTqlName不为null时，没有数据的功能号以它为名被拒绝
	private JIXCommon Answer(JSONObject acc, String szRoute, JIXCommon req, String szTqlName)
	{
		JIXCommon ans = new JIXCommon();
		req.MoveToFirst();
		try
		{
			JSONObject data = mTrade.optJSONObject(acc.optString("Dlzh"));
			if (data == null)
			{
				data = new JSONObject().put("Funds", new JSONObject());
				mTrade.put(acc.optString("Dlzh"), data);
			}
			JSONObject queries = data.optJSONObject("Queries");
			if (szTqlName != null && !szRoute.matches("1114|1124|202") && (queries == null || !queries.has(szRoute)))
			{
				throw new Refuse("不支持的功能:" + szTqlName);
			}
			Answer(acc, data, szRoute, req, ans);
		}
		catch (Refuse e)
		{
			ans.SetReturn(-1, e.getMessage());
		}
		catch (Exception e)
		{
			ans.SetReturn(-1, "请求错误");
		}
		ans.SetEOR();
		return ans;
	}

	private void Answer(JSONObject acc, JSONObject data, String szRoute, JIXCommon req, JIXCommon ans) throws Exception
	{
		if (szRoute.startsWith("option_"))
		{
			String szAction = szRoute.substring(szRoute.indexOf(':') + 1);
			if (szAction.equals("securities_info"))
			{
				Select(OptionContracts(), req.GetItemValueFromKey("@COND"), ans);
			}
			else if (szAction.equals("position_query"))
			{
				Select(req.GetItemValueFromKey("query_type").equals("1") ? StockPositions(data) : OptionPositions(data), req.GetItemValueFromKey("@COND"), ans);
			}
			else if (szAction.equals("insert"))
			{
				OptionInsert(data, req, ans);
			}
			else if (szAction.equals("calculate"))
			{
				OptionCalculate(data, req, ans);
			}
			else if (szAction.equals("password"))
			{
				Password(acc, data, req);
			}
			else
			{
				throw new Refuse("不支持的功能");
			}
			return;
		}
		int nFunc = Integer.parseInt(szRoute);
		if (nFunc == 1124)
		{
			Zqxx(data, req, ans);
		}
		else if (nFunc == 1114)
		{
			Positions(data, ans);
		}
		else if (nFunc == 202)
		{
			MgOrder(data, req, ans);
		}
		else
		{
			JSONArray rows = data.optJSONObject("Queries") == null ? null : data.optJSONObject("Queries").optJSONArray(szRoute);
			int nCount = req.GetItemValueFromKey("QRYCOUNT").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(req.GetItemValueFromKey("QRYCOUNT"));
			for (int i = 0; rows != null && i < rows.length() && i < nCount; i++)
			{
				PutRow(ans, rows.getJSONObject(i));
			}
		}
	}

	private static void PutRow(JIXCommon ans, JSONObject row)
	{
		Iterator<String> keys = row.keys();
		while (keys.hasNext())
		{
			String szKey = keys.next();
			ans.SetItemValue(szKey, row.optString(szKey));
		}
		ans.AddEOL();
	}

	private static String Fmt(double value)
	{
		return String.format("%.2f", value);
	}

	private static String Currency(String szMarket)
	{
		return szMarket.equals("US") ? "USD" : szMarket.equals("HK") ? "HKD" : "RMB";
	}

	private static double Funds(JSONObject data, String szCurrency)
	{
		return data.optJSONObject("Funds").optDouble(szCurrency, 0);
	}

	private static void AddFunds(JSONObject data, String szCurrency, double value) throws Exception
	{
		data.getJSONObject("Funds").put(szCurrency, Math.round((Funds(data, szCurrency) + value) * 100) / 100.0);
	}

	private static JSONObject FindIn(JSONArray list, String szKey, String szValue)
	{
		for (int i = 0; list != null && i < list.length(); i++)
		{
			if (list.optJSONObject(i).optString(szKey).equals(szValue))
			{
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	private static void RemoveEmpty(JSONArray list, String szKey)
	{
		for (int i = list.length() - 1; i >= 0; i--)
		{
			if (list.optJSONObject(i).optInt(szKey) <= 0 && list.optJSONObject(i).optInt("locked") <= 0)
			{
				list.remove(i);
			}
		}
	}

	private static int ParseVolume(String szVolume) throws Refuse
	{
		try
		{
			int nVolume = Integer.parseInt(szVolume.trim());
			if (nVolume > 0)
			{
				return nVolume;
			}
		}
		catch (NumberFormatException e)
		{
		}
		throw new Refuse("委托数量错误");
	}

	private static double ParsePrice(String szPrice) throws Refuse
	{
		try
		{
			double price = Double.parseDouble(szPrice.trim());
			if (price > 0)
			{
				return price;
			}
		}
		catch (NumberFormatException e)
		{
		}
		throw new Refuse("委托价格错误");
	}

	// 1124 证券信息：名称141、现价145、交易单位187、价格步长226/227、本币种可用350、人民币可用301
	private void Zqxx(JSONObject data, JIXCommon req, JIXCommon ans) throws Exception
	{
		JSONObject stock = mHqServer.FindStock(req.GetItemValueFromKey("140"));
		if (stock == null)
		{
			throw new Refuse("证券代码不存在");
		}
		ans.SetItemValue("140", stock.optString("code"));
		ans.SetItemValue("141", stock.optString("name"));
		ans.SetItemValue("145", stock.optString("now"));
		ans.SetItemValue("187", stock.optString("lot"));
		ans.SetItemValue("226", stock.optString("step"));
		ans.SetItemValue("227", stock.optString("step"));
		ans.SetItemValue("350", Fmt(Funds(data, Currency(stock.optString("market")))));
		ans.SetItemValue("301", Fmt(Funds(data, "RMB")));
		ans.AddEOL();
	}

	// 1114 股份：代码140、名称141、余额200、可卖201、成本202、现价203、盈亏204、市值205、市场125
	private void Positions(JSONObject data, JIXCommon ans) throws Exception
	{
		JSONArray list = data.optJSONArray("Positions");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			JSONObject pos = list.getJSONObject(i);
			JSONObject stock = mHqServer.FindStock(pos.optString("code"));
			double now = stock.optDouble("now");
			ans.SetItemValue("140", pos.optString("code"));
			ans.SetItemValue("141", stock.optString("name"));
			ans.SetItemValue("200", pos.optString("quantity"));
			ans.SetItemValue("201", pos.optString("sellable"));
			ans.SetItemValue("202", pos.optString("cost"));
			ans.SetItemValue("203", stock.optString("now"));
			ans.SetItemValue("204", Fmt((now - pos.optDouble("cost")) * pos.optInt("quantity")));
			ans.SetItemValue("205", Fmt(now * pos.optInt("quantity")));
			ans.SetItemValue("125", stock.optString("market"));
			ans.AddEOL();
		}
	}

	// 202 美股委托：代码140、价格145、数量144、买卖130(1、68卖出)、报价方式166(1市价)、资金密码134；应答合同号146或错误149
	private void MgOrder(JSONObject data, JIXCommon req, JIXCommon ans) throws Exception
	{
		try
		{
			JSONObject stock = mHqServer.FindStock(req.GetItemValueFromKey("140"));
			if (stock == null || !stock.optString("market").equals("US"))
			{
				throw new Refuse("不是美股代码");
			}
			String szZjmm = req.GetItemValueFromKey("134");
			if (!szZjmm.isEmpty() && !szZjmm.equals(data.optString("FundPassword")))
			{
				throw new Refuse("资金密码错误");
			}
			double price = req.GetItemValueFromKey("166").equals("1") ? stock.optDouble("now") : ParsePrice(req.GetItemValueFromKey("145"));
			int nVolume = ParseVolume(req.GetItemValueFromKey("144"));
			if (nVolume % stock.optInt("lot", 1) != 0)
			{
				throw new Refuse("委托数量须为" + stock.optInt("lot") + "的整数倍");
			}
			String szMmbz = req.GetItemValueFromKey("130");
			boolean bSell = szMmbz.equals("1") || szMmbz.equals("68");
			double amount = price * nVolume;
			if (data.optJSONArray("Positions") == null)
			{
				data.put("Positions", new JSONArray());
			}
			JSONArray list = data.getJSONArray("Positions");
			JSONObject pos = FindIn(list, "code", stock.optString("code"));
			if (bSell)
			{
				if (pos == null || pos.optInt("sellable") < nVolume)
				{
					throw new Refuse("可卖数量不足");
				}
				pos.put("quantity", pos.optInt("quantity") - nVolume).put("sellable", pos.optInt("sellable") - nVolume);
				RemoveEmpty(list, "quantity");
				AddFunds(data, "USD", amount);
			}
			else
			{
				if (Funds(data, "USD") < amount)
				{
					throw new Refuse("可用资金不足");
				}
				if (pos == null)
				{
					pos = new JSONObject().put("code", stock.optString("code")).put("quantity", 0).put("sellable", 0).put("cost", "0");
					list.put(pos);
				}
				int nQuantity = pos.optInt("quantity") + nVolume;
				pos.put("cost", Fmt((pos.optDouble("cost") * pos.optInt("quantity") + amount) / nQuantity));
				pos.put("quantity", nQuantity).put("sellable", pos.optInt("sellable") + nVolume);
				AddFunds(data, "USD", -amount);
			}
			ans.SetItemValue("146", "" + mNextWtbh++);
			ans.SetItemValue("149", "");
		}
		catch (Refuse e)
		{
			ans.SetReturn(-1, e.getMessage());
			ans.SetItemValue("149", e.getMessage());
		}
		ans.AddEOL();
	}

	// 期权合约表securities_info
	private JSONArray OptionContracts() throws Exception
	{
		JSONArray rows = new JSONArray();
		String[] cols = { "secu_code", "secu_name", "product_id", "object_name", "exchange_id", "exercise_price", "expire_date", "secu_unit", "order_type" };
		JSONArray options = mHqServer.GetOptions();
		for (int i = 0; i < options.length(); i++)
		{
			JSONObject row = new JSONObject().put("secu_type", "2");
			for (String szCol : cols)
			{
				row.put(szCol, options.getJSONObject(i).optString(szCol));
			}
			rows.put(row);
		}
		return rows;
	}

	// 期权账户的股份：标的代码与可用于备兑的锁定数量
	private JSONArray StockPositions(JSONObject data) throws Exception
	{
		JSONArray rows = new JSONArray();
		JSONArray list = data.optJSONArray("Positions");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			JSONObject pos = list.getJSONObject(i);
			rows.put(new JSONObject().put("secu_code", pos.optString("code")).put("current_position", pos.optString("quantity")).put("enable_position", "" + pos.optInt("locked")));
		}
		return rows;
	}

	// 期权持仓：bs_flag 0权利仓、1义务仓、50备兑仓；权利仓的浮动盈亏为(现价-成本)×单位×持仓，其余相反
	private JSONArray OptionPositions(JSONObject data) throws Exception
	{
		JSONArray rows = new JSONArray();
		JSONArray list = data.optJSONArray("Options");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			JSONObject pos = list.getJSONObject(i);
			JSONObject option = mHqServer.FindOption(pos.optString("secu_code"));
			double profit = (option.optDouble("now") - pos.optDouble("cost")) * option.optInt("secu_unit") * pos.optInt("position");
			rows.put(new JSONObject().put("secu_code", pos.optString("secu_code")).put("secu_name", option.optString("secu_name"))
					.put("bs_flag", pos.optString("bs_flag")).put("current_position", pos.optString("position"))
					.put("enable_position", pos.optString("position")).put("cost_price", pos.optString("cost"))
					.put("last_price", option.optString("now")).put("current_profit", Fmt(pos.optString("bs_flag").equals("0") ? profit : -profit)));
		}
		return rows;
	}

	// @COND: SELECT [DISTINCT] 列|* FROM 表 [WHERE 列='值' [AND 列='值']...]
	private static void Select(JSONArray rows, String szCond, JIXCommon ans) throws Exception
	{
		Matcher m = Pattern.compile("\\s*SELECT\\s+(DISTINCT\\s+)?(.+?)\\s+FROM\\s+\\w+(?:\\s+WHERE\\s+(.*?))?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(szCond);
		if (!m.matches())
		{
			throw new Refuse("查询条件错误");
		}
		LinkedHashMap<String, String> where = new LinkedHashMap<String, String>();
		if (m.group(3) != null)
		{
			Matcher c = Pattern.compile("(\\w+)\\s*=\\s*'((?:[^']|'')*)'").matcher(m.group(3));
			while (c.find())
			{
				where.put(c.group(1), c.group(2).replace("''", "'"));
			}
		}
		ArrayList<String> seen = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++)
		{
			JSONObject row = rows.getJSONObject(i);
			boolean bMatch = true;
			for (String szKey : where.keySet())
			{
				bMatch &= row.optString(szKey).equals(where.get(szKey));
			}
			if (!bMatch)
			{
				continue;
			}
			JSONObject out = row;
			if (!m.group(2).trim().equals("*"))
			{
				out = new JSONObject();
				for (String szCol : m.group(2).split(","))
				{
					out.put(szCol.trim(), row.optString(szCol.trim()));
				}
			}
			if (m.group(1) != null)
			{
				if (seen.contains(out.toString()))
				{
					continue;
				}
				seen.add(out.toString());
			}
			PutRow(ans, out);
		}
	}

	private JSONObject Contract(String szSecuCode) throws Refuse
	{
		JSONObject option = mHqServer.FindOption(szSecuCode);
		if (option == null)
		{
			throw new Refuse("合约不存在");
		}
		return option;
	}

	// 卖出开仓每张的保证金：(合约现价 + 保证金比例×标的现价)×合约单位
	private double MarginPer(JSONObject data, JSONObject option)
	{
		double underlying = mHqServer.FindStock(option.optString("product_id")).optDouble("now");
		return (option.optDouble("now") + data.optDouble("MarginRate", 0.12) * underlying) * option.optInt("secu_unit");
	}

	// 期权委托：bs_flag 0买、1卖、50备兑；offset_flag 0开仓、1平仓
	private void OptionInsert(JSONObject data, JIXCommon req, JIXCommon ans) throws Exception
	{
		JSONObject option = Contract(req.GetItemValueFromKey("secu_code"));
		int nVolume = ParseVolume(req.GetItemValueFromKey("order_volume"));
		double price = ParsePrice(req.GetItemValueFromKey("order_price"));
		double[] limits = tdxHqServer.OptionLimits(option, mHqServer.FindStock(option.optString("product_id")));
		if (price > limits[0] + 1e-9 || price < limits[1] - 1e-9)
		{
			throw new Refuse("委托价格超出涨跌停范围");
		}
		String szBs = req.GetItemValueFromKey("bs_flag");
		boolean bOpen = req.GetItemValueFromKey("offset_flag").equals("0");
		int nUnit = option.optInt("secu_unit");
		double premium = price * nUnit * nVolume;
		// 持仓类别：买开与卖平为权利仓，卖开与买平为义务仓，备兑为备兑仓
		String szPosType = szBs.equals("50") ? "50" : szBs.equals("0") == bOpen ? "0" : "1";
		if (data.optJSONArray("Options") == null)
		{
			data.put("Options", new JSONArray());
		}
		JSONArray list = data.getJSONArray("Options");
		JSONObject pos = null;
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject p = list.getJSONObject(i);
			if (p.optString("secu_code").equals(option.optString("secu_code")) && p.optString("bs_flag").equals(szPosType))
			{
				pos = p;
			}
		}
		JSONObject stock = FindIn(data.optJSONArray("Positions"), "code", option.optString("product_id"));
		if (bOpen)
		{
			double margin = 0;
			if (szPosType.equals("0") && Funds(data, "RMB") < premium)
			{
				throw new Refuse("可用资金不足");
			}
			if (szPosType.equals("1"))
			{
				margin = MarginPer(data, option) * nVolume;
				if (Funds(data, "RMB") + premium < margin)
				{
					throw new Refuse("可用保证金不足");
				}
			}
			if (szPosType.equals("50"))
			{
				if (stock == null || stock.optInt("locked") < nVolume * nUnit)
				{
					throw new Refuse("标的券数量不足");
				}
				stock.put("locked", stock.optInt("locked") - nVolume * nUnit);
			}
			if (pos == null)
			{
				pos = new JSONObject().put("secu_code", option.optString("secu_code")).put("bs_flag", szPosType).put("position", 0).put("cost", "0");
				list.put(pos);
			}
			int nPosition = pos.optInt("position") + nVolume;
			pos.put("cost", String.format("%.4f", (pos.optDouble("cost") * pos.optInt("position") + price * nVolume) / nPosition));
			pos.put("position", nPosition).put("margin", Fmt(pos.optDouble("margin", 0) + margin));
			AddFunds(data, "RMB", szPosType.equals("0") ? -premium : premium - margin);
		}
		else
		{
			if (pos == null || pos.optInt("position") < nVolume)
			{
				throw new Refuse("可平仓数量不足");
			}
			if (!szPosType.equals("0") && Funds(data, "RMB") < premium)
			{
				throw new Refuse("可用资金不足");
			}
			double margin = pos.optDouble("margin", 0) * nVolume / pos.optInt("position");
			pos.put("position", pos.optInt("position") - nVolume).put("margin", Fmt(pos.optDouble("margin", 0) - margin));
			if (szPosType.equals("50"))
			{
				stock.put("locked", stock.optInt("locked") + nVolume * nUnit);
			}
			AddFunds(data, "RMB", szPosType.equals("0") ? premium : margin - premium);
			RemoveEmpty(list, "position");
		}
		ans.SetItemValue("order_no", "" + mNextWtbh++);
		ans.SetItemValue("secu_code", option.optString("secu_code"));
		ans.AddEOL();
	}

	// 期权试算：query_item为#时回答行情(最新、买一、卖一、涨跌停)，否则回答可买开、可卖开张数与每张保证金
	private void OptionCalculate(JSONObject data, JIXCommon req, JIXCommon ans) throws Exception
	{
		JSONObject option = Contract(req.GetItemValueFromKey("secu_code"));
		double now = option.optDouble("now");
		// The bid and ask given back are the last price minus and plus this fixed 0.0001, not
		// quotes taken from an order book.
		double step = 0.0001;
		ans.SetItemValue("secu_code", option.optString("secu_code"));
		if (req.GetItemValueFromKey("query_item").equals("#"))
		{
			double[] limits = tdxHqServer.OptionLimits(option, mHqServer.FindStock(option.optString("product_id")));
			ans.SetItemValue("last_price", option.optString("now"));
			ans.SetItemValue("buy_price", String.format("%.4f", now - step));
			ans.SetItemValue("sell_price", String.format("%.4f", now + step));
			ans.SetItemValue("up_limit", String.format("%.4f", limits[0]));
			ans.SetItemValue("down_limit", String.format("%.4f", limits[1]));
		}
		else
		{
			String szPrice = req.GetItemValueFromKey("order_price");
			double buyPrice = ParsePrice(szPrice.isEmpty() ? req.GetItemValueFromKey("sell_price") : szPrice);
			double margin = MarginPer(data, option);
			double funds = Funds(data, "RMB");
			ans.SetItemValue("buy_open_amount", "" + (int) Math.floor(funds / (buyPrice * option.optInt("secu_unit"))));
			ans.SetItemValue("sell_open_amount", "" + (int) Math.floor(funds / margin));
			ans.SetItemValue("margin", Fmt(margin));
			ans.SetItemValue("enable_balance", Fmt(funds));
		}
		ans.AddEOL();
	}

	// 修改密码：oper_type 1交易密码(登录密码)、2资金密码
	private void Password(JSONObject acc, JSONObject data, JIXCommon req) throws Exception
	{
		boolean bTrade = req.GetItemValueFromKey("oper_type").equals("1");
		JSONObject holder = bTrade ? acc : data;
		String szKey = bTrade ? "Password" : "FundPassword";
		if (!holder.optString(szKey).equals(req.GetItemValueFromKey("old_password")))
		{
			throw new Refuse(bTrade ? "原交易密码错误" : "原资金密码错误");
		}
		if (req.GetItemValueFromKey("new_password").isEmpty())
		{
			throw new Refuse("新密码不能为空");
		}
		holder.put(szKey, req.GetItemValueFromKey("new_password"));
	}
}
