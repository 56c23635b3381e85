package com.caldalor.opensdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.caldalor.H5TestBase;
import com.caldalor.tap.activity.TfOpenMainActivity;
import com.caldalor.tap.activity.TftapActivity;
import com.caldalor.tap.preferencesmanager.ConfigXmlParser;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;
import com.caldalor.tap.preferencesmanager.vo.ModelVO;
import com.caldalor.tap.resmanager.ModelUpdateResourceProxy;
import com.sun.net.httpserver.HttpServer;
import com.syvitix.Android.TdxAndroidActivity;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.stubs.StubHttpServer;
import com.vallavan.openaccount.sdk.base.http.HttpService;
import com.vallavan.openaccount.sdk.base.http.ResponseListener;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TFSDKManagerTest extends H5TestBase
{
	/**
	 * The same singleton the app uses, so the update status set during activity startup can be
	 * read here.
	 */
	private final TFSDKManager sdk = TFSDKManager.getInstance();

	/**
	 * Reads a UTF-8 text file relative to the app's files directory, such as a model's
	 * version.txt.
	 */
	private String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(app.getFilesDir(), path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startUpdatesBothModelsAndAnUpToDateModelIsNotFetchedAgain() throws Exception
	{
		// After the startup updates, gcs_fin is at 1.0.2 and gcs_ooa at 1.0.1, and the conduit and
		// SDK version have been read from the config.
		waitUpdates();
		assertEquals("UpdateFinish", sdk.isResourceTapUploadFinished());
		assertEquals("UpdateFinish", sdk.isOAResourceUploadFinished());
		assertEquals("1.0.2", read("gcs_fin/version.txt"));
		assertEquals("1.0.1", read("gcs_ooa/version.txt"));
		assertTrue(read("gcs_ooa/index.html").contains("网上开户"));
		assertEquals("x66603", TFSDKGlobalData.conduit_no);
		assertEquals("1.0.0", TFSDKGlobalData.TFSDK_VSION);
		// Deletes one file and starts a second activity: the file stays missing while the status
		// still ends as UpdateFinish, which shows that the up-to-date model was not fetched again.
		new File(app.getFilesDir(), "gcs_fin/www/gcs/view/index_android.html").delete();
		Robolectric.buildActivity(TdxAndroidActivity.class).setup();
		waitUpdates();
		assertEquals("UpdateFinish", sdk.isResourceTapUploadFinished());
		assertFalse(new File(app.getFilesDir(), "gcs_fin/www/gcs/view/index_android.html").exists());
	}

	@Test
	public void channelStampedInThePackageReplacesTheConfiguredConduit() throws Exception
	{
		// Writes a package that holds only an empty entry whose name carries the channel after
		// tfchannel_.
		File apk = new File(app.getCacheDir(), "stamped.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
		{
			zip.putNextEntry(new ZipEntry("META-INF/tfchannel_x66688"));
			zip.closeEntry();
		}
		String source = app.getApplicationInfo().sourceDir;
		// sourceDir points at that zip only for the parse and is restored straight after, so later
		// code reads the real package.
		app.getApplicationInfo().sourceDir = apk.getPath();
		new ConfigXmlParser().parse(app);
		app.getApplicationInfo().sourceDir = source;
		// The channel from the entry name replaces the configured conduit x66603.
		assertEquals("x66688", TFSDKGlobalData.conduit_no);
	}

	@Test
	public void updateServerDownEndsInUpdateErrorAndTheTapPageStillOpens()
	{
		waitUpdates();
		// Stops the server and builds a fresh activity so that the startup updates fail; the
		// finally calls startApp to rebuild the shared app state.
		StubHttpServer.Stop();
		try
		{
			activity = Robolectric.buildActivity(TdxAndroidActivity.class).setup().get();
			waitUpdates();
			// Both models end in UpdateError, yet the tab still loads the local gcs_fin index.
			assertEquals("UpdateError", sdk.isResourceTapUploadFinished());
			assertEquals("UpdateError", sdk.isOAResourceUploadFinished());
			tapBottomBar("理财");
			SystemWebView swv = (SystemWebView) cur().GetShowView().findViewById(R.id.swv_tf_tap_layout);
			waitFor(() -> shadowOf(swv).getLastLoadedUrl() != null);
			assertTrue(shadowOf(swv).getLastLoadedUrl().contains("/gcs_fin/www/gcs/view/index_android.html#/tab/index?"));
		}
		finally
		{
			startApp();
		}
	}

	@Test
	public void bundleNotMatchingItsMd5IsRejected() throws Exception
	{
		waitUpdates();
		// A separate server on a free port answers /update with a version 9.0.0 descriptor whose
		// bundle_model points at the 8090 server; the test expects this bundle to be refused.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update", ex -> {
			byte[] body = ("{\"error_no\":\"0\",\"dsName\":[\"d\"],\"d\":{\"status\":\"1\",\"upgrade_type\":\"1\",\"bundle_size\":\"1\",\"bundle_md5\":\"00000000000000000000000000000000\","
					+ "\"bundle_model\":\"http://127.0.0.1:8090/update/bundle/gcs_fin.zip\",\"bundle_install_path\":\"\",\"bundle_version\":\"9.0.0\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// One-slot array so the anonymous listener can record which callback ran; it stays null
		// until either one does.
		final String[] end = { null };
		try
		{
			ModelVO vo = new ModelVO();
			vo.name = "gcs_fin";
			vo.version = "1.0.0";
			vo.zipurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
			new ModelUpdateResourceProxy().start(app, vo, new ModelUpdateResourceProxy.ModelUpdateResourceProxyListener()
			{
				public void onProgressUpDate()
				{
				}

				public void onError()
				{
					end[0] = "error";
				}

				public void onComplete()
				{
					end[0] = "complete";
				}
			});
			waitFor(() -> end[0] != null);
		}
		finally
		{
			server.stop(0);
		}
		// The proxy must end in onError and leave the installed gcs_fin at 1.0.2.
		assertEquals("error", end[0]);
		assertEquals("1.0.2", read("gcs_fin/version.txt"));
	}

	@Test
	public void openModuleAndGoToPageStartTheModuleActivitiesAndExitFinishesThem() throws Exception
	{
		// OpenModule starts TftapActivity, which loads the gcs_fin index as a file URL in the web
		// view with id 100.
		assertTrue(sdk.OpenModule("gcs_fin"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TftapActivity.class.getName(), intent.getComponent().getClassName());
		TftapActivity tap = Robolectric.buildActivity(TftapActivity.class, intent).setup().get();
		assertEquals("file://" + app.getFilesDir() + "/gcs_fin/www/gcs/view/index_android.html", shadowOf((WebView) tap.findViewById(100)).getLastLoadedUrl());
		// gcs_ooa#/home opens TfOpenMainActivity with the route after '#' appended to the gcs_ooa
		// index.html.
		assertTrue(sdk.goToPage("gcs_ooa#/home"));
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TfOpenMainActivity.class.getName(), intent.getComponent().getClassName());
		TfOpenMainActivity oa = Robolectric.buildActivity(TfOpenMainActivity.class, intent).setup().get();
		assertEquals("file://" + app.getFilesDir() + "/gcs_ooa/index.html#/home", shadowOf((WebView) oa.findViewById(100)).getLastLoadedUrl());
		// exitModule finishes only the activity of the named module, so the gcs_ooa activity keeps
		// running.
		sdk.exitModule("gcs_fin");
		assertTrue(tap.isFinishing());
		assertFalse(oa.isFinishing());
	}

	@Test
	public void unknownModuleThrowsAndAFailedSecurityCheckRefuses() throws Exception
	{
		try
		{
			// An unknown module name must throw before any activity is started.
			sdk.OpenModule("gcs_xyz");
			fail();
		}
		catch (Exception e)
		{
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// Forces the private ifSecurity flag to false to get a failed check, and restores it in
		// finally because the singleton outlives this test.
		Field security = TFSDKManager.class.getDeclaredField("ifSecurity");
		security.setAccessible(true);
		security.set(sdk, false);
		try
		{
			assertFalse(sdk.OpenModule("gcs_fin"));
			assertEquals("安全认证未通过！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		finally
		{
			security.set(sdk, true);
		}
	}

	@Test
	public void hostLoginGetsATokenAndSdkActionsReachTheHost() throws Exception
	{
		recordCallApp();
		TFSDKGlobalData.token = "";
		// didLoginIn posts the credentials to the login URL; the token arrives asynchronously, so
		// the test waits for it.
		assertEquals(0, sdk.callSDKWithParams("{\"action\":\"didLoginIn\",\"param\":{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000001\",\"password\":\"135790\"}}"));
		waitFor(() -> !TFSDKGlobalData.token.isEmpty());
		// didLoginBySDK must reach the host as exactly the same JSON string.
		assertEquals(0, sdk.callSDKWithParams("{\"action\":\"didLoginBySDK\",\"param\":{\"account_content\":\"310000001\"}}"));
		assertEquals("{\"action\":\"didLoginBySDK\",\"param\":{\"account_content\":\"310000001\"}}", appCalls.get(0));
		// didLogOut clears both token and account_content.
		assertEquals(0, sdk.callSDKWithParams("{\"action\":\"didLogOut\",\"param\":{}}"));
		assertEquals("", TFSDKGlobalData.token);
		assertEquals("", TFSDKGlobalData.account_content);
		// Return codes: 0 for a handled action, 2 for an unknown action, 1 for a known action
		// without param; neither failure reaches the host, so only one call is recorded.
		assertEquals(2, sdk.callSDKWithParams("{\"action\":\"didSomething\",\"param\":{}}"));
		assertEquals(1, sdk.callSDKWithParams("{\"action\":\"didLoginBySDK\"}"));
		assertEquals(1, appCalls.size());
	}

	@Test
	public void scheduledTaskAnswersOnTheMainThread()
	{
		// Slots hold the what code, the worker thread name reported by the task, and the thread
		// that ran the reply callback.
		final Object[] got = new Object[3];
		sdk.startTask(action -> {
			Bundle data = new Bundle();
			data.putString("worker", Thread.currentThread().getName());
			action.transferAction(7, data, (context, what, bundle) -> {
				got[0] = what;
				got[1] = bundle.getString("worker");
				got[2] = Thread.currentThread();
			});
		});
		waitFor(() -> got[0] != null);
		assertEquals(7, got[0]);
		// The task runs on an executor thread whose name starts with pool-, while the reply is
		// delivered on the test's own thread.
		assertTrue(((String) got[1]).startsWith("pool-"));
		assertSame(Thread.currentThread(), got[2]);
	}

	@Test
	public void jsonRequestThroughTheSdkQueueAnswersItsListener()
	{
		final Object[] got = new Object[2];
		ResponseListener<JSONObject> listener = new ResponseListener<JSONObject>()
		{
			public void onResponse(JSONObject response)
			{
				// The first answer fills slot 0 and the next fills slot 1, whether it is a
				// response or an error.
				got[got[0] == null ? 0 : 1] = response;
			}

			public void onErrorResponse(Exception error)
			{
				got[got[0] == null ? 0 : 1] = error;
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account_content", "310000001");
		params.put("password", "135790");
		HttpService.getInstance().jsonRequest("http://127.0.0.1:8090/login", params, 0, 0, listener);
		waitFor(() -> got[0] != null);
		// A correct password returns a 32-character token under data.
		assertEquals(32, ((JSONObject) got[0]).optJSONObject("data").optString("token").length());
		params.put("password", "000000");
		HttpService.getInstance().jsonRequest("http://127.0.0.1:8090/login", params, 0, 0, listener);
		waitFor(() -> got[1] != null);
		// A wrong password still arrives through onResponse, with error_no -1 rather than as an
		// error.
		assertEquals("-1", ((JSONObject) got[1]).optString("error_no"));
	}
}
