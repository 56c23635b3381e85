package com.syvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the servers the app calls over HTTP (ad board and CRM, module update, login and
 * token, video queue and upload, file downloads): one small server on 127.0.0.1 whose handlers
 * answer from the data under stubs/data and from what earlier requests changed. The settings of
 * the app (assets/TF_HOME_AD.txt, res/xml/tfsdk_config.xml, the pages' URLs) point at it.
 */
public class StubHttpServer
{
	public static final int PORT = 8090;
	public static File DATA = new File(System.getProperty("tdx.stubs.data", "stubs/data"));

	private static HttpServer mServer;

	// 启动一次；已在运行时不再启动
	public static synchronized void Start() throws IOException
	{
		if (mServer != null)
		{
			return;
		}
		try
		{
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		}
		catch (BindException e)
		{
			return;
		}
		mServer.createContext("/web/advertising/", new AdBoardHandler());
		mServer.createContext("/web/conduit/", new AdBoardHandler());
		mServer.createContext("/files/", new FileHandler());
		mServer.createContext("/update", new ModelUpdateHandler());
		mServer.createContext("/login", new LoginHandler());
		mServer.createContext("/video", new VideoHandler());
		mServer.start();
	}

	public static synchronized void Stop()
	{
		if (mServer != null)
		{
			mServer.stop(0);
			mServer = null;
		}
	}

	public static Map<String, String> Query(HttpExchange ex) throws IOException
	{
		Map<String, String> map = Form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
		{
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			{
				map.putAll(Form(new String(Body(ex), StandardCharsets.UTF_8)));
			}
		}
		return map;
	}

	private static Map<String, String> Form(String text)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty())
		{
			return map;
		}
		for (String pair : text.split("&"))
		{
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	public static byte[] Body(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void Send(HttpExchange ex, int nCode, String szType, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", szType);
		ex.sendResponseHeaders(nCode, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void SendJson(HttpExchange ex, String szJson) throws IOException
	{
		byte[] body = szJson.getBytes(StandardCharsets.UTF_8);
		// 客户端要 gzip 时，如真实服务器一样压缩
		if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip"))
		{
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped))
			{
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		Send(ex, 200, "application/json;charset=UTF-8", body);
	}

	/** Files under stubs/data/files, by their path after /files/. */
	static class FileHandler implements HttpHandler
	{
		public void handle(HttpExchange ex) throws IOException
		{
			File file = new File(DATA, ex.getRequestURI().getPath().substring(1));
			if (!file.getCanonicalPath().startsWith(new File(DATA, "files").getCanonicalPath()) || !file.isFile())
			{
				Send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}
}
