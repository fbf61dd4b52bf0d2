/*
 * Asks the user to confirm, then deletes a WebItem's resource on its WebDAV server. fetch shows a
 * dialog naming the item, and OK runs DeleteWebItemTask on Constants.EXECUTOR. The task sends a
 * DELETE for the item's decoded path with its credentials, then on the UI thread dismisses the
 * progress dialog, toasts the result and refreshes. When no refresher was given, it refreshes the
 * one from ClientApplication.getLastRefresher and finishes the activity instead.
 */
package com.zaldania.media.client.executor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zaldania.media.client.ClientApplication;
import com.zaldania.media.client.R;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.GetStringFormatter;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.AlertDialogBuilderFactory;
import com.vallemex.core.wz.ProgressDialogFactory;
import com.vallemex.core.wz.ToastFactory;

import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

public class DeleteWebItemExecutor extends AbstractExecutor {
	private Activity           activity;
	private WebItem            wItem;
	private Refreshable        refresher;


	public static DeleteWebItemExecutor newInstance(Activity activity, WebItem item, Refreshable refresher) {
		DeleteWebItemExecutor instance = new DeleteWebItemExecutor();

		instance.activity = activity;
		instance.wItem = item;
		instance.refresher = refresher;

		return instance;
	}
	
	private DeleteWebItemExecutor() { }

	@Override
	protected void fetch() {
		this.showDialog();
	}
	
	void showDialog() {
		// wItem must be non-null here, since its name is read before the dialog is built.
		String message = GetStringFormatter.format(activity, R.string.delete_webitem_msg, this.wItem.name);
		AlertDialog.Builder adBuilder = AlertDialogBuilderFactory.create(activity, "", message, false);
		adBuilder.setNegativeButton(activity.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		adBuilder.setPositiveButton(activity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Runs on Constants.EXECUTOR rather than AsyncTask's default executor.
				new DeleteWebItemTask(wItem.name, d).executeOnExecutor(Constants.EXECUTOR,"");
			}
		});
		AlertDialog dialog = adBuilder.create();
		dialog.show();
	}
	
	class DeleteWebItemTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog pd;
	private String itemName;

	public DeleteWebItemTask() {}

	public DeleteWebItemTask(String itemName, DialogInterface d) {
		this.itemName = itemName;
	}

	@Override
	public void onPreExecute()
	{
		try {
			// If this fails, pd stays null; onPostExecute checks for that before dismissing.
			pd = ProgressDialogFactory.create(activity, "", GetStringFormatter.format(activity, R.string.load_deleting, itemName), false);
			pd.show();
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.d(CNAME, ExceptionUtil.except(e));
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		if (Constants.DEBUG) {
			ZLog.d(CNAME, "folderName = " + this.itemName);
		}
		// Without an item nothing is sent, and the fail toast follows.
		if (wItem == null) {
			return Boolean.FALSE;
		}
		Boolean deleted = null;
		try {
			URL url = new URL(wItem.url);
			String host = url.getProtocol() + "://" + url.getAuthority();
			String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");

			HttpURL hUrl = HttpUrlUtil.httpUrl(host);
			if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
				hUrl.setUserinfo(wItem.id, wItem.pw);
			}
			WebdavResource res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);

			ZLog.d(CNAME, "HTTP.HOST=" + host);
			ZLog.d(CNAME, "HTTP.PATH=" + path);
			ZLog.d(CNAME, "HTTP.URL=" + hUrl.getURI());
			try {
				// The DELETE outcome becomes the task result; close runs in finally so the
				// connection is released even when the request throws.
				deleted = res.deleteMethod(path);
			} finally {
				res.close();
			}
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			// Any failure while building the URL or sending the request becomes false and takes
			// the fail toast.
			deleted = Boolean.FALSE;
		}
		return deleted;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// The progress dialog is closed first, before the toast, refresh or activity finish below.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		try {
			if (result != null) {
				ZLog.d(CNAME, "result=" + result.toString());
			}
			// Only Boolean.FALSE takes the fail toast; every other value takes the success path.
			if (result == Boolean.FALSE) {
				ToastFactory.show(activity, activity.getString(R.string.delete_webitem_fail));
			} else {
				ToastFactory.show(activity, activity.getString(R.string.delete_webitem_ok));
				
				if (refresher != null) {
					refresher.refresh();
				} else {		
					// With no refresher of its own, the screen from ClientApplication is refreshed
					// and this activity is closed.
					Refreshable refresher = ClientApplication.getLastRefresher();
					if (refresher != null) {
						refresher.refresh();
					}
					activity.finish();
				}
			}
		} catch (Exception e) {
			// Errors from the toast, refresh or finish are logged and not rethrown.
			ZLog.e(CNAME, ExceptionUtil.except(e));
		}
	}
}
}
