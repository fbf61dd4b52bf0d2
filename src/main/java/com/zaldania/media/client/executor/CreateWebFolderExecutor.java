/*
 * Asks the user for a folder name and creates that folder on a WebDAV server beneath a given
 * WebItem's location. fetch shows an input dialog, and its OK button checks the trimmed name and
 * starts CreateFolderTask. The task shows a progress dialog and issues MKCOL on the item's decoded
 * path plus "/" plus the name, using the item's credentials. Back on the UI thread it toasts the
 * outcome, calls the refresher after a success and dismisses both the progress dialog and the
 * input dialog.
 */
package com.zaldania.media.client.executor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class CreateWebFolderExecutor extends AbstractExecutor {
	private Activity           activity;
	private WebItem            wItem;
	/**
	 * Optional; called only after the server confirms the folder was created.
	 */
	private Refreshable        refresher;

	
	public static CreateWebFolderExecutor newInstance(Activity activity, WebItem vo, Refreshable refresher) {
		CreateWebFolderExecutor instance = new CreateWebFolderExecutor();
		
		instance.activity = activity;
		instance.wItem = vo;
		instance.refresher = refresher;
		
		return instance;
	}
	
	/**
	 * Private, so instances come only from newInstance, which sets all three fields.
	 */
	private CreateWebFolderExecutor() { }
	
	@Override
	protected void fetch() {
		this.showDialog();
	}

	void showDialog() {
		LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = factory.inflate(R.layout.dl_folder_create, (ViewGroup) activity.findViewById(R.id.dl_folder_layout));
		// Looked up in the inflated layout, not the activity, because the field exists only inside
		// the dialog view.
		final EditText editView = (EditText)view.findViewById(R.id.dl_folder_editView);
		
		AlertDialog.Builder adBuilder = AlertDialogBuilderFactory.create(activity, activity.getString(R.string.lbl_create_folder), "", false);
		adBuilder.setView(view);
		adBuilder.setNegativeButton(activity.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		adBuilder.setPositiveButton(activity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (editView != null) {
					String value = editView.getText().toString().trim();
					// An empty or whitespace-only name only shows a toast, and no request is sent.
					if (StringUtil.isEmpty(value)) {
						ToastFactory.show(activity, activity.getString(R.string.err_more_one_keyword));
					} else {
						// The dialog handle goes to the task, which dismisses it once the result
						// has been shown.
						new CreateFolderTask(value, d).execute("");
					}
				}
			}
		});
		AlertDialog dialog = adBuilder.create();
		dialog.show();
	}
	
	class CreateFolderTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog pd;
		private String folderName;
		private DialogInterface d;
		
		
		public CreateFolderTask(String folderName, DialogInterface d) {
			this.folderName = folderName;
			this.d = d;
		}

		@Override
		public void onPreExecute() {
			try {
				// Progress text includes the folder name; if creating or showing it fails, this is
				// logged, the task still runs and pd may stay null.
				pd = ProgressDialogFactory.create(activity, "", GetStringFormatter.format(activity, R.string.load_create_folder, this.folderName), false);
				pd.show();
			} catch (Exception e) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (Constants.DEBUG) {
				ZLog.d(CNAME, "folderName = " + this.folderName);
			}
			// Without an item there is no base URL; false leads to the error toast.
			if (wItem == null) {
				return false;
			}
			Boolean created = null;
			try {
				URL url = new URL(wItem.url);
				String host = url.getProtocol() + "://" + url.getAuthority();
				// Percent escapes are decoded before the name is appended, e.g. %20 becomes a
				// space; a literal + stays a +.
				String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");

				if (Constants.DEBUG) {
					ZLog.d(CNAME, "host=" + host);
					ZLog.d(CNAME, "path=" + path);
				}
				// The resource is bound to the server root only; the full target path goes to
				// mkcolMethod separately.
				HttpURL hUrl = HttpUrlUtil.httpUrl(host);
				// User info is attached only when neither id nor pw is empty; otherwise the
				// request goes without credentials.
				if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
					hUrl.setUserinfo(wItem.id, wItem.pw);
				}
				WebdavResource res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);
				try {
					created = res.mkcolMethod(path+"/"+this.folderName);
				} finally {
					// Closed in finally so the connection is released even when mkcol throws.
					res.close();
				}
			} catch (Exception e) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			// Null if an exception was thrown before mkcol returned, false if the server refused.
			return created;
		}
	
		@Override
		protected void onPostExecute(Boolean result)
		{
			try {
				if (Constants.DEBUG && result != null) {
					ZLog.d(CNAME, "result=" + result.toString());
				}
				// A null or false result takes the error toast.
				if (result == null || !result) {
					ToastFactory.show(activity, GetStringFormatter.format(activity, R.string.create_folder_err, folderName));
				} else {
					if (refresher != null) {
						refresher.refresh();
					}
					ToastFactory.show(activity, GetStringFormatter.format(activity, R.string.create_folder_ok, folderName));
				}
			} finally {
				// Dialogs are dismissed in finally so they close even if a toast or refresh
				// throws.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				
				if (d != null) {
					d.dismiss();
				}
			}
		}
	}
}
