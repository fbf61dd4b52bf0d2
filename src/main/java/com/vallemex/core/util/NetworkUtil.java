/*
 * Answers connectivity questions from the system ConnectivityManager and finds the local IP
 * address of a named interface. Each check fetches the manager fresh from the context.
 * getWifiOrEthnetIpAddress instead stores the manager and the NetworkInfo in static fields, which
 * are shared and overwritten on every call. It checks Wi-Fi first and then Ethernet, and hands the
 * matching interface name to getIPAddress.
 */
package com.vallemex.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil {
	final static String CNAME = NetworkUtil.class.getSimpleName();
	/**
	 * Written only by getWifiOrEthnetIpAddress; each call replaces the values left by the one
	 * before.
	 */
	private static ConnectivityManager connManager;
	private static NetworkInfo networkInfo;

	static ConnectivityManager getConnectivityManager(Context ctx) {
		if (ctx == null)
			return null;

		return (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isAvailable(Context ctx) {
		// Any connected network counts, including the types that getConnectionType folds into 0.
		if (getConnectionType(ctx) < 0) {
			return false;
		} else {
			return true;
		}
	}

	// -1 when not connected, otherwise the active network type (0 for any other type)
	public static int getConnectionType(Context ctx) {
		int connectionType = -1;
		ConnectivityManager conMgr;
		if (ctx != null) {
			conMgr = getConnectivityManager(ctx);
			NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();

			// The network must be both available and connected; a network that is still connecting
			// gives -1.
			if ((null != activeNetInfo) && (activeNetInfo.isAvailable())
					&& (activeNetInfo.isConnected()) ) {
				int networkType = activeNetInfo.getType();

				if (networkType == ConnectivityManager.TYPE_WIFI) {
					connectionType = ConnectivityManager.TYPE_WIFI;
				} else if (networkType == ConnectivityManager.TYPE_ETHERNET) {
					connectionType = ConnectivityManager.TYPE_ETHERNET;
				} else if (networkType == ConnectivityManager.TYPE_BLUETOOTH) {
					connectionType = ConnectivityManager.TYPE_BLUETOOTH;
				} else {
					connectionType = 0;
				}
			}
		}

		return connectionType;
	}
	
	public static boolean isServerNetworkEnable(Context ctx){
		// Mobile data is not counted here, only Wi-Fi or Ethernet.
		return (isWifiAvailable(ctx) || isEthernetAvailable(ctx));
	}

	public static boolean isWifiAvailable(Context ctx) {
		if (ctx == null)
			return false;

		ConnectivityManager cm = getConnectivityManager(ctx);
		if (cm == null)
			return false;

		NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (nInfo == null)
			return false;
		else
			return nInfo.isConnected();

	}

	public static boolean isEthernetAvailable(Context ctx){
		if (ctx == null)
			return false;
		
		ConnectivityManager cm = getConnectivityManager(ctx);
		if (cm == null)
			return false;
		
		NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (nInfo == null)
			return false;
		else
			return nInfo.isConnected();
	}
	
	public static boolean isMobileAvailable(Context ctx) {
		if (ctx == null)
			return false;

		ConnectivityManager cm = getConnectivityManager(ctx);
		if (cm == null)
			return false;

		NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Unlike the Wi-Fi and Ethernet checks, this also returns true while the link is still
		// connecting.
		return (nInfo == null) ? false : nInfo.isConnectedOrConnecting();

	}


	public static String getWifiOrEthnetIpAddress(Context ctx) throws Exception{
		String ipAddr = "";
		if(ctx == null){
			throw new Exception("ctx is null");
		}
		
		connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connManager == null){
			throw new Exception("ConnectivityManager is null");
		}

		// Wi-Fi wins when both are connected, so Ethernet is asked only when Wi-Fi is absent or
		// down. If neither is connected the result is "".
		networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			ipAddr = getIPAddress(true, "wlan0");
		}else{
			networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			
			if(networkInfo != null && networkInfo.isConnected()){
				ipAddr = getIPAddress(true, "eth0");
			}
		}
		
		return ipAddr;
	}
	

	static String formatIp(int ipAddress) throws Exception {
		// Reads the bytes from low to high. For example, 0x0100A8C0 gives 192.168.0.1.
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
				(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
	}
	
	@SuppressLint("DefaultLocale")
	public static String getIPAddress(boolean useIPv4, String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
            	
            	// Interfaces are matched by name without regard to case, and the first matching
            	// address of the wanted family is returned.
            	if(intf.getName().equalsIgnoreCase(interfaceName)){
                    ZLog.i(CNAME, "IP : " + intf.getName());
            		List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            // Upper-casing happens before the family test, so an IPv6 result such
                            // as "FE80::1%WLAN0" comes out as "FE80::1".
                            String sAddr = addr.getHostAddress().toUpperCase();
                            ZLog.i(CNAME, "ip address : " + sAddr);
                            boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
                            if (useIPv4) {
                                if (isIPv4) 
                                    return sAddr;
                            } else {
                                if (!isIPv4) {
                                    int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                    return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { } // any failure yields an empty address
        return "";
    }
	
	
}
