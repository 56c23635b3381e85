/*
 * Checks TfPdfViewPlugin's show action as a page would reach it, then checks the PdfViewActivity
 * it starts. Local paths are taken relative to external storage. Files from the stub server are
 * cached under gcs/pdf and reused, while bad paths or damaged files close the screen. show builds
 * a fresh Cordova web view for each call and returns the screen built from the started intent, or
 * null when none was started.
 */
package com.caldalor.tap.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caldalor.tap.activity.PdfViewActivity;
import com.syvitix.AppTestBase;
import com.syvitix.stubs.StubHttpServer;
import com.vallavan.openaccount.sdk.R;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class TfPdfViewPluginTest extends AppTestBase
{
	private static final String URL = "http://127.0.0.1:" + StubHttpServer.PORT + "/files/pdf/";
	private File cached;

	@Before
	public void startServer() throws Exception
	{
		StubHttpServer.Start();
		// Where the tests expect a downloaded guide.pdf to be kept.
		cached = new File(Environment.getExternalStorageDirectory(), "gcs/pdf/guide.pdf");
	}

	// 页面经 Cordova 调用插件的 show，返回它启动的 PdfViewActivity（未启动时为 null）
	private PdfViewActivity show(String szFilePath) throws Exception
	{
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		// Built from the app's config so the plugin is found by its service name, as a page would
		// find it.
		CordovaWebViewImpl cwv = new CordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(activity)));
		cwv.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
		JSONObject arg = new JSONObject().put("filePath", szFilePath).put("fileName", "开户指南");
		cwv.getPluginManager().exec("TfPdfViewPlugin", "show", "cb1", new JSONArray().put(arg).toString());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Robolectric only records the started intent, so the screen is built and set up from it
		// here.
		return intent == null ? null : Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
	}


	@Test
	public void showOpensLocalPdfAndTitleFollowsPages() throws Exception
	{
		File local = new File(Environment.getExternalStorageDirectory(), "docs/guide.pdf");
		local.getParentFile().mkdirs();
		Files.copy(new File(StubHttpServer.DATA, "files/pdf/guide.pdf").toPath(), local.toPath());
		PdfViewActivity pdf = show("docs/guide.pdf");
		// The title shows the page as " 1 / 5" once rendering completes, which can happen after
		// show returns.
		waitFor(() -> " 1 / 5".contentEquals(pdf.getTitle()));
		assertEquals("开户指南", ((TextView) pdf.findViewById(R.id.tf_common_title)).getText().toString());
		android.view.View page = pdf.findViewById(R.id.pdf_reader_activity_tf_pdf_reader);
		// Dragging up from y 300 to y 60 turns to page 2, which the title reports at once.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 60, 0));
		assertEquals(" 2 / 5", pdf.getTitle().toString());
		pdf.findViewById(R.id.tf_common_back).performClick();
		assertTrue(pdf.isFinishing());
	}

	@Test
	public void onlyPdfPathsStartTheViewer() throws Exception
	{
		// A non-PDF path such as readme.txt starts no screen at all.
		assertNull(show("docs/readme.txt"));
	}

	@Test
	public void pathLeavingExternalStorageClosesTheScreen() throws Exception
	{
		// A path climbing above external storage with .. still starts the screen, but it finishes
		// at once.
		PdfViewActivity pdf = show("../guide.pdf");
		assertTrue(pdf.isFinishing());
	}

	@Test
	public void urlIsDownloadedOnceAndReused() throws Exception
	{
		PdfViewActivity pdf = show(URL + "guide.pdf");
		waitFor(() -> " 1 / 5".contentEquals(pdf.getTitle()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		assertTrue(cached.isFile());
		// With the server stopped, the second show can only use the cached file, and the unchanged
		// latest dialog shows that no new download began; finally restarts the server for later
		// tests.
		StubHttpServer.Stop();
		try
		{
			PdfViewActivity again = show(URL + "guide.pdf");
			waitFor(() -> " 1 / 5".contentEquals(again.getTitle()));
			assertSame(loading, ShadowDialog.getLatestDialog());
		}
		finally
		{
			StubHttpServer.Start();
		}
	}

	@Test
	public void damagedFileIsReportedDeletedAndClosed() throws Exception
	{
		PdfViewActivity pdf = show(URL + "damaged.pdf");
		waitFor(pdf::isFinishing);
		assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
		// A damaged download is reported by toast and removed from the cache.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/damaged.pdf").exists());
	}

	@Test
	public void unreadableLocalPdfIsReportedAndKept() throws Exception
	{
		File local = new File(Environment.getExternalStorageDirectory(), "docs/damaged.pdf");
		local.getParentFile().mkdirs();
		Files.copy(new File(StubHttpServer.DATA, "files/pdf/damaged.pdf").toPath(), local.toPath());
		PdfViewActivity pdf = show("docs/damaged.pdf");
		waitFor(pdf::isFinishing);
		assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
		// A damaged local file gets the same toast but is left in place.
		assertTrue(local.exists());
	}

	@Test
	public void urlWhoseLastSegmentHasNoDotIsDownloaded() throws Exception
	{
		// The last slash falls in the query, which leaves segment home with no dot, so the file is
		// cached as home.pdf.
		PdfViewActivity pdf = show(URL + "guide.pdf?from=/home");
		waitFor(() -> " 1 / 5".contentEquals(pdf.getTitle()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/home.pdf").isFile());
	}
}
