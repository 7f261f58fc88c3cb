/*
 * Drives the SDK end to end the way a game would. A Robolectric-built activity initialises the
 * SDK, and once all five activity callbacks have fired it registers the phone number given on the
 * command line. It then reads and records the login reward and starts the update download when a
 * url arrived. The test method points the JVM proxy at the stub server, grants the phone-state
 * permission, sets a device id, and pumps the main looper until the activity sets done.
 */
package com.galrovel.huodongsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrovel.huodongsdk.GalrovelHDsdk;
import com.galrovel.huodongsdk.UpdateClass;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * 示例：一个小游戏Activity调用SDK，Robolectric在这里代替Android，服务器是stubs/activity_server.py
 * 运行：mvn -q test -Dtest=GameExample -Dphone=13812345678 （-Dport=服务器端口，默认8765）
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	public static class GameActivity extends Activity {
		/**
		 * Counts callbacks received; the phone number is posted only when the count reaches
		 * exactly 5, so no later call posts it again.
		 */
		int states = 0;
		/**
		 * Set at the end of rewardLogin; run() polls it from the test thread to know the whole
		 * chain finished.
		 */
		boolean done = false;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			GalrovelHDsdk.initHDSDK(this, new GalrovelHDsdk.ActivityCallBack() {
				public void LoginState(List<Map<String, Object>> state) { show("LoginState", state); }
				public void LevelState(List<Map<String, Object>> state) { show("LevelState", state); }
				public void MissionsState(List<Map<String, Object>> state) { show("MissionsState", state); }
				public void PhonenumState(List<Map<String, Object>> state) { show("PhonenumState", state); }
				public void UrlState(String state) { show("UrlState", state); }
			});
		}

		void show(String callback, Object state) {
			System.out.println(callback + ": " + state);
			// initHDSDK reports through five separate callbacks, so the fifth call marks the end
			// of initialisation whatever their order.
			if (++states == 5) {
				// run() defaults this extra to an empty string, which fails the mobile-number
				// check, so postPhoneNum then answers 0 without sending a request.
				String phone = getIntent().getStringExtra("phone");
				GalrovelHDsdk.postPhoneNum(this, phone, new GalrovelHDsdk.PostPhoneNumCallBack() {
					public void PostPhonenumState(String state) {
						System.out.println("PostPhonenumState(" + phone + "): " + state);
						rewardLogin();
					}
				});
			}
		}

		void rewardLogin() {
			// Printing before and after shows the switch turning off: once writeLogin records the
			// reward, onoffLogin no longer reports it as available.
			System.out.println("onoffLogin before writeLogin: " + GalrovelHDsdk.onoffLogin(this));
			GalrovelHDsdk.writeLogin(this);
			System.out.println("onoffLogin after writeLogin: " + GalrovelHDsdk.onoffLogin(this));
			// The download is attempted only when initialisation left a url in the SDK's shared
			// static field.
			if (GalrovelHDsdk.url != null) {
				UpdateClass.download(this);
				System.out.println("UpdateClass.download: " + GalrovelHDsdk.url + " -> " + GalrovelHDsdk.filename);
			}
			done = true;
		}
	}

	/* 宿主的部分：授权、设备号、代理，启动Activity，让主线程处理回调 */
	@Test
	public void run() throws InterruptedException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("port", "8765"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				new Intent(app, GameActivity.class).putExtra("phone", System.getProperty("phone", ""))).setup().get();
		// Up to 1000 rounds of 10 ms, about ten seconds; each idle() runs messages queued on the
		// main looper, which is where the SDK delivers its replies.
		for (int i = 0; i < 1000 && !game.done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!game.done) {
			throw new AssertionError("no reply: is python3 stubs/activity_server.py running?");
		}
	}
}
