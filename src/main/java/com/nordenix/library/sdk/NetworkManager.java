/*
 * Tracks the device network in one shared instance and reports it to native code. Construction
 * registers the receiver for connectivity and Wi-Fi broadcasts and runs update on a new thread,
 * and each broadcast records state and starts another update. update classifies the connection,
 * finds the local IP, MAC and gateway, and passes IP, gateway MAC and a type code to
 * jniSetNetwork. refresh snapshots IP and gateway MAC for isChanged to compare against.
 */
package com.nordenix.library.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.system.NetAnalysis;
import com.nordenix.library.system.NetAnalysis.NetInfo;
import com.nordenix.library.utils.NetUtil;

import java.util.ArrayList;

public class NetworkManager extends BroadcastReceiver {

	private static NetworkManager instance = null;
	/**
	 * lastIp and lastGwMac start empty, so once an update sets a non-empty ip, isChanged returns
	 * true until refresh is called.
	 */
	private String lastIp = "",
			ip = "", 
			mac = "", 
			gwIp = "", 
			gwMac = "",
			lastGwMac = "";
	NetworkType networkType = NetworkType.NETWORK_NONE; 

	static {
		System.loadLibrary("aliyunoss");
		System.loadLibrary("yh-jni-sdk");
	}

	private NetworkManager() {
		IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); 
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); 
		YHLibrary.getmContext().registerReceiver(this, mFilter); 
		new Thread(new Runnable() {
			@Override
			public void run() {
				update();
			}
		}).start();
	}

	/**
	 * Synchronized so that concurrent first calls create and register only one receiver.
	 */
	public synchronized static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * Callers pass the gateway MAC as the second argument, not the host MAC stored in mac.
	 */
	private native void jniSetNetwork(String ip, String mac, int type);
	
	// -1: 无网络类型
	private int type = -1;
	private int wifiState = WifiManager.WIFI_STATE_UNKNOWN;
	private State state = State.UNKNOWN;
	
	public int getType() {
		return type;
	}
	
	public NetworkType getNetworkType() {
		return networkType;
	}
	
	public int getWifiState() {
		return wifiState;
	}

	public State getState() {
		return state;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			MMLog.d("sdk debug", "WIFI_STATE_CHANGED_ACTION:" + wifiState);
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO); 
			state = info.getState();
			MMLog.d("sdk debug", "NETWORK_STATE_CHANGED_ACTION:" + state);
		}
		// Every broadcast starts its own thread; update is synchronized, so the runs take turns
		// instead of writing the fields concurrently.
		new Thread(new Runnable() {
			@Override
			public void run() {
				update();
			}
		}).start();
	}

	/**
	 * The int code of each constant (0, 1 or 2) is what jniSetNetwork receives as its type.
	 */
	enum NetworkType {
		NETWORK_NONE(0), 
		NETWORK_MOBILE(1), 
		NETWORK_WIFI(2),;
		
		private int type = 0;
		
		public int getType() {
			return type;
		}
		
		private NetworkType(int type) {
			this.type = type;
		}
	}
	
	public synchronized void update(){
		if (NetUtil.isAvailable()) {
			type = NetUtil.networkType();
			switch (type) {
			// Ethernet is reported as NETWORK_WIFI (code 2). A type outside these four, such as
			// TYPE_BLUETOOTH, maps to NETWORK_NONE (code 0) while the IP lookup below still runs.
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				networkType = NetworkType.NETWORK_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
				networkType = NetworkType.NETWORK_MOBILE;
				break;
			default:
				networkType = NetworkType.NETWORK_NONE;
				break;

			}

			String internetIp = NetUtil.getLocalIp("www.baidu.com", 80);
			// When the lookup returns null, the first entry from NetAnalysis.getNetInfos is used
			// instead.
			if (internetIp == null) {
				ArrayList<NetInfo> nets = NetAnalysis.getNetInfos();
				if (nets.size() > 0) {
					internetIp = nets.get(0).ip;
				} else {
					MMLog.e(getClass().getSimpleName(), "cannot find local ip");
					// Returning here leaves ip, mac, gwIp and gwMac at their previous values while
					// native code receives empty strings.
					jniSetNetwork("", "", networkType.getType());
					return;
				}
			}
			ip = internetIp;
			mac = NetUtil.getMAC(ip);
			
			NetInfo gwInfo = NetAnalysis.getNetInfo(ip);
			if (gwInfo != null) {
				gwIp = gwInfo.gw_ip;
				gwMac = gwInfo.gw_mac;
				MMLog.d("sdk debug","networkinfo "+ ip+" "+mac+" "+gwIp+" "+gwMac);
				state = NetUtil.networkState();
				MMLog.e(getClass().getSimpleName(),"networkType:"+networkType.toString());
				jniSetNetwork(ip, gwMac, networkType.getType());
			} else {
				MMLog.e(getClass().getSimpleName(),"cannot find gateway");
				// gwIp and gwMac keep their previous values on this path, and state is refreshed
				// only in the branch above.
				jniSetNetwork(ip, "", networkType.getType());
			}
		} else {
			jniSetNetwork("", "", NetworkType.NETWORK_NONE.getType());
		}
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getGwIp() {
		return gwIp;
	}

	public String getGwMac() {
		return gwMac;
	}

	public boolean isChanged() {
		if (!lastGwMac.equals(gwMac) || !lastIp.equals(ip)) {
			return true;
		}
		return false;
	}

	public void refresh() {
		lastIp = ip;
		lastGwMac = gwMac;
	}
	
	/**
	 * Exact string match against the last gateway MAC; before any gateway is found gwMac is empty,
	 * so an empty argument returns true.
	 */
	public boolean isInSameLAN(String gw_mac) {
		if(gwMac.equals(gw_mac)) {
			return true;
		}
		return false;
	}
}
