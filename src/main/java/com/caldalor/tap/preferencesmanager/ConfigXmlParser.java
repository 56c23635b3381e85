/*
 * Loads the SDK setup from the app's tfsdk_config XML resource into the static fields of
 * TFSDKGlobalData. The public parse resolves the resource id and runs the private parse, which
 * walks the pull parser and sends each start tag to handleStartTag. That pass collects model
 * entries, the channel and the version, publishes a copy of the models, and then calls
 * getConduitNo. getConduitNo may replace the channel with one taken from an entry name inside the
 * installed APK. Station info and the device UUID are filled only once a resource id is found.
 */
package com.caldalor.tap.preferencesmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.plugin.MessageCenterPlugin;
import com.vallavan.openaccount.sdk.utils.APIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ConfigXmlParser
{
	private static String TAG = "ConfigXmlParser";
	
	/** 模型参数表 */
	private ArrayList<JSONObject> ModelEntries;
	
	public Context currentContext;


	public ConfigXmlParser()
	{
		ModelEntries = new ArrayList<JSONObject>();
	}

	public void parse(Context context)
	{
		currentContext = context.getApplicationContext();
		int id = 0;
		// The first lookup uses the package of the context object's class; if that finds nothing,
		// the app's own package name is tried before giving up.
		id = currentContext.getResources().getIdentifier("tfsdk_config", "xml", currentContext.getClass().getPackage().getName());
		if (id == 0)
		{
			id = currentContext.getResources().getIdentifier("tfsdk_config", "xml", currentContext.getPackageName());
			
			if (id == 0)
			{
				TFSDKLOG.e(TAG, "res/xml/TFSDKConfig.xml is missing!",null);
				return;
			}
		}
		// The private parse catches its own exceptions, so StationInfo and UUID are still set even
		// when the XML pass fails part way.
		this.parse(currentContext.getResources().getXml(id));
		TFSDKGlobalData.StationInfo = MessageCenterPlugin.getStationInfo(currentContext);
		TFSDKGlobalData.UUID = APIUtil.getDeviceUUId(currentContext);
	}

	private void parse(XmlResourceParser xrp)
	{
		try
		{
			// Only START_TAG events act; every other event is skipped, and next() advances until
			// END_DOCUMENT.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT)
			{
				if (xrp.getEventType() == XmlResourceParser.START_TAG)
				{
					handleStartTag(xrp);
				}
				else if (xrp.getEventType() == XmlResourceParser.END_TAG)
				{
				}
				else if (xrp.getEventType() == XmlResourceParser.TEXT)
				{
				}
				xrp.next();
			}
			// A clone is published, so the global list is separate from this parser's list;
			// getConduitNo is skipped if any exception escapes the loop.
			TFSDKGlobalData.setModelEntries((ArrayList<JSONObject>) this.ModelEntries.clone());
			getConduitNo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void handleStartTag(XmlResourceParser xml)
	{
		String strNode = xml.getName();
		try
		{
			if (strNode.equals("model"))
			{
				JSONObject modelJO = new JSONObject();
				int count = xml.getAttributeCount();
				// Attributes are read from the last index down, so with three attributes the
				// indices are 2, 1, 0.
				while (count-- > 0)
				{
					modelJO.put(xml.getAttributeName(count), xml.getAttributeValue(count));
				}
				ModelEntries.add(modelJO);
			}
			else if (strNode.equals("conduitNo"))
			{
				// Both conduitNo and widget take the value of attribute index 0, whatever that
				// attribute is named.
				TFSDKGlobalData.conduit_no = xml.getAttributeValue(0);
			}
			else if (strNode.equals("widget"))
			{
				TFSDKGlobalData.TFSDK_VSION = xml.getAttributeValue(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void getConduitNo()
	{
		String channelKey = "tfchannel";
		// The XML value is the fallback when no matching APK entry is found or its name has no
		// usable suffix.
		String channel = TFSDKGlobalData.conduit_no;
		// 从安装包的META-INF目录中查找渠道文件名
		ApplicationInfo appinfo = currentContext.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;

		String key = "META-INF/" + channelKey;
		String ret = "";
		ZipFile zipfile = null;
		try
		{
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Only the first entry whose name starts with META-INF/tfchannel is used.
				if (entryName.startsWith(key))
				{
					ret = entryName;
					break;
				}
			}
		}
		catch (IOException e)
		{
			TFSDKLOG.e(TAG, "渠道获取失败", e);
		}
		finally
		{
			if (zipfile != null)
			{
				try
				{
					zipfile.close();
				}
				catch (IOException e)
				{
				    TFSDKLOG.e(TAG, "渠道获取失败", e);
				}
			}
		}
		// For "META-INF/tfchannel_abc_1" the split has 3 parts, and the text after the first
		// underscore is "abc_1". An empty ret or "META-INF/tfchannel_" yields 1 part, so the
		// channel is left as it was.
		String[] split = ret.split("_");
		if (split != null && split.length >= 2)
		{
			channel = ret.substring(split[0].length() + 1);
		}
		TFSDKGlobalData.conduit_no = channel;
	}
}
