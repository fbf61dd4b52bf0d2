/*
 * Binds saved ServerRecord rows to list items and keeps each row's online state current. The
 * constructor starts one ProbeServerTask per record on Constants.EXECUTOR; each task probes in
 * doInBackground, then writes canAccess back into the shared record and calls
 * notifyDataSetChanged, so getView redraws the status text and icon. The arrow on each row opens a
 * popup whose edit and delete items hand the record to ServerEditActivity or to
 * DeleteServerExecutor, which also receives the Refreshable.
 */
package com.zaldania.media.client.fr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaldania.media.client.R;
import com.zaldania.media.client.ServerEditActivity;
import com.zaldania.media.client.executor.DeleteServerExecutor;
import com.zaldania.media.client.fr.adapter.view.ServerViewHolder;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ConvertUtil;
import com.vallemex.core.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Rows of saved servers. Each server is probed once off the UI thread; until it answers the row
 * shows offline.
 */
public class ServerAdapter extends ArrayAdapter<ServerRecord> {

	/**
	 * Used for strings, the popup, the edit intent and the inflater.
	 */
	private Activity activity;
	private int layoutId;
	private Refreshable refresher;
	private LayoutInflater inflater;

	public ServerAdapter(Activity activity, int layoutId, List<ServerRecord> servers, Refreshable refresher) {
		super(activity, layoutId, servers);
		this.activity = activity;
		this.layoutId = layoutId;
		this.refresher = refresher;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Probes start only here, so records added to the list later keep whatever canAccess they
		// carry until a new adapter is built. doInBackground never reads the empty string
		// argument.
		for (ServerRecord record : servers) {
			new ProbeServerTask(record).executeOnExecutor(Constants.EXECUTOR, "");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ServerViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in the holder stored as the tag, so recycled rows skip findViewById.
		if (view == null) {
			view = inflater.inflate(layoutId, parent, false);
			holder = ServerViewHolder.newInstance();
			holder.srvNameView = (TextView) view.findViewById(R.id.fr_server_list_item_tv_name);
			holder.srvUrlView = (TextView) view.findViewById(R.id.fr_server_list_item_tv_url);
			holder.accessTimeView = (TextView) view.findViewById(R.id.fr_server_list_item_tv_ltime);
			holder.statusView = (TextView) view.findViewById(R.id.fr_server_list_item_status_text);
			holder.statusImageView = (ImageView) view.findViewById(R.id.fr_server_list_item_status_imageview);
			holder.popupView = (ImageView) view.findViewById(R.id.fr_server_list_item_arrow);
			view.setTag(holder);
		} else {
			holder = (ServerViewHolder) view.getTag();
		}
		// final so the click listener can capture it; a new listener is set on every bind, so a
		// recycled row never opens the popup for the record it showed before.
		final ServerRecord record = getItem(position);
		holder.srvNameView.setText(record.name);
		holder.srvUrlView.setText(HttpUrlUtil.getFullUrl(record.protocol, record.url, record.port));
		holder.accessTimeView.setText(activity.getString(R.string.lbl_last_access_prefix)
				+ ConvertUtil.convertLastAccessTime(record.lastAccessTime));
		// canAccess drives both the label and the icon, so the two always agree.
		holder.statusView.setText(activity.getString(record.canAccess ? R.string.lbl_online : R.string.lbl_offline));
		holder.statusImageView.setImageResource(record.canAccess ? R.drawable.icon_connected : R.drawable.icon_disconnected);
		holder.popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v, record);
			}
		});
		return view;
	}

	void showPopup(View anchor, final ServerRecord record) {
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.getMenuInflater().inflate(R.menu.fr_server_list_menu_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_server_edit) {
					Intent intent = new Intent(activity, ServerEditActivity.class);
					// putExtra only accepts the record as Serializable or Parcelable, so
					// ServerRecord must stay one of these for this line to compile.
					intent.putExtra("record", record);
					activity.startActivity(intent);
				} else if (item.getItemId() == R.id.menu_server_delete) {
					DeleteServerExecutor.create(activity, record, refresher).execute();
				}
				// Returning true for every item, unknown ones included, marks the click as
				// consumed.
				return true;
			}
		});
		popup.show();
	}

	/**
	 * GET on the server's URL with the record's credentials; HTTP 200 means online.
	 */
	class ProbeServerTask extends AsyncTask<String, Void, Boolean> {
		private ServerRecord record;

		ProbeServerTask(ServerRecord record) {
			this.record = record;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception, from a malformed URL to a connect or read timeout of 5000 ms each,
			// makes the result false, shown as offline.
			try {
				URL url = new URL(HttpUrlUtil.getFullUrl(record.protocol, record.url, record.port));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Basic auth is added only when StringUtil.isAnyEmpty reports neither the ID nor
				// the password empty; the pair is joined as ID:password, taken as UTF-8 bytes and
				// Base64-encoded with NO_WRAP so no line break ends up inside the header value.
				if (!StringUtil.isAnyEmpty(record.accountID, record.accountPW)) {
					String userInfo = record.accountID + ":" + record.accountPW;
					conn.setRequestProperty("Authorization",
							"Basic " + Base64.encodeToString(userInfo.getBytes("UTF-8"), Base64.NO_WRAP));
				}
				try {
					// Only status 200 counts as online; a 401 from wrong credentials or a 404
					// leaves the row offline. getResponseCode sends the request, and the inner
					// finally disconnects even when reading the code throws.
					return conn.getResponseCode() == 200;
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean online) {
			// Runs on the UI thread, the same thread getView uses, so mutating the record and
			// notifying here needs no locking.
			record.canAccess = online;
			notifyDataSetChanged();
		}
	}
}
