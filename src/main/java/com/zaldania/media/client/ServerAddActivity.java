/*
 * Collects a media server entry (name, protocol, host, port, optional account) and stores it as a
 * ServerRecord. The fields can be filled by hand or by scanning the local network. ScanServerTask
 * works out the device's IPv4 address and starts one CheckServerThread per other host that shares
 * the first three octets. It then blocks on a CountDownLatch until every thread has counted down.
 * Hosts that answer HTTP 200 are added to the shared servers list. A single hit fills the fields
 * directly, and several hits are offered through the scan button's context menu. onOkClick
 * validates the input and hands the record to AddServerTask, which skips duplicates, inserts it
 * through DbService and flags the server list for reload.
 */
package com.zaldania.media.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.NetworkUtil;
import com.vallemex.core.util.PrefsUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.Validator;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ProgressDialogFactory;
import com.vallemex.core.wz.ToastFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ServerAddActivity extends BaseFragmentActivity {

	static final String TAG = ServerAddActivity.class.getSimpleName();

	static final String DEFAULT_PROTOCOL = "http://";

	private Button mScanButton = null;
	private EditText srvNameEditTxt = null;
	private Spinner protoSpinner = null;
	private EditText srvUrlEditTxt = null;
	private EditText srvPortEditTxt = null;
	private View namePasswordLayoutView = null;
	private EditText nameEditTxt = null;
	private EditText passwordEditTxt = null;

	/**
	 * Protocol prefix chosen in the spinner. It is used both for validation in onOkClick and for
	 * every probe URL in a scan.
	 */
	private String currentProto = DEFAULT_PROTOCOL;
	/**
	 * Written by many CheckServerThread instances at once and later read on the UI thread by
	 * onPostExecute and the context-menu callbacks. A new list is created at the start of each
	 * scan.
	 */
	private ArrayList<ScannedServerRecord> servers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dialog_add_server);
		// Scan button
		mScanButton = (Button) findViewById(R.id.activity_dialog_add_server_scan);
		// registering pop up menu
		this.registerForContextMenu(mScanButton);
		// Returning true consumes the long press, so the context menu registered above opens only
		// through openContextMenu after a scan, not on a long press.
		mScanButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Server name
		srvNameEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_name);
		// Server Url
		protoSpinner = (Spinner) findViewById(R.id.activity_dialog_add_server_spinner);
		protoSpinner.setOnItemSelectedListener(new OnProtocolSelectedListener());
		srvUrlEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_url);
		// Server Port
		srvPortEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_port);
		// Account name and password
		namePasswordLayoutView = findViewById(R.id.activity_dialog_add_username_password_layout);
		nameEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_username);
		passwordEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_pw);

		// INVISIBLE keeps the account fields' space in the layout while hiding them until the
		// checkbox is ticked.
		namePasswordLayoutView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the port is reset to the saved preference, or to 8282 when none
		// is saved, replacing a value typed or scanned earlier.
		if (srvPortEditTxt != null)
			srvPortEditTxt.setText(PrefsUtil.get(this.ctx(), this.getString(R.string.setting_port_key), "8282"));
	}
	/**
	 * handle scan button
	 * 
	 * @param v
	 */
	public void onScanClick(View v) {

		boolean wifi = (NetworkUtil.isWifiAvailable(this));
		boolean ethnet = (NetworkUtil.isEthernetAvailable(this));

		// A scan runs only when Wi-Fi or Ethernet is up; otherwise the user sees a toast and no
		// task starts.
		if (!wifi && !ethnet)
			ToastFactory.show(this, getString(R.string.err_network_wifi_n_ethernet));
		else
			new ScanServerTask(this).execute("");

	}

	/**
	 * handle cancel button
	 * 
	 * @param v
	 */
	public void onCancelClick(View v) {
		this.finish();
	}

	/**
	 * Username and Password checkbox
	 * 
	 * @param v
	 */
	public void onCheckboxClick(View v) {
		CheckBox box = (CheckBox) v;
		if (box.isChecked()) {
			namePasswordLayoutView.setVisibility(View.VISIBLE);
		} else {
			// Unticking clears both fields, so no hidden credentials end up in the saved record.
			nameEditTxt.setText("");
			passwordEditTxt.setText("");
			namePasswordLayoutView.setVisibility(View.INVISIBLE);
		}
	}

	public void onOkClick(View view) {

		String srvNameStr = srvNameEditTxt.getText().toString();
		String srvUrlStr = srvUrlEditTxt.getText().toString();
		String srvPortStr = srvPortEditTxt.getText().toString();
		String usernameStr = nameEditTxt.getText().toString();
		String passwordStr = passwordEditTxt.getText().toString();

		// The first failed check shows the same generic error toast and stops. Username and
		// password are never checked and may be empty.
		if (StringUtil.isEmpty(srvNameStr)) {
			ToastFactory.show(this.ctx(), getString(R.string.err_common));
			return;
		}

		if (StringUtil.isEmpty(srvUrlStr)) {
			ToastFactory.show(this.ctx(), getString(R.string.err_common));
			return;
		}

		if (!Validator.isValidURL(currentProto + srvUrlStr)) {
			ToastFactory.show(this.ctx(), getString(R.string.err_common));
			return;		
		}
		
		if (StringUtil.isEmpty(srvPortStr)) {
			ToastFactory.show(this.ctx(), getString(R.string.err_common));
			return;
		}

		ServerRecord record = ServerRecord.newInstance();

		record.name = srvNameStr;
		record.protocol = currentProto;
		record.url = srvUrlStr;
		record.port = srvPortStr;
		record.accountID = usernameStr;
		record.accountPW = passwordStr;
		// One timestamp is used for both fields, so a new record shows identical creation and
		// last-access times.
		long timeStamp = System.currentTimeMillis();
		record.createdTime = timeStamp;
		record.lastAccessTime = timeStamp;

		// The database check and insert run off the UI thread. The activity closes only after a
		// successful insert.
		new AddServerTask(record).execute();

	}

	class OnProtocolSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			currentProto = parent.getItemAtPosition(position).toString();

			if (Constants.DEBUG)
				ZLog.d(TAG, "item = " + currentProto);
			// Set default value of port
			if ("https://".equals(currentProto)) {
				srvPortEditTxt.setText("443");
			} else {
				srvPortEditTxt.setText(PrefsUtil.get(ServerAddActivity.this.ctx(), ServerAddActivity.this
						.getString(R.string.setting_port_key), "8282"));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			currentProto = DEFAULT_PROTOCOL;
		}
	}

	/**
	 * One responding host found by a scan. Its three fields joined as protocol + address + ":" +
	 * port form the context-menu title that onContextItemSelected matches against.
	 */
	class ScannedServerRecord {
		public String protocol;
		public String address;
		public int port;
	}

	class ScanServerTask extends AsyncTask<String, Void, ArrayList<ScannedServerRecord>> {
		private Activity activity;
		private ProgressDialog pd;

		public ScanServerTask(Activity context) {
			this.activity = context;
		}

		@Override
		public void onPreExecute() {
			// Replaces the list before any thread starts, so results from an earlier scan do not
			// mix in.
			servers = new ArrayList<ScannedServerRecord>();
			try {
				pd = ProgressDialogFactory.create(ServerAddActivity.this, "", "Scanning...", false);
				pd.show();

			} catch (Exception e) {
				if (Constants.DEBUG)
					ZLog.e(TAG, ExceptionUtil.except(e));
			}
		}

		@Override
		protected ArrayList<ScannedServerRecord> doInBackground(String... params) {

			ArrayList<ScannedServerRecord> rv = null;
			try {

				String ipAddress = NetworkUtil.getWifiOrEthnetIpAddress(ServerAddActivity.this.getBaseContext());
				// Without a Wi-Fi or Ethernet address the task returns null, which onPostExecute
				// reports as no server found.
				if (StringUtil.isEmpty(ipAddress))
					return rv;
				String[] ipArray = ipAddress.split("\\.");

				if (Constants.DEBUG)
					ZLog.i(TAG, "len : " + ipArray.length);
				// Expects dotted IPv4 text. An address with fewer than four parts throws, and that
				// exception is caught below, giving a null result.
				int numericValue = Integer.parseInt(ipArray[3]);
				String subnet = ipArray[0] + "." + ipArray[1] + "." + ipArray[2] + ".";

				ArrayList<String> urlArry = new ArrayList<String>();

				for (int i = 1; i < 255; i++) {
					if (i != numericValue)
						urlArry.add(subnet + i);
				}

				// The count equals the number of threads, and each thread counts down exactly once
				// in its finally block, so await returns only after every probe has finished or
				// failed.
				CountDownLatch signal = new CountDownLatch(urlArry.size());
				// submit url request
				for (int i = 0; i < urlArry.size(); i++) {
					if (Constants.DEBUG)
						ZLog.i(TAG, "URL : " + urlArry.get(i));
					// One thread per host, all started at once. The port comes from the
					// lbl_port_value string resource, not from the port field.
					Thread thread = new Thread(new CheckServerThread(currentProto, urlArry.get(i), ServerAddActivity.this
							.getString(R.string.lbl_port_value), signal, servers));
					thread.start();
				}

				// wait until all threads decrement their count to zero
				signal.await();
				if (Constants.DEBUG)
					ZLog.i(TAG, "all check thread close");
				return servers;

			} catch (Exception e) {
				if (Constants.DEBUG)
					ZLog.e(TAG, ExceptionUtil.except(e));
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<ScannedServerRecord> result) {

			try {

				if (pd != null && pd.isShowing())
					pd.cancel();

				if (result != null && result.size() != 0) {
					// Several hits are shown as a menu built from servers by onCreateContextMenu.
					// One hit fills the fields at once.
					if (result.size() > 1) {
						openContextMenu(mScanButton);
					} else {
						// Reads servers instead of result; both are the same list, because
						// doInBackground returns servers.
						String recordValue = servers.get(0).protocol + servers.get(0).address + ":" + servers.get(0).port;

						srvNameEditTxt.setText(recordValue);
						srvUrlEditTxt.setText(servers.get(0).address);
						srvPortEditTxt.setText("" + servers.get(0).port);
						if (Constants.DEBUG) {
							ZLog.i(TAG, "size-->" + result.size());
							ZLog.i(TAG, result.toString());
						}
					}
				} else {
					ToastFactory.show(activity, "Can't find server ");
				}

			} catch (Exception e) {
				if (Constants.DEBUG)
					ZLog.i(TAG, ExceptionUtil.except(e));
			}

		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// With no scan results, the scan button's context menu gets no entries.
		if (servers == null || servers.size() == 0)
			return;
		for (int i = 0; i < servers.size(); i++) {

			menu.add(servers.get(i).protocol + servers.get(i).address + ":" + servers.get(i).port);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (Constants.DEBUG)
			ZLog.i(TAG, "title -->" + item.getTitle());
		String titleValue = item.getTitle().toString();

		// The user chose a server name from items
		if (servers == null || servers.size() == 0) {
			return super.onContextItemSelected(item);
		}
		for (int i = 0; i < servers.size(); i++) {
			String recordValue = servers.get(i).protocol + servers.get(i).address + ":" + servers.get(i).port;
			if (titleValue.equals(recordValue)) {
				srvNameEditTxt.setText(recordValue);
				srvUrlEditTxt.setText(servers.get(i).address);
				if (srvPortEditTxt != null)
					srvPortEditTxt.setText("" + servers.get(i).port);
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	class CheckServerThread implements Runnable {

		private String proto;
		private String ipAddress;
		private String port;
		private CountDownLatch latch;
		private ArrayList<ScannedServerRecord> records;

		public CheckServerThread(String proto, String ipAddress, String port, CountDownLatch latch,
				ArrayList<ScannedServerRecord> records) {
			this.proto = proto;
			this.ipAddress = ipAddress;
			this.port = port;
			this.latch = latch;
			this.records = records;
		}

		@Override
		public void run() {
			String rUrl = proto + ipAddress + ":" + port;
			HttpURLConnection conn = null;

			try {
				if (StringUtil.isEmpty(rUrl) || records == null)
					return;
				URL url = new URL(rUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Each probe waits at most 5 seconds to connect and 5 seconds to read, which
				// bounds how long the scan blocks on an unresponsive host.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);

				conn.connect();
				ZLog.i(TAG, "HTTP.CODE : " + conn.getResponseCode());
				ZLog.i(TAG, "HTTP.MESSAGE : " + conn.getResponseMessage());
				// Only status 200 counts as a server. Redirects, errors and exceptions leave the
				// host out.
				if (conn.getResponseCode() == 200) {
					ScannedServerRecord record = new ScannedServerRecord();
					record.protocol = proto;
					record.address = ipAddress;
					record.port = Integer.parseInt(port);
					if (Constants.DEBUG)
						ZLog.i(TAG, "rUrl ok -->" + rUrl);
					// many check threads add to the same list
					synchronized (records) {
						records.add(record);
					}
				}
			} catch (Exception e) {
				// unreachable hosts are skipped
			} finally {
				if (conn != null)
					conn.disconnect();
				// Runs even on the early return and on exceptions, so the latch always reaches
				// zero.
				latch.countDown();
			}
		}
	}

	class AddServerTask extends AsyncTask<String, Void, Boolean> {

		private ServerRecord record;
		private boolean isExist = false;

		public AddServerTask(ServerRecord record) {
			this.record = record;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean rv = false;

			if (record == null) {
				rv = false;
			} else {
				try {

					// check existed server
					ServerRecord srecord = DbService.newInstance(ServerAddActivity.this.ctx()).get(record.protocol, record.url,
							record.port);
					// A record with the same protocol, host and port counts as a duplicate. It is
					// not inserted, and isExist makes onPostExecute show a different message.
					if (null != srecord) {
						rv = false;
						isExist = true;
					} else {
						DbService s = DbService.newInstance(ServerAddActivity.this.ctx());
						rv = s.insert(record);
					}
				} catch (Exception e) {
					if (Constants.DEBUG)
						ZLog.e(TAG, ExceptionUtil.except(e));
					rv = false;
				}
			}
			return rv;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Constants.DEBUG)
				ZLog.d(TAG, "result=" + result);
			try {
				if (result) {
					ToastFactory.show(ServerAddActivity.this.getBaseContext(), "Add server is success !");
					// set true for refresh server list from database
					ClientApplication.isServerRefresh = true;
					ServerAddActivity.this.finish(); // close this activity to return server list
				} else {
					if (isExist) {
						ToastFactory.show(ServerAddActivity.this.getBaseContext(), "Server already is exist !");
					} else {
						ToastFactory.show(ServerAddActivity.this.getBaseContext(), "Add server failed !");
					}
				}
			} catch (Exception e) {
				if (Constants.DEBUG)
					ZLog.i(TAG, ExceptionUtil.except(e));
			}
		}

	}

}
