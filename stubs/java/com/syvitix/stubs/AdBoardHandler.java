/*
 * Answers getAdListByCondition with the boards.json ads whose board matches ad_board_code and
 * whose logged_in and client_code are empty or match; a POSTed addCrmAccessRecord appends its
 * parameters to mCrmRecords and answers the new size.
 */
package com.syvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad board and CRM server: getAdListByCondition answers the ads of
 * stubs/data/ad/boards.json for the board, client and login state asked; addCrmAccessRecord keeps
 * each record it is posted.
 */
public class AdBoardHandler implements HttpHandler
{
	public static final List<Map<String, String>> mCrmRecords = new ArrayList<Map<String, String>>();

	public void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = StubHttpServer.Query(ex);
		try
		{
			if (path.endsWith("/getAdListByCondition"))
			{
				JSONArray ads = new JSONObject(new String(Files.readAllBytes(StubHttpServer.DATA.toPath().resolve("ad/boards.json")), StandardCharsets.UTF_8)).getJSONArray("ads");
				JSONArray data = new JSONArray();
				for (int i = 0; i < ads.length(); i++)
				{
					JSONObject ad = ads.getJSONObject(i);
					if (ad.optString("board").equals(query.get("ad_board_code"))
							&& (ad.optString("logged_in").isEmpty() || ad.optString("logged_in").equals(query.get("logged_in")))
							&& (ad.optString("client_code").isEmpty() || ad.optString("client_code").equals(query.get("client_code"))))
					{
						data.put(new JSONObject().put("picUrl", ad.optString("picUrl")).put("picLink", ad.optString("picLink"))
								.put("actionType", ad.optString("actionType")).put("description", ad.optString("description")));
					}
				}
				StubHttpServer.SendJson(ex, new JSONObject().put("code", "0").put("data", data).toString());
			}
			else if (path.endsWith("/addCrmAccessRecord") && "POST".equals(ex.getRequestMethod()))
			{
				synchronized (mCrmRecords)
				{
					mCrmRecords.add(query);
				}
				StubHttpServer.SendJson(ex, new JSONObject().put("code", "0").put("id", mCrmRecords.size()).toString());
			}
			else
			{
				StubHttpServer.Send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception e)
		{
			StubHttpServer.Send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}
}
