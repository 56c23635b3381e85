/*
 * Sends form-style POST requests over HttpURLConnection and returns the response body as a string.
 * doPost picks the transport from a mode string and passes the parameter map to httpService.
 * httpService sets the headers, turns the map into a key=value body, writes it, then reads,
 * decompresses if gzip, and logs the reply. A ConvertData instance held by each manager turns
 * every response stream into text. Errors never reach callers: they get an empty string for an
 * unsupported mode and a fixed failure message when the request throws.
 */
package com.caldalor.tap.networkinformation.networkmanager;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;
import com.caldalor.tap.util.http.ConvertData;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NetworkManager{

	public static final String MODE_HTTP = "modeHttp"; //传输模式-HTTP
	public static final String MODE_HTTPS = "modeHttps"; //传输模式-HTTPS
	private ConvertData convertData = new ConvertData();

	/**
	 * 执行Ssl
	 * */
	public void doHttpsTest() {
		try {
			URL url = new URL("https://service.example/web/conduit/addCrmAccessRecord");
			URLConnection urlConnection = url.openConnection();
			InputStream in = urlConnection.getInputStream();
			String result = convertData.convertStreamToString(in);
			TFSDKLOG.d("NetworkManager", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 参数传输
	 *
	 * */
	public String doPost(String path, Map<String, String> param, String mode) {
		// Only MODE_HTTP reaches the network; any other mode, including MODE_HTTPS and null, logs
		// an error and returns this empty string.
		String returnValue = "";
		if (MODE_HTTP.equals(mode)) {
			returnValue = httpService(path, param);
		}else {
			TFSDKLOG.e("NetworkManager", "请选择传输模式");
		}
		return returnValue;
	}
	/**
	 * Http传输
	 * */
	private String httpService(String path, Map<String, String> param) {
		String sResponseMsg = "";
		try {
			URL url = new URL(path);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Accept-language", "zh-CN,en-US;q=0.8");
			urlConnection.setRequestProperty("Accept", "application/json, text/plain, */*");
			urlConnection.setRequestProperty("Accept-encoding", "gzip, deflate");
			// The User-Agent header is read from the same map that becomes the body, so the
			// userAgent entry is also written as a body pair by the loop below.
			urlConnection.setRequestProperty("User-Agent", param.get("userAgent"));
			urlConnection.setRequestProperty("UUID", TFSDKGlobalData.UUID);
			urlConnection.connect();

			String params = "";

			Iterator<String> iter = param.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = param.get(key);
				// Pairs are appended in the map's iteration order with values as they are, so the
				// map {a=1, b=2} yields a=1&b=2& before trimming.
				params += (key + "=" +value + "&");
			}
			// 去掉末尾的"&"
			params = params.substring(0, params.length() - 1);
			// After the trailing & is removed, a=1&b=2 becomes {a=1&b=2}, which is the exact body
			// written as UTF-8.
			params = "{" + params + "}";
			DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
			out.write(params.getBytes("UTF-8"));
			out.flush();
			out.close();

			InputStream in = urlConnection.getInputStream();
			// 请求头自行要了gzip，连接不会自动解压
			if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())) in = new GZIPInputStream(in);
			sResponseMsg = convertData.convertStreamToString(in);
			urlConnection.disconnect();
			TFSDKLOG.d("NetworkManager", sResponseMsg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from parsing the URL, connecting, writing or reading replaces the
			// result with this fixed text, so callers must compare against it to detect failure.
			sResponseMsg = "连接失败";
		}

		return sResponseMsg;
	}

}
