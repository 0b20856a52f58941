/*
 * Service that, on each start command, acquires a high-performance Wi-Fi lock and a screen-dim
 * wake lock, so the network link and device stay awake. releaseLock releases both locks and stops
 * the service. Binding is refused because onBind returns null. getInstance returns the running
 * instance recorded in onCreate.
 */
package com.talriro.wsyc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

public class WlanLockService extends Service {
	private static WlanLockService _instance;
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wl;
	private PowerManager pm;

	public void onCreate() {
		super.onCreate();
		_instance = this;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    // Each start command makes and acquires a new pair of locks and overwrites both fields, so
	    // releaseLock releases only the most recent pair.
	    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
		wifiLock.acquire();
		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.acquire();
		return super.onStartCommand(intent,flags,startId);
	}

	public static WlanLockService getInstance() {
		if (_instance == null)
			_instance = new WlanLockService();
		return _instance;
	}

	/**
	 * Errors from releasing the locks, such as when they were never acquired, are swallowed so
	 * that stopSelf always runs.
	 */
	public void releaseLock() {
		try
		{
			// The wake lock is released first; if that throws, the Wi-Fi lock release is skipped
			// and the code goes straight to stopSelf.
			wl.release();
			wifiLock.release();
		}
		catch (Exception ex)
		{
			
		}
		stopSelf();
	}

	
}
