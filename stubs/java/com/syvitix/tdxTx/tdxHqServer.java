package com.syvitix.tdxTx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the quote server behind the engine's quote session: it holds the securities of
 * stubs/data/hq/securities.json (stocks with market, price, lot and price step; stock options with
 * underlying, type, strike, expiry and price) and answers a security's quote (HQREQ_MPHQINFONREQ)
 * and the option T-quote: an underlying's months, its contracts of a month by strike, and their
 * prices. The trade server reads the same securities.
 */
public class tdxHqServer
{
	private JSONArray mStocks = new JSONArray();
	private JSONArray mOptions = new JSONArray();

	public tdxHqServer(File dataDir)
	{
		try
		{
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "hq/securities.json").toPath()), StandardCharsets.UTF_8));
			mStocks = data.getJSONArray("Stocks");
			mOptions = data.getJSONArray("Options");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static JSONObject Find(JSONArray list, String szKey, String szValue)
	{
		for (int i = 0; i < list.length(); i++)
		{
			if (list.optJSONObject(i).optString(szKey).equals(szValue))
			{
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject FindStock(String szCode)
	{
		return Find(mStocks, "code", szCode);
	}

	public JSONObject FindOption(String szSecuCode)
	{
		return Find(mOptions, "secu_code", szSecuCode);
	}

	public JSONArray GetOptions()
	{
		return mOptions;
	}

	// 期权的涨跌停价：前收盘加减标的前收盘的10%，跌停不低于0.0001
	public static double[] OptionLimits(JSONObject option, JSONObject underlying)
	{
		double close = option.optDouble("close");
		double range = underlying == null ? close : underlying.optDouble("close") * 0.1;
		return new double[] { close + range, Math.max(0.0001, close - range) };
	}

	// 一个证券的行情：{"setcode","code","name","now","close","ztj","dtj"}，股票涨跌停为前收盘的±10%
	public String[] MpHqInfo(JSONObject req) throws Exception
	{
		String szCode = req.optString("code");
		JSONObject stock = FindStock(szCode);
		JSONObject option = FindOption(szCode);
		JSONObject ans = new JSONObject().put("setcode", req.optInt("setcode")).put("code", szCode);
		if (stock != null)
		{
			double close = stock.optDouble("close");
			ans.put("name", stock.optString("name")).put("now", stock.optString("now")).put("close", stock.optString("close"));
			ans.put("ztj", String.format("%.3f", close * 1.1)).put("dtj", String.format("%.3f", close * 0.9));
		}
		else if (option != null)
		{
			double[] limits = OptionLimits(option, FindStock(option.optString("product_id")));
			ans.put("name", option.optString("secu_name")).put("now", option.optString("now")).put("close", option.optString("close"));
			ans.put("ztj", String.format("%.4f", limits[0])).put("dtj", String.format("%.4f", limits[1]));
		}
		else
		{
			return new String[] { "-1", ans.put("errmsg", "无此证券").toString() };
		}
		return new String[] { "0", ans.toString() };
	}

	// 没有给出(或没有期权的)标的时取第一个有期权的标的
	private String Underlying(String szCode)
	{
		return Find(mOptions, "product_id", szCode) == null ? mOptions.optJSONObject(0).optString("product_id") : szCode;
	}

	// 一个标的期权的到期月份(YYMM)：[[2506],[2507]]
	public JSONArray QqMonths(String szCode)
	{
		String szUnderlying = Underlying(szCode);
		TreeSet<Integer> months = new TreeSet<Integer>();
		for (int i = 0; i < mOptions.length(); i++)
		{
			JSONObject option = mOptions.optJSONObject(i);
			if (option.optString("product_id").equals(szUnderlying))
			{
				months.add(Integer.parseInt(option.optString("expire_date").substring(2, 6)));
			}
		}
		JSONArray ans = new JSONArray();
		for (int nMonth : months)
		{
			ans.put(new JSONArray().put(nMonth));
		}
		return ans;
	}

	// 一个标的某月(YYMM，前面的调整位不计)的合约，按行权价：[行权价, 认购名称, 认购代码, 认沽名称, 认沽代码]
	public JSONArray QqTCodes(int nMonth, String szCode)
	{
		String szUnderlying = Underlying(szCode);
		String szMonth = String.format("%04d", nMonth % 10000);
		ArrayList<String> strikes = new ArrayList<String>();
		ArrayList<JSONArray> rows = new ArrayList<JSONArray>();
		for (int i = 0; i < mOptions.length(); i++)
		{
			JSONObject option = mOptions.optJSONObject(i);
			if (!option.optString("product_id").equals(szUnderlying) || !option.optString("expire_date").substring(2, 6).equals(szMonth))
			{
				continue;
			}
			String szStrike = option.optString("exercise_price");
			int nRow = strikes.indexOf(szStrike);
			if (nRow < 0)
			{
				strikes.add(szStrike);
				rows.add(new JSONArray().put(szStrike).put("").put("").put("").put(""));
				nRow = rows.size() - 1;
			}
			int nCol = option.optString("type").equals("C") ? 1 : 3;
			try
			{
				rows.get(nRow).put(nCol, option.optString("secu_name")).put(nCol + 1, option.optString("secu_code"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Collections.sort(rows, (a, b) -> Double.compare(a.optDouble(0), b.optDouble(0)));
		return new JSONArray(rows);
	}

	// 合约的价格：[市场, 代码, 名称, 最新价, 涨跌]
	public JSONArray QqPrices(JSONArray tcodes)
	{
		JSONArray ans = new JSONArray();
		for (int i = 0; i < tcodes.length(); i++)
		{
			for (int nCol = 2; nCol <= 4; nCol += 2)
			{
				JSONObject option = FindOption(tcodes.optJSONArray(i).optString(nCol));
				if (option != null)
				{
					String szSetcode = option.optString("exchange_id").equals("1") ? "8" : "9";
					String szChange = String.format("%.4f", option.optDouble("now") - option.optDouble("close"));
					ans.put(new JSONArray().put(szSetcode).put(option.optString("secu_code")).put(option.optString("secu_name")).put(option.optString("now")).put(szChange));
				}
			}
		}
		return ans;
	}
}
