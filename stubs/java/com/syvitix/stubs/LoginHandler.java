/*
 * Checks a POSTed account_content and password against accounts.json, which is loaded once into
 * mPasswords, and on success stores a fresh 32-hex-digit token for the account; a path ending in
 * /password also needs a non-empty new_password and replaces the stored password. All checks and
 * updates run under the class lock, as the maps are static.
 */
package com.syvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the login/token server the H5 pages name (TFThsToolsPlugin sdkLogin/editePassword
 * through RequestLogin, HttpService). It holds the accounts of stubs/data/login/accounts.json;
 * POST /login checks account_content and password and issues a new token; POST /login/password
 * also sets new_password for later logins. Answers {"error_no":"0","data":{"token",...}} or
 * {"error_no":"-1","error_info"}. The body is JSON or the SDK's "{k=v&k=v}" form.
 */
public class LoginHandler implements HttpHandler
{
	private static Map<String, String> mPasswords;
	private static final Map<String, String> mTokens = new HashMap<String, String>();

	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			if (!"POST".equals(ex.getRequestMethod()))
			{
				StubHttpServer.Send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> param = Params(new String(StubHttpServer.Body(ex), StandardCharsets.UTF_8));
			String account = param.getOrDefault("account_content", "");
			JSONObject ans;
			synchronized (LoginHandler.class)
			{
				String password = Passwords().get(account);
				boolean bChange = ex.getRequestURI().getPath().endsWith("/password");
				if (password == null || !password.equals(param.get("password")))
				{
					ans = new JSONObject().put("error_no", "-1").put("error_info", "账号或密码错误");
				}
				else if (bChange && param.getOrDefault("new_password", "").isEmpty())
				{
					ans = new JSONObject().put("error_no", "-1").put("error_info", "新密码不能为空");
				}
				else
				{
					if (bChange)
					{
						mPasswords.put(account, param.get("new_password"));
					}
					String token = UUID.randomUUID().toString().replace("-", "");
					mTokens.put(token, account);
					ans = new JSONObject().put("error_no", "0").put("error_info", "").put("data", new JSONObject().put("token", token).put("account_content", account));
				}
			}
			StubHttpServer.SendJson(ex, ans.toString());
		}
		catch (Exception e)
		{
			StubHttpServer.Send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> Passwords() throws Exception
	{
		if (mPasswords == null)
		{
			mPasswords = new HashMap<String, String>();
			JSONArray accounts = new JSONObject(new String(Files.readAllBytes(StubHttpServer.DATA.toPath().resolve("login/accounts.json")), StandardCharsets.UTF_8)).getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++)
			{
				mPasswords.put(accounts.getJSONObject(i).getString("account_content"), accounts.getJSONObject(i).getString("password"));
			}
		}
		return mPasswords;
	}

	// JSON 请求体，或 SDK 的 "{k=v&k=v}"(值不编码)
	private static Map<String, String> Params(String body)
	{
		Map<String, String> map = new HashMap<String, String>();
		try
		{
			JSONObject json = new JSONObject(body);
			for (Iterator<String> it = json.keys(); it.hasNext();)
			{
				String key = it.next();
				map.put(key, json.optString(key));
			}
			return map;
		}
		catch (Exception e)
		{
			// 不是JSON，按 "{k=v&k=v}" 解析
		}
		String text = body.trim();
		if (text.startsWith("{") && text.endsWith("}"))
		{
			text = text.substring(1, text.length() - 1);
		}
		for (String pair : text.split("&"))
		{
			String[] kv = pair.split("=", 2);
			map.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return map;
	}
}
