/*
 * Scans the device's local /24 subnet for hosts that answer HTTP on a given port, behind a
 * progress dialog. onPreExecute shows the dialog. doInBackground takes the subnet from the
 * device's Wi-Fi or Ethernet address, starts one ScanServerThread per candidate host and blocks
 * until every thread has counted down a shared CountDownLatch. All threads share the caller's
 * records list. onPostExecute toasts when nothing was found, opens the context menu on the view
 * from setContextView when several hosts answered, or fills the three text views with the single
 * hit, so those setters are called before execute.
 */
package com.zaldania.media.client.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zaldania.media.client.ServerAddActivity;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.NetworkUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ProgressDialogFactory;
import com.vallemex.core.wz.ToastFactory;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ScanServerTask extends AsyncTask<String, Void, ArrayList<ScanServerRecord>> {
	static final String                       TAG = ScanServerTask.class.getSimpleName();
	
	private ServerAddActivity                 activity;
	private String                            protoName;
	private String                            port;
	
	private ProgressDialog                    dialog = null;
	/**
	 * Shared with the caller and every scan thread; threads append to it, and this same list is
	 * returned as the task result.
	 */
	private ArrayList<ScanServerRecord>       records;
	private View                              cxtView;
	private TextView                          nameTextView;
	private TextView                          urlTextView;
	private TextView                          portTextView;


	public ScanServerTask(ServerAddActivity activity, String protoName, String port, ArrayList<ScanServerRecord> rs) {
		this.activity = activity;
		this.protoName = protoName;
		this.port = port;
		this.records = rs;
	}

	public void setNameTextView(TextView nameView) {
		this.nameTextView = nameView;
	}

	public void setUrlTextView(TextView urlView) {
		this.urlTextView = urlView;
	}

	public void setPortTextView(TextView portView) {
		this.portTextView = portView;
	}

	public void setContextView(View view) {
		this.cxtView = view;
	}

	@Override
	public void onPreExecute() {
		// Without an activity no dialog is created; dialog stays null, which onPostExecute checks
		// before cancelling.
		if (activity == null) {
			return;
		}
		try {
			this.dialog = ProgressDialogFactory.create(activity, "", "Scanning...", false);
			this.dialog.show();
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(TAG, ExceptionUtil.except(e));
			}
		}
	}

	@Override
	protected ArrayList<ScanServerRecord> doInBackground(String... params) {
		try {
			String ipAddress = NetworkUtil.getWifiOrEthnetIpAddress(this.activity);
			// No usable network address means no scan; the records list is returned as it came in.
			if (StringUtil.isEmpty(ipAddress)) {
				return this.records;
			}
			String[] ipArray = ipAddress.split("\\.");
			if (Constants.DEBUG) {
				ZLog.i(TAG, "len : " + ipArray.length);
			}
			
			int myIp = Integer.parseInt(ipArray[3]);
			String rIp = ipArray[0] + "." + ipArray[1] + "." + ipArray[2] + ".";
			
			// every host of the local /24 network except this device
			ArrayList<String> ips = new ArrayList<String>();
			// Host numbers 2 to 254 are tried, so .0, .1 and .255 are never probed; skipping the
			// device's own number leaves 252 addresses when it lies in that range.
			for (int i = 2; i < 255; i++) {
				if (i != myIp) {
					ips.add(rIp + i);
				}
			}
			// One count per probe thread; each thread counts down in its finally block, so await
			// returns only after every probe has ended.
			CountDownLatch latch = new CountDownLatch(ips.size());
			
			for (int i = 0; i < ips.size(); i++) {
				if (Constants.DEBUG) {
					ZLog.i(TAG, "URL : " + ips.get(i));
				}
				// Probes run in parallel, so the scan waits about as long as the slowest probe
				// rather than the sum of every host's timeouts.
				new Thread(new ScanServerThread(this.protoName, ips.get(i), this.port, latch, this.records)).start();
			}
			latch.await();
			
			if (Constants.DEBUG) {
				ZLog.i(TAG, "all check thread close");
			}
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(TAG, ExceptionUtil.except(e));
			}
		}
		return this.records;
	}

	@Override
	protected void onPostExecute(final ArrayList<ScanServerRecord> result) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.cancel();
		}
		// No hit shows a toast, several hits open the context menu so the user can choose, and
		// exactly one hit is written straight into the form.
		if (result == null || result.size() == 0) {
			ToastFactory.show(activity, "Can't find server ");
		} else {
			if (result.size() > 1) {
				this.activity.openContextMenu(this.cxtView);
			} else {
				String urlStr = records.get(0).protocol + records.get(0).address + ":" + records.get(0).port;
				this.nameTextView.setText(urlStr);
				this.urlTextView.setText(records.get(0).address);
				this.portTextView.setText(records.get(0).port + "");

				if (Constants.DEBUG) {
					ZLog.i(TAG, "size-->" + result.size());
					ZLog.i(TAG, result.toString());
				}
			}
		}
	}

}
