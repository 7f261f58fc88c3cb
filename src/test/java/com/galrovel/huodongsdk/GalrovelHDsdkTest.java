/*
 * Exercises the SDK as a game would, against an HTTP server started inside each test on a free
 * local port. The JVM proxy properties send the SDK's absolute URLs to that server, which logs
 * each request as method, URI and body and answers with whatever status and reply the test has
 * set. Results reach the callbacks through main-looper messages, so tests pump the looper with
 * await before asserting. got collects what each callback delivered, keyed by its kind.
 */
package com.galrovel.huodongsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrovel.huodongsdk.utils.HDCompleteReceiver;
import com.galrovel.huodongsdk.utils.HDWebMethodHandler;
import com.galrovel.huodongsdk.utils.HDWebMethodHandler.ResultObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/*
 * 像游戏一样调用SDK；服务器的回复来自测试内127.0.0.1上的HTTP服务器，经http.proxyHost/http.proxyPort到达
 */
@RunWith(RobolectricTestRunner.class)
public class GalrovelHDsdkTest {
	/**
	 * The canned reply holds one entry per kind of activity plus an update url; the login, level
	 * and mission where values 1, 5 and 2 reappear in the assertions below.
	 */
	static final String ACTIVITIES = "{\"msg\":{\"text\":\"OK\"},\"data\":{"
			+ "\"login\":[{\"where\":\"1\",\"startdate\":\"2026-12-01 00:00\",\"reward\":[{\"gold\":100}]}],"
			+ "\"level\":[{\"where\":\"5\",\"startdate\":\"2026-12-01 00:00\",\"reward\":[{\"gold\":50}]}],"
			+ "\"mission\":[{\"where\":\"2\",\"startdate\":\"2026-12-01 00:00\",\"reward\":[{\"gem\":5}]}],"
			+ "\"phonenum\":[{\"where\":\"0\",\"startdate\":\"2026-12-01 00:00\",\"reward\":[{\"gem\":10}]}],"
			+ "\"url\":[{\"url\":\"http://push.service.example/apk/game-2.0.apk\"}]}}";
	static final String DEVICE = "860000000000001";

	HttpServer server;
	/**
	 * Marked volatile because the server thread reads status and reply while the test thread
	 * changes them between calls.
	 */
	volatile int status = 200;
	volatile String reply = ACTIVITIES;
	/**
	 * Filled on the server thread, where each add is synchronized on the list.
	 */
	final List<String> requests = new ArrayList<String>();
	final Map<String, Object> got = new HashMap<String, Object>();
	Activity activity;

	final GalrovelHDsdk.ActivityCallBack callback = new GalrovelHDsdk.ActivityCallBack() {
		public void LoginState(List<Map<String, Object>> state) { got.put("login", state); }
		public void LevelState(List<Map<String, Object>> state) { got.put("level", state); }
		public void MissionsState(List<Map<String, Object>> state) { got.put("mission", state); }
		public void PhonenumState(List<Map<String, Object>> state) { got.put("phonenum", state); }
		public void UrlState(String state) { got.put("url", state); }
	};
	final GalrovelHDsdk.PostPhoneNumCallBack phoneCallback = new GalrovelHDsdk.PostPhoneNumCallBack() {
		public void PostPhonenumState(String state) { got.put("post", state); }
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// Pointing the HTTP proxy at this server makes every request reach it. The logged URI is
		// then the full absolute URL, which the assertions match.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Built after the proxy is set; the fake device id is what the activity request should
		// carry.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(telephony()).setDeviceId(DEVICE);
	}

	TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Cleared so that one test's proxy port does not carry over into the next.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms. Each idle() delivers queued main-thread messages, which is
		// how background replies reach the callbacks. The final assertTrue fails the test on
		// timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void init() throws InterruptedException {
		// Cleared first so that a count of 5 reflects only this initialisation, one entry per
		// callback.
		got.clear();
		GalrovelHDsdk.initHDSDK(activity, callback);
		await(() -> got.size() == 5);
	}

	JSONObject lastRequestData(String url) throws Exception {
		// Each log entry is method, URI and body separated by spaces, so the JSON body starts at
		// the first brace; only its data object is returned.
		String request = requests.get(requests.size() - 1);
		assertTrue(request, request.startsWith("POST " + url + " "));
		return new JSONObject(request.substring(request.indexOf('{'))).getJSONObject("data");
	}

	void setNetwork(NetworkInfo ni) {
		// Passing null makes the SDK see no network.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	@Test
	public void initHandsTheServersActivitiesToTheCallbacks() throws Exception {
		init();
		String request = requests.get(0);
		// The expected sign is compared exactly as given; it sits in the body beside the data
		// object.
		assertEquals("73f06e8e3664bb86d11b7aff3fc9264e", new JSONObject(request.substring(request.indexOf('{'))).getString("sign"));
		JSONObject data = lastRequestData("http://push.service.example/interface/activity.php");
		assertEquals("1001", data.getString("gameID"));
		assertEquals("2001", data.getString("channelID"));
		assertEquals(DEVICE, data.getString("device"));
		assertEquals("2", data.getString("devicetype"));
		// Login entries keep the where key, while the level and mission entries expose the same
		// value under level and missions.
		assertEquals("1", ((List<Map<String, Object>>) got.get("login")).get(0).get("where"));
		assertEquals("5", ((List<Map<String, Object>>) got.get("level")).get(0).get("level"));
		assertEquals("2", ((List<Map<String, Object>>) got.get("mission")).get(0).get("missions"));
		assertEquals("2026-12-01 00:00", ((List<Map<String, Object>>) got.get("phonenum")).get(0).get("startdate"));
		assertEquals("http://push.service.example/apk/game-2.0.apk", got.get("url"));
		// filename is the last path segment of the update url.
		assertEquals("game-2.0.apk", GalrovelHDsdk.filename);
	}

	@Test
	public void initWithoutNetworkGivesNullAndSendsNothing() throws Exception {
		setNetwork(null);
		got.clear();
		GalrovelHDsdk.initHDSDK(activity, callback);
		// With no network, all five callbacks fire at once with null, before any looper pumping,
		// and no request is sent.
		assertEquals(5, got.size());
		for (Object state : got.values()) {
			assertNull(state);
		}
		assertTrue(requests.isEmpty());
	}

	@Test
	public void initReplyNotOKGivesNullAndNoPhonePermissionSendsEmptyDevice() throws Exception {
		// Without the permission the device id cannot be read, so the request still goes out with
		// an empty device. A reply whose msg text is anything but OK makes every callback receive
		// null.
		shadowOf(telephony()).setReadPhoneStatePermission(false);
		reply = "{\"msg\":{\"text\":\"SIGN ERROR\"}}";
		init();
		for (Object state : got.values()) {
			assertNull(state);
		}
		assertEquals("", lastRequestData("http://push.service.example/interface/activity.php").getString("device"));
	}

	@Test
	public void postPhoneNumRegistersAndRecordsTheReward() throws Exception {
		init();
		reply = "{\"msg\":{\"text\":\"OK\"}}";
		// After an init that offered a phone-number reward, the switch is on. A reply of OK gives
		// post state 1 and turns the switch off.
		assertTrue(GalrovelHDsdk.onoffPhoneNum(activity));
		GalrovelHDsdk.postPhoneNum(activity, "13812345678", phoneCallback);
		await(() -> got.containsKey("post"));
		assertEquals("1", got.get("post"));
		assertEquals("13812345678", lastRequestData("http://push.service.example/interface/postPhoneNum.php").getString("phonenum"));
		assertFalse(GalrovelHDsdk.onoffPhoneNum(activity));
	}

	@Test
	public void postPhoneNumRefusesABadNumberAndAnotherReply() throws Exception {
		// Ten digits fail the number check: the callback gets 0 at once and no request is made. A
		// server reply other than OK also gives 0.
		GalrovelHDsdk.postPhoneNum(activity, "1381234567", phoneCallback);
		assertEquals("0", got.remove("post"));
		assertTrue(requests.isEmpty());
		reply = "{\"msg\":{\"text\":\"REGISTERED\"}}";
		GalrovelHDsdk.postPhoneNum(activity, "13812345678", phoneCallback);
		await(() -> got.containsKey("post"));
		assertEquals("0", got.get("post"));
	}

	@Test
	public void givenRewardsAreOffAndLeftOutOfTheNextInit() throws Exception {
		init();
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no network, onoffPhoneNum is false even though the reward exists.
		setNetwork(null);
		assertFalse(GalrovelHDsdk.onoffPhoneNum(activity));
		setNetwork(network);
		assertTrue(GalrovelHDsdk.onoffLogin(activity) && GalrovelHDsdk.onoffLV(activity, "5")
				&& GalrovelHDsdk.onoffGQ(activity, "2") && GalrovelHDsdk.onoffPhoneNum(activity));
		// Each write records a reward as given and turns its switch off. The next init then
		// reports login and phone number as null, and level and mission as empty lists.
		GalrovelHDsdk.writeLogin(activity);
		GalrovelHDsdk.writeLV(activity, "5");
		GalrovelHDsdk.writeGQ(activity, "2");
		GalrovelHDsdk.writePhoneNum(activity);
		assertFalse(GalrovelHDsdk.onoffLogin(activity) || GalrovelHDsdk.onoffLV(activity, "5")
				|| GalrovelHDsdk.onoffGQ(activity, "2") || GalrovelHDsdk.onoffPhoneNum(activity));
		init();
		assertNull(got.get("login"));
		assertTrue(((List<?>) got.get("level")).isEmpty());
		assertTrue(((List<?>) got.get("mission")).isEmpty());
		assertNull(got.get("phonenum"));
	}

	@Test
	public void downloadEnqueuesTheUpdateOnlyWithAUrl() throws Exception {
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		// With no url, download enqueues nothing.
		GalrovelHDsdk.url = null;
		UpdateClass.download(activity);
		assertEquals(0, downloads.getRequestCount());
		init();
		UpdateClass.download(activity);
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals(Uri.parse("http://push.service.example/apk/game-2.0.apk"), request.getUri());
		// The update is saved in the app's external files directory under the url's file name, and
		// is hidden from the Downloads app list.
		assertEquals(new File(activity.getExternalFilesDir(null), "game-2.0.apk").getPath(), request.getDestination().getPath());
		assertFalse(request.getVisibleInDownloadsUi());
	}

	/* 下载管理器的替身：完成的下载就是finished这个文件 */
	@Implements(DownloadManager.class)
	public static class FinishedDownload extends ShadowDownloadManager {
		/**
		 * The local file name the shadowed query reports for any download; tests set it before
		 * each broadcast.
		 */
		static String finished;

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// One row holding just the local filename column.
			MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_FILENAME});
			cursor.addRow(new Object[] {finished});
			return cursor;
		}
	}

	@Test
	@Config(shadows = FinishedDownload.class)
	public void finishedApkIsInstalledAndAClickRemovesTheDownload() throws Exception {
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);
		// A finished file without the apk extension starts no install.
		FinishedDownload.finished = "/sdcard/game-2.0.txt";
		activity.sendBroadcast(complete);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		FinishedDownload.finished = "/sdcard/game-2.0.apk";
		// The broadcast and the direct onReceive call each start one install, hence the two
		// intents checked below.
		activity.sendBroadcast(complete);
		new HDCompleteReceiver().onReceive(activity, complete);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 2; i++) {
			Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(new File("/sdcard/game-2.0.apk")), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// Clicking this download's notification removes it, so the request count falls to 0.
		long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://push.service.example/apk/game-2.0.apk")));
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
				.putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ShadowDownloadManager) shadowOf(manager)).getRequestCount());
	}

	@Test
	public void getStringToDateReadsTheDateOrGivesNow() {
		// GregorianCalendar months start at 0, so 11 is the twelfth month; the string is read in
		// the default time zone.
		assertEquals(new GregorianCalendar(2026, 11, 16, 10, 30).getTimeInMillis(), GalrovelHDsdk.getStringToDate("2026-12-16 10:30"));
		long before = System.currentTimeMillis();
		// Unparsable text gives the current time, checked between two clock readings.
		long now = GalrovelHDsdk.getStringToDate("soon");
		assertTrue(before <= now && now <= System.currentTimeMillis());
	}

	@Test
	public void webCallsSendFormPairsAndQueries() throws Exception {
		reply = "答复";
		ResultObject post = HDWebMethodHandler.accessWebByPost(activity, "http://push.service.example/form", new String[] {"a", "b"}, new String[] {"1", "x y"});
		assertEquals(HDWebMethodHandler.OK, post.getStatus());
		assertEquals("答复", post.getData());
		ResultObject get = HDWebMethodHandler.accessWebByGet(activity, "http://push.service.example/query", new String[] {"q"}, new String[] {"中"});
		assertEquals(HDWebMethodHandler.OK, get.getStatus());
		// Form pairs are URL-encoded in the body, with a space as +. The GET entry ends with a
		// space because its body is empty, and 中 is sent as UTF-8 percent-encoding.
		assertEquals("POST http://push.service.example/form a=1&b=x+y", requests.get(0));
		assertEquals("GET http://push.service.example/query?q=%E4%B8%AD ", requests.get(1));
	}

	@Test
	public void webCallsReportAnErrorStatusOrNoNetwork() throws Exception {
		// A 500 status gives ERROR, an error message naming 500, and null data. With no network
		// the call fails without sending a request, so the log still holds one entry.
		status = 500;
		ResultObject failed = HDWebMethodHandler.accessWebByPost(activity, "http://push.service.example/interface/activity.php", "{}");
		assertEquals(HDWebMethodHandler.ERROR, failed.getStatus());
		assertTrue(failed.getErrorMsg(), failed.getErrorMsg().contains("500"));
		assertNull(failed.getData());
		setNetwork(null);
		ResultObject offline = HDWebMethodHandler.accessWebByGet(activity, "http://push.service.example/query", new String[] {"q"}, new String[] {"1"});
		assertEquals(HDWebMethodHandler.ERROR, offline.getStatus());
		assertEquals(1, requests.size());
	}
}
