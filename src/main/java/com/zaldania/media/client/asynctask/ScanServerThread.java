/*
 * Probes one host with an HTTP GET on the given port and adds a record when the server answers
 * 200. Each probe runs on its own thread. All probes share one records list, so additions lock on
 * it. The latch is counted down in finally on every path, including early returns and exceptions,
 * so the waiting scan task can finish.
 */
package com.zaldania.media.client.asynctask;

import com.vallemex.core.Constants;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ScanServerThread implements Runnable {
	static final String TAG = ScanServerThread.class.getSimpleName();
	
	private String proto;
	private String ipAddress;
	private String port;
	private CountDownLatch latch;
	private ArrayList<ScanServerRecord> records;

	
	public ScanServerThread(String proto, String ipAddress, String port, CountDownLatch latch, ArrayList<ScanServerRecord> records) {
		this.proto     = proto;
		this.ipAddress = ipAddress;
		this.port      = port;
		this.latch     = latch;
		this.records   = records;
	}
	
	@Override
	public void run() {
		// Protocol is prefixed with no separator added, so it has to carry its own scheme
		// separator for new URL to parse the result.
		String rUrl = this.proto + this.ipAddress + ":" + this.port;
		HttpURLConnection conn = null;
		
		try {
			if (StringUtil.isEmpty(rUrl) || records == null) {	
				return;
			}
			
			URL url = new URL(rUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Five-second connect and read limits bound how long a silent host keeps the latch
			// from reaching zero.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			
			if (Constants.DEBUG) {
				ZLog.i(TAG, "HTTP.CODE : " + conn.getResponseCode());
				ZLog.i(TAG, "HTTP.MESSAGE : " + conn.getResponseMessage());
			}
			
			if (conn.getResponseCode() != 200) {
				return;
			}
			ScanServerRecord record = new ScanServerRecord();
			record.protocol = this.proto;
			record.address = this.ipAddress;
			// port arrives as text; a non-numeric value throws here and the host is dropped by the
			// catch below.
			record.port = Integer.parseInt(this.port);
			
			if (Constants.DEBUG) {
				ZLog.i(TAG, rUrl + " : add ok");
			}
			// ArrayList is not synchronized itself, so the lock on the shared list serializes adds
			// from concurrent probes.
			synchronized (records) {
				records.add(record);
			}
		} catch (Exception e) {
			// unreachable hosts are skipped
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			latch.countDown();
		}
	}

}
