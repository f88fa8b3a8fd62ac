/*
 * Holds one shared instance that sorts the device's active connection into a MobileNetType and
 * reports connectivity broadcasts to a single listener. getNetWorkType reads the active
 * NetworkInfo into an internal NetType code, and getMobileNetworkTypeFromMNetStatus maps that code
 * to the public enum used by isNetWork, isHighNet and the receiver. The listener and the
 * registration flag live on the shared instance.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

public class NetTricks {
	private static final String TAG = NetTricks.class.getSimpleName();
	/**
	 * The one callback the receiver notifies; the receiver skips the call while it is null.
	 */
	private OnNetChange			listener;
	private boolean				isReceiverRegistered;

	static final int			NETWORK_TYPE_UNKNOWN	= 0;
	static final int			NETWORK_TYPE_GPRS		= 1;
	static final int			NETWORK_TYPE_EDGE		= 2;
	static final int			NETWORK_TYPE_UMTS		= 3;
	static final int			NETWORK_TYPE_CDMA		= 4;
	static final int			NETWORK_TYPE_EVDO_0		= 5;
	static final int			NETWORK_TYPE_EVDO_A		= 6;
	static final int			NETWORK_TYPE_1xRTT		= 7;
	static final int			NETWORK_TYPE_HSDPA		= 8;
	static final int			NETWORK_TYPE_HSUPA		= 9;
	static final int			NETWORK_TYPE_HSPA		= 10;
	static final int			NETWORK_TYPE_IDEN		= 11;
	static final int			NETWORK_TYPE_EVDO_B		= 12;
	static final int			NETWORK_TYPE_LTE		= 13;
	static final int			NETWORK_TYPE_EHRPD		= 14;
	static final int			NETWORK_TYPE_HSPAP		= 15;

	static final int			TYPE_MOBILE				= 0;
	static final int			TYPE_WIFI				= 1;

	private NetTricks() {
	}

	private static NetTricks netIns = new NetTricks();

	public static NetTricks use() {
		return netIns;
	}

	/**
	 * True for WIFI and for a mobile link with no default proxy; false for NO_NETWORK and WAP.
	 */
	public boolean isNetWork(Context cxt) {
		MobileNetType netType = getMobileNetworkTypeFromMNetStatus(cxt);
		return (netType != MobileNetType.NO_NETWORK) && netType != MobileNetType.WAP;
	}

	/**
	 * The mapping gives MOBILE_4G for every mobile link without a proxy, so this is true for any
	 * such link.
	 */
	public boolean isHighNet(Context cxt) {
		MobileNetType netType = getMobileNetworkTypeFromMNetStatus(cxt);
		return netType == MobileNetType.MOBILE_3G || netType == MobileNetType.MOBILE_4G;
	}

	public enum MobileNetType {
		MOBILE_2G,
		MOBILE_3G,
		MOBILE_4G,
		WIFI,
		NO_NETWORK,
		WAP
	}

	private static final class NetType {
		public static final int	INVALID	= 0;
		public static final int	WAP		= 1;
		public static final int	G2		= 2;
		public static final int	G3		= 3;
		public static final int	WIFI	= 4;
		public static final int	NO_WIFI	= 5;

	}

	public MobileNetType getMobileNetworkTypeFromMNetStatus(Context cxt) {
		int netType = getNetWorkType(cxt);
		if (netType == NetType.WIFI) {
			return MobileNetType.WIFI;
		} else if (netType == NetType.INVALID) {
			return MobileNetType.NO_NETWORK;
		} else if (netType == NetType.WAP) {
			return MobileNetType.WAP;
		} else {
			// All remaining codes land here; for example a mobile link without a proxy gives
			// NO_WIFI (5), which becomes MOBILE_4G.
			return MobileNetType.MOBILE_4G;

		}
	}

	private final BroadcastReceiver	netReceiver				= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only this action, so this matches every broadcast delivered
			// through that registration.
			if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
				MobileNetType netType = getMobileNetworkTypeFromMNetStatus(context);
				if (listener != null) {
					listener.onNet(netType);
				}
				Log.d("net", "ischange is not change ......the status is:" + netType);
			}
		}
	};

	static final String			CONNECTIVITY_CHANGE_ACTION	= "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Each call replaces any earlier listener. The receiver is registered once, with the
	 * application context, and stays for the life of the process.
	 */
	public void registerDateTransReceiver(Context context, OnNetChange net) {
		// Stored before the early return so a repeat call still replaces the listener.
		regNetListener(net);
		if (isReceiverRegistered) return;
		Log.i(TAG, "register receiver android.net.conn.CONNECTIVITY_CHANGE");
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// 2147483647 is Integer.MAX_VALUE, the largest value the priority can take.
		filter.setPriority(2147483647);
		context.getApplicationContext().registerReceiver(netReceiver, filter);
		isReceiverRegistered = true;
	}

	private void regNetListener(OnNetChange net) {
		listener = net;
	}

	private static int getNetWorkType(Context context) {
		int mNetWorkType = NetType.INVALID;
		// getActiveNetworkInfo returns null when no network is active, which the next check treats
		// as disconnected.
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			String type = networkInfo.getTypeName();

			// Only the type names WIFI and MOBILE are matched; any other connected type leaves the
			// code INVALID, which reads as NO_NETWORK.
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NetType.WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// a default proxy host means a WAP connection
				if (TextUtils.isEmpty(Proxy.getDefaultHost()))
				    mNetWorkType = NetType.NO_WIFI;
				else
				    mNetWorkType = NetType.WAP;

			}

		} else {
			mNetWorkType = NetType.INVALID;
		}
		return mNetWorkType;
	}

	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// UMTS, the EVDO types, the HSPA family, EHRPD and LTE give true; every other value,
		// including GPRS, EDGE, CDMA, 1xRTT and iDEN, falls to default and gives false.
		switch (telephonyManager.getNetworkType()) {
			default:
				return false;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
		}

	}

	public interface OnNetChange {
		void onNet(MobileNetType net);
	}

}
