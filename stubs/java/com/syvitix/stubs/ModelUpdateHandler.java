/*
 * Serves each module whose update/<model>.json exists: a query answers status 0 when
 * bundle_version equals the client's, else status 1 with the zip's size in whole MB rounded up
 * (for example 1,048,577 bytes gives 2) and a URL built from the Host header; a
 * /update/bundle/<model>.zip path serves that zip. The zip is rebuilt with sorted names and zero
 * times, so its MD5 stays stable while the files do.
 */
package com.syvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the H5 module update server (tfsdk_config.xml's zipurl). For each module it holds
 * stubs/data/update/<model>.json (bundle_version, upgrade_type) and the bundle's files under
 * stubs/data/update/<model>/, which it zips. GET /update?bundle_model=..&bundle_version=.. answers
 * {"error_no","dsName":["d"],"d":{...}}: status "1" with the size (MB, rounded up), MD5 and URL of
 * the zip it builds when the client's version differs, else status "0" with the MD5;
 * GET /update/bundle/<model>.zip serves that zip.
 */
public class ModelUpdateHandler implements HttpHandler
{
	private static final String BUNDLE_PATH = "/update/bundle/";

	public void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		try
		{
			if (path.startsWith(BUNDLE_PATH) && path.endsWith(".zip"))
			{
				String model = path.substring(BUNDLE_PATH.length(), path.length() - 4);
				if (!Known(model))
				{
					StubHttpServer.Send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				StubHttpServer.Send(ex, 200, "application/zip", Zip(model));
				return;
			}
			Map<String, String> query = StubHttpServer.Query(ex);
			String model = query.getOrDefault("bundle_model", "");
			if (!Known(model))
			{
				StubHttpServer.SendJson(ex, new JSONObject().put("error_no", "-1").put("error_info", "没有该模块: " + model).toString());
				return;
			}
			JSONObject meta = new JSONObject(new String(Files.readAllBytes(Meta(model).toPath()), StandardCharsets.UTF_8));
			byte[] zip = Zip(model);
			String version = meta.getString("bundle_version");
			JSONObject d = new JSONObject().put("bundle_md5", Md5(zip)).put("bundle_version", version);
			if (version.equals(query.get("bundle_version")))
			{
				d.put("status", "0");
			}
			else
			{
				d.put("status", "1").put("upgrade_type", meta.optString("upgrade_type", "0"))
						.put("bundle_size", "" + ((zip.length + (1 << 20) - 1) >> 20))
						.put("bundle_model", "http://" + ex.getRequestHeaders().getFirst("Host") + BUNDLE_PATH + model + ".zip")
						.put("bundle_install_path", "");
			}
			StubHttpServer.SendJson(ex, new JSONObject().put("error_no", "0").put("dsName", new JSONArray().put("d")).put("d", d).toString());
		}
		catch (Exception e)
		{
			StubHttpServer.Send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static boolean Known(String model)
	{
		return !model.isEmpty() && !model.contains("/") && !model.contains("..") && Meta(model).isFile();
	}

	private static File Meta(String model)
	{
		return new File(StubHttpServer.DATA, "update/" + model + ".json");
	}

	// 模块目录下的文件按路径排序、固定时间打包，同样的文件得到同样的字节
	static byte[] Zip(String model) throws IOException
	{
		File root = new File(StubHttpServer.DATA, "update/" + model);
		List<String> names = new ArrayList<String>();
		List(root, "", names);
		Collections.sort(names);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String name : names)
		{
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(new File(root, name).toPath()));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	private static void List(File dir, String prefix, List<String> names)
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				List(files[i], prefix + files[i].getName() + "/", names);
			}
			else
			{
				names.add(prefix + files[i].getName());
			}
		}
	}

	static String Md5(byte[] data) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data))
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
