/*
 * Exercises the app's Cordova plugins the way a page reaches them: exec sends a service, action
 * and JSON argument string, and answerTo returns the reply for that callback id. Index 1 of the
 * reply holds the PluginResult status ordinal as text and index 2 holds the message. The tests
 * share helpers and the web views cwv and swv from H5TestBase. Some tests first seed
 * SharedPreferences or mount external storage, and some also check TFSDKGlobalData or files on
 * disk. Asynchronous steps are settled with idle or waitFor before any assertion.
 */
package com.caldalor.tap.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.caldalor.H5TestBase;
import com.caldalor.gcs.views.TfHomeView;
import com.caldalor.tap.externalinterface.TDXExternalImpl;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;

public class PluginsTest extends H5TestBase
{
	/**
	 * Statuses are held as ordinals because answerTo reports the status number as a string, which
	 * ok parses back to an int.
	 */
	private static final int OK = PluginResult.Status.OK.ordinal();
	private static final int ERROR = PluginResult.Status.ERROR.ordinal();

	/**
	 * Asserts the reply status is OK, using the message as the failure text so a refusal shows its
	 * reason, then returns the message parsed as a JSON object.
	 */
	private JSONObject ok(String id) throws Exception
	{
		String[] ans = answerTo(id);
		assertEquals(ans[2], OK, Integer.parseInt(ans[1]));
		return new JSONObject(ans[2]);
	}

	private void zxg()
	{
		// Seeds preference file tdxzxg with one three-element row under ZxgInfo; commit writes
		// synchronously, so the row is there before any plugin reads it.
		app.getSharedPreferences("tdxzxg", Context.MODE_PRIVATE).edit().putString("ZxgInfo", "[[\"1\",\"600000\",\"浦发银行\"]]").commit();
	}

	@Test
	public void tdxSdkPluginCallsFunctionsSendsDataAndGoesBack() throws Exception
	{
		zxg();
		// The reply text carries the seeded row with an empty fourth element appended.
		assertTrue(ok(exec("TdxSDKPlugin", "callFunc", "[{\"tdxFuncName\":\"tdxGetZxgList\",\"tdxFuncParam\":\"{}\"}]")).getString("text").contains("[\"1\",\"600000\",\"浦发银行\",\"\"]"));
		assertTrue(ok(exec("TdxSDKPlugin", "sendData", "[{\"tdxFuncData\":\"{}\"}]")).getString("text").contains("TPServer:action"));
		// Opening module Me makes it the current view; tdxBack needs idle to run the posted
		// navigation before the home view is current and the callback holds OK.
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"Me\"}");
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
		String id = exec("TdxSDKPlugin", "tdxBack", "[]");
		idle();
		assertTrue(cur() instanceof TfHomeView);
		assertEquals("" + OK, answerTo(id)[1]);
		// Empty arguments leave no object at index 0, so reading it throws JSONException, which
		// Cordova's PluginManager answers with JSON_EXCEPTION.
		assertEquals("" + PluginResult.Status.JSON_EXCEPTION.ordinal(), answerTo(exec("TdxSDKPlugin", "callFunc", "[]"))[1]);
	}

	@Test
	public void externalImplAnswersThePageThroughPlainListeners() throws Exception
	{
		zxg();
		TDXExternalImpl ext = new TDXExternalImpl();
		ext.init(webView());
		ext.callFunction(new JSONObject("{\"tdxFuncName\":\"tdxGetZxgList\",\"tdxFuncParam\":\"{}\"}"), new CallbackContext("e1", cwv));
		assertTrue(ok("e1").getString("text").contains("浦发银行"));
		ext.sendData(new JSONObject("{\"tdxFuncData\":\"{}\"}"), new CallbackContext("e2", cwv));
		assertTrue(ok("e2").getString("text").contains("TPServer:action"));
		// Single-quoted keys in tdxFuncParam still open module Me, and the open shows only after
		// idle runs the posted work.
		ext.callFunction(new JSONObject("{\"tdxFuncName\":\"tdxOpenNativeModule\",\"tdxFuncParam\":\"{'OpenID':'Me'}\"}"), new CallbackContext("e3", cwv));
		idle();
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
		assertFalse(cwv.isCalling());
		ext.back(new JSONObject(), new CallbackContext("e4", cwv));
		idle();
		assertTrue(cur() instanceof TfHomeView);
		assertEquals("" + OK, answerTo("e4")[1]);
	}

	@Test
	public void externalInterfaceCallAppReachesTheHost()
	{
		recordCallApp();
		exec("ExternalInterfacePlugin", "callApp", "[{\"action\":\"share\",\"title\":\"理财\"}]");
		assertEquals("{\"action\":\"share\",\"title\":\"理财\"}", appCalls.get(0));
	}

	@Test
	public void informationsAnswersSdkModuleAndAppInfo() throws Exception
	{
		// getSdkInfo gives versionCode as a number, while getModuleInfo gives it as a string plus
		// channelNo; getAppInfo's fields sit at the top level, not under result.
		assertEquals("{\"versionName\":\"1.0.0\",\"versionCode\":1}", ok(exec("InformationsPlugin", "getSdkInfo", "[]")).getJSONObject("result").toString());
		assertEquals("{\"versionName\":\"1.0.0\",\"versionCode\":\"1\",\"channelNo\":\"66600\"}",
				ok(exec("InformationsPlugin", "getModuleInfo", "[{\"moduleID\":\"gcs_ooa\"}]")).getJSONObject("result").toString());
		assertEquals("{\"appID\":\"com.syvitix.AndroidNewTF\",\"appName\":\"AndroidNewTF\",\"versionName\":\"1.0\",\"versionCode\":\"1\"}",
				ok(exec("InformationsPlugin", "getAppInfo", "[]")).toString());
		// An unknown moduleID gets an ERROR status rather than an OK reply carrying an error.
		assertEquals("" + ERROR, answerTo(exec("InformationsPlugin", "getModuleInfo", "[{\"moduleID\":\"gcs_xyz\"}]"))[1]);
	}

	@Test
	public void sdkLoginIssuesATokenThatLoginInfoGivesAndLogoutClears() throws Exception
	{
		recordCallApp();
		// A successful login answers error_no 0 with a 32-character token, which loginInfo then
		// returns unchanged, and it tells the host didLoginBySDK with the account and password.
		JSONObject ans = ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000001\",\"password\":\"135790\",\"userAgent\":\"gcs\"}]"));
		assertEquals("0", ans.getString("error_no"));
		String token = ans.getJSONObject("result").getString("token");
		assertEquals(32, token.length());
		assertEquals(token, ok(exec("TFThsToolsPlugin", "loginInfo", "[]")).getJSONObject("result").getString("token"));
		assertEquals("{\"action\":\"didLoginBySDK\",\"param\":{\"account_content\":\"310000001\",\"password\":\"135790\"}}", appCalls.get(0));
		// Logout notifies the host with an empty param and empties account_content; loginInfo then
		// still answers OK, but with an error_info in place of a token.
		exec("TFThsToolsPlugin", "sdkLogout", "[]");
		assertEquals("{\"action\":\"didLoginOutBySDK\",\"param\":{}}", appCalls.get(1));
		assertEquals("", TFSDKGlobalData.account_content);
		assertEquals("获取token失败", ok(exec("TFThsToolsPlugin", "loginInfo", "[]")).getString("error_info"));
	}

	@Test
	public void wrongPasswordGetsNoTokenAndAnUnknownActionIsRefused() throws Exception
	{
		// The first login succeeds so that a token exists; the wrong password after it must answer
		// -1 and also reset the token to empty.
		ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000001\",\"password\":\"135790\"}]"));
		JSONObject ans = ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000001\",\"password\":\"999999\"}]"));
		assertEquals("-1", ans.getString("error_no"));
		assertEquals("", TFSDKGlobalData.token);
		// A missing password answers -1, numeric account and password values work like strings,
		// and a password with non-ASCII characters logs account 310000003 in.
		assertEquals("-1", ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000001\"}]")).getString("error_no"));
		assertEquals("0", ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":310000001,\"password\":135790}]")).getString("error_no"));
		assertEquals("0", ok(exec("TFThsToolsPlugin", "sdkLogin", "[{\"url\":\"http://127.0.0.1:8090/login\",\"account_content\":\"310000003\",\"password\":\"口令135\"}]")).getString("error_no"));
		// An action the plugin does not know is refused with ERROR and a JSON string message.
		String[] refused = answerTo(exec("TFThsToolsPlugin", "sdkLogon", "[]"));
		assertEquals("" + ERROR, refused[1]);
		assertEquals("\"错误，没有该Action\"", refused[2]);
	}

	@Test
	public void editePasswordSetsThePasswordLaterLoginsNeed() throws Exception
	{
		// url leaves off its closing quote so each use can append a path before closing it.
		String url = "\"url\":\"http://127.0.0.1:8090/login";
		// After editePassword on the password path, the old password fails and only the new one
		// logs in, so the change holds for later sdkLogin calls.
		assertEquals("0", ok(exec("TFThsToolsPlugin", "editePassword", "[{" + url + "/password\",\"account_content\":\"310000002\",\"password\":\"246810\",\"new_password\":\"112233\"}]")).getString("error_no"));
		assertEquals("-1", ok(exec("TFThsToolsPlugin", "sdkLogin", "[{" + url + "\",\"account_content\":\"310000002\",\"password\":\"246810\"}]")).getString("error_no"));
		assertEquals("0", ok(exec("TFThsToolsPlugin", "sdkLogin", "[{" + url + "\",\"account_content\":\"310000002\",\"password\":\"112233\"}]")).getString("error_no"));
	}

	@Test
	public void datePickedInTheDialogGoesBackToThePage() throws Exception
	{
		// DatePicker months count from 0, so the March start date reads 2, and updateDate's month
		// 4 picks May.
		String id = exec("DateCheckPlugin", "show", "[{\"mode\":\"date\",\"date\":\"2021-03-15T00:00:00Z\"}]");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2021, dialog.getDatePicker().getYear());
		assertEquals(2, dialog.getDatePicker().getMonth());
		dialog.updateDate(2021, 4, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// outDate is local midnight of the picked day in whole seconds, since SimpleDateFormat
		// uses the default time zone and the milliseconds are divided by 1000.
		long outDate = new SimpleDateFormat("yyyy-MM-dd").parse("2021-05-20").getTime() / 1000;
		// The page gets the result twice: as a javascript URL loaded into swv, and as the callback
		// answer.
		assertEquals("javascript:tf.DatePicker._dateSelected({\"error_no\":\"0\",\"errorInfo\":\"\",\"result\":{\"outDate\":" + outDate + "}})", shadowOf(swv).getLastLoadedUrl());
		assertEquals(outDate, ok(id).getJSONObject("result").getLong("outDate"));
	}

	@Test
	public void localStorageWritesAndReadsKeysInItsPrivateBase64File() throws Exception
	{
		// While external storage is not mounted, set is refused with INVALID_ACTION.
		assertEquals("" + PluginResult.Status.INVALID_ACTION.ordinal(), answerTo(exec("LocalPropertyStoragePlugin", "set", "[{\"type\":\"1\",\"key\":\"theme\",\"value\":\"dark\"}]"))[1]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One set stores a single key and the other merges the pairs from inputJSON, so both end
		// up in one object.
		exec("LocalPropertyStoragePlugin", "set", "[{\"type\":\"1\",\"key\":\"theme\",\"value\":\"dark\"}]");
		exec("LocalPropertyStoragePlugin", "set", "[{\"type\":\"1\",\"inputJSON\":\"{\\\"font\\\":\\\"large\\\"}\"}]");
		assertEquals("[{\"theme\":\"dark\",\"error_no\":\"0\"}]", answerTo(exec("LocalPropertyStoragePlugin", "get", "[{\"type\":\"0\",\"key\":\"theme\"}]"))[2]);
		// Even with storage mounted, the data goes under the app's files directory, not external
		// storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TFSDK/storage/comData.txt").exists());
		File file = new File(app.getFilesDir(), "TFSDK/storage/comData.txt");
		// The MIME decoder tolerates line breaks in the stored Base64 text.
		String stored = new String(Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8);
		assertEquals("{\"theme\":\"dark\",\"font\":\"large\"}", stored);
	}

	@Test
	public void onlyTheAppsOwnPagesReachThePlugins()
	{
		// Each configured plugin is created because PluginManager asks only instantiated plugins
		// about bridge access and otherwise falls back to allowing file URLs.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		webView();
		for (PluginEntry entry : parser.getPluginEntries())
		{
			cwv.getPluginManager().getPlugin(entry.service);
		}
		assertFalse(cwv.getPluginManager().shouldAllowBridgeAccess("http://127.0.0.1:8090/files/page.html"));
		assertTrue(cwv.getPluginManager().shouldAllowBridgeAccess("file://" + app.getFilesDir() + "/gcs_fin/www/gcs/view/index_android.html"));
	}

	@Test
	public void pictureIsDownloadedIntoItsFolderAndOnlyDeletedThere() throws Exception
	{
		// download answers at once with a path under TF/ad; the bytes arrive later, hence waitFor
		// before comparing them with the stub file.
		JSONObject ans = ok(exec("pictrueTransfer", "download", "[{\"sourceUrl\":\"http://127.0.0.1:8090/files/ad/top1.png\"}]"));
		File pic = new File(Environment.getExternalStorageDirectory(), "TF/ad/top1.png");
		assertEquals(pic.getPath(), ans.getString("localPath"));
		waitFor(() -> pic.isFile());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/ad/top1.png").toPath()), Files.readAllBytes(pic.toPath()));
		File outside = new File(Environment.getExternalStorageDirectory(), "TF/keep.txt");
		Files.write(outside.toPath(), new byte[] { 1 });
		// A path that climbs out of the picture's folder with .. is refused with ERROR, and the
		// file it names survives.
		String[] refused = answerTo(exec("pictrueTransfer", "delete", "[{\"localPath\":\"" + pic.getParent() + "/../keep.txt\"}]"));
		assertEquals("" + ERROR, refused[1]);
		assertTrue(outside.exists());
		assertEquals("0", ok(exec("pictrueTransfer", "delete", "[{\"localPath\":\"" + pic.getPath() + "\"}]")).getString("error_no"));
		assertFalse(pic.exists());
	}

	@Test
	public void activityAndPermissionResultsReachThePluginThatAsked()
	{
		// Each slot records requestCode times 10 plus the result; for example, request 5 with
		// RESULT_CANCELED, which is 0, gives 50.
		final int[] got = new int[2];
		CordovaPlugin plugin = new CordovaPlugin()
		{
			public void onActivityResult(int requestCode, int resultCode, Intent intent)
			{
				got[0] = requestCode * 10 + resultCode;
			}

			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
			{
				got[1] = requestCode * 10 + grantResults[0];
			}
		};
		Intent pick = new Intent(Intent.ACTION_PICK);
		activity.getCordovaInterface().startActivityForResult(plugin, pick, 5);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(50, got[0]);
		activity.getCordovaInterface().requestPermission(plugin, 3, Manifest.permission.CAMERA);
		// The activity sees the request code CordovaInterfaceImpl chose, which need not be 3; the
		// interface maps it back, so the plugin gets 3 and grant value 0 gives 30.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
		assertEquals(30, got[1]);
	}

	@Test
	public void jsPluginHasNoActions()
	{
		// JSPlugin accepts no action, so even a made-up one is answered INVALID_ACTION.
		assertEquals("" + PluginResult.Status.INVALID_ACTION.ordinal(), answerTo(exec("JSPlugin", "any", "[]"))[1]);
	}
}
