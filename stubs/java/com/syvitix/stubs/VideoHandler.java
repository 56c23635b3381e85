package com.syvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account-opening video server (the pages' busUrl) and its video teller. The app
 * POSTs to <busUrl>;jsessionid=<session>? with a JSON body (a multipart form for the upload)
 * whose funcNo says what it asks:
 * 501991 apply (the session joins the end of the queue), 501990 queue (queue_index = sessions
 * before it, upload_flag = "1" once it has an upload stored), 501992 accepted? (flag "true" once
 * the teller took it), 501993 cancel (it leaves the queue), 501994 result (the teller's decision,
 * "" while there is none), 501995 upload (the "video" part is stored and its size answered; an
 * empty one or one over max_upload_bytes of stubs/data/video/server.json is refused).
 * Answers {"error_no":0,"error_info","results":[{...}]} or a negative error_no with error_info.
 * The teller: POST /video/teller {"op":"accept"} takes the first session of the queue, and
 * {"op":"decide","result":"SYS:10000"|"SYS:10001"|"SYS:10009"} decides the session it took last.
 * The state lives as long as the server.
 */
public class VideoHandler implements HttpHandler
{
	private final List<String> mQueue = new ArrayList<String>();
	private final Set<String> mAccepted = new HashSet<String>();
	private final Map<String, String> mResults = new HashMap<String, String>();
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private String mServing;

	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			if (!"POST".equals(ex.getRequestMethod()))
			{
				StubHttpServer.Send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = StubHttpServer.Body(ex);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> parts = type != null && type.startsWith("multipart/form-data") ? Parts(body, type.substring(type.indexOf("boundary=") + 9)) : Json(body);
			JSONObject ans;
			synchronized (this)
			{
				if (ex.getRequestURI().getPath().equals("/video/teller"))
				{
					ans = Teller(Text(parts, "op"), Text(parts, "result"));
				}
				else
				{
					String path = ex.getRequestURI().getPath();
					String session = path.contains(";jsessionid=") ? path.substring(path.indexOf(";jsessionid=") + 12) : Text(parts, "jsessionid");
					ans = Client(Text(parts, "funcNo"), session, parts.get("video"));
				}
			}
			StubHttpServer.SendJson(ex, ans.toString());
		}
		catch (Exception e)
		{
			StubHttpServer.Send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject Client(String funcNo, String session, byte[] video) throws Exception
	{
		if (session.isEmpty())
		{
			return Error(-1, "会话无效");
		}
		JSONObject result = new JSONObject();
		String info = "";
		switch (funcNo)
		{
			case "501991":
				if (!mQueue.contains(session) && !mAccepted.contains(session))
				{
					mQueue.add(session);
				}
				result.put("queue_index", "" + mQueue.indexOf(session));
				info = "申请成功";
				break;
			case "501990":
				result.put("queue_index", "" + mQueue.indexOf(session)).put("upload_flag", mUploads.containsKey(session) ? "1" : "0");
				break;
			case "501992":
				result.put("flag", "" + mAccepted.contains(session));
				break;
			case "501993":
				mQueue.remove(session);
				info = "已取消排队";
				break;
			case "501994":
				result.put("result", mResults.getOrDefault(session, ""));
				break;
			case "501995":
				long max = new JSONObject(new String(Files.readAllBytes(StubHttpServer.DATA.toPath().resolve("video/server.json")), StandardCharsets.UTF_8)).getLong("max_upload_bytes");
				if (video == null || video.length == 0)
				{
					return Error(-2, "没有收到视频文件");
				}
				if (video.length > max)
				{
					return Error(-3, "视频文件超过" + max + "字节，请重新录制");
				}
				mUploads.put(session, video);
				result.put("file_size", "" + video.length);
				info = "视频上传成功(" + video.length + "字节)";
				break;
			default:
				return Error(-1, "不支持的功能号: " + funcNo);
		}
		return new JSONObject().put("error_no", 0).put("error_info", info).put("results", new JSONArray().put(result));
	}

	private JSONObject Teller(String op, String result) throws Exception
	{
		if ("accept".equals(op))
		{
			if (mQueue.isEmpty())
			{
				return Error(-1, "没有排队的客户");
			}
			mServing = mQueue.remove(0);
			mAccepted.add(mServing);
			return new JSONObject().put("error_no", 0).put("jsessionid", mServing);
		}
		if ("decide".equals(op) && mServing != null && result.startsWith("SYS:"))
		{
			mResults.put(mServing, result);
			return new JSONObject().put("error_no", 0).put("jsessionid", mServing);
		}
		return Error(-1, "无法执行: " + op);
	}

	private static JSONObject Error(int errorNo, String info) throws Exception
	{
		return new JSONObject().put("error_no", errorNo).put("error_info", info);
	}

	private static String Text(Map<String, byte[]> parts, String name)
	{
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
	}

	private static Map<String, byte[]> Json(byte[] body) throws Exception
	{
		Map<String, byte[]> map = new HashMap<String, byte[]>();
		JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
		for (Iterator<String> it = json.keys(); it.hasNext();)
		{
			String key = it.next();
			map.put(key, json.optString(key).getBytes(StandardCharsets.UTF_8));
		}
		return map;
	}

	// multipart/form-data：各部分按 name 取出内容
	private static Map<String, byte[]> Parts(byte[] body, String boundary)
	{
		Map<String, byte[]> map = new HashMap<String, byte[]>();
		byte[] delimiter = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = IndexOf(data, delimiter, 0);
		while (start >= 0)
		{
			int headStart = start + delimiter.length + 2;
			int next = IndexOf(data, delimiter, headStart);
			int headEnd = IndexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (next < 0 || headEnd < 0 || headEnd > next)
			{
				break;
			}
			String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"");
			if (n >= 0)
			{
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] content = new byte[next - headEnd - 4];
				System.arraycopy(data, headEnd + 4, content, 0, content.length);
				map.put(name, content);
			}
			start = next;
		}
		return map;
	}

	private static int IndexOf(byte[] data, byte[] what, int from)
	{
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++)
		{
			int j = 0;
			while (j < what.length && data[i + j] == what[j])
			{
				j++;
			}
			if (j == what.length)
			{
				return i;
			}
		}
		return -1;
	}
}
