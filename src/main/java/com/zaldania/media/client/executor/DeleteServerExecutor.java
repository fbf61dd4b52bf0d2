/*
 * Asks the user to confirm, then deletes a saved server entry from the local database. fetch shows
 * a confirm dialog, and OK starts DeleteServerTask, which calls DbService.delete with the record's
 * id off the UI thread. The task then toasts success or failure and calls the refresher after a
 * success. postfetch is overridden empty, so of the AbstractExecutor logs only the start message
 * is written.
 */
package com.zaldania.media.client.executor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zaldania.media.client.R;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.AlertDialogBuilderFactory;
import com.vallemex.core.wz.ToastFactory;

public class DeleteServerExecutor extends AbstractExecutor {
	private Activity     activity;
	private ServerRecord record;
	private Refreshable  refresher;


	/**
	 * refresher may be null; it is only called after a successful delete.
	 */
	public static DeleteServerExecutor create(Activity activity, ServerRecord record, Refreshable refresher) {
		DeleteServerExecutor instance = new DeleteServerExecutor();
		
		instance.activity = activity;
		instance.record = record;
		instance.refresher = refresher;
		
		return instance;
	}

	void showDialog() {
		AlertDialog.Builder adBuilder = AlertDialogBuilderFactory.create(activity, "", activity.getString(R.string.delete_server_msg));
		adBuilder.setNegativeButton(activity.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		adBuilder.setPositiveButton(activity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				try {
					// Uses the record captured when the executor was created; a failure to start
					// the task is only logged in debug builds, with no toast.
					new DeleteServerTask(record).execute("");
				} catch (Exception e) {
					if (Constants.DEBUG) {
						ZLog.e(CNAME, ExceptionUtil.except(e));
					}
				}
			}
		});
		AlertDialog dialog = adBuilder.create();
		dialog.show();
	}

	@Override
	protected void fetch() {
		this.showDialog();
	}

	@Override
	protected void postfetch() { }
	
	class DeleteServerTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Shadows the outer record; a null value makes doInBackground return false at once.
		 */
		private ServerRecord record = null;
		
		public DeleteServerTask(ServerRecord record) {
			this.record = record;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (record == null) {
				return false;
			}
			boolean deleted = false;
			try {
				// An exception leaves deleted false, so the user sees the fail toast.
				deleted = DbService.newInstance(activity).delete(record.id);
			} catch (Exception e) {
				if (Constants.DEBUG) {
					ZLog.e(CNAME, ExceptionUtil.except(e));
				}
			}
			// Every path returns a non-null value, either false or the boxed outcome of delete, so
			// onPostExecute can unbox it directly.
			return deleted;
		}

		@Override
		protected void onPostExecute(Boolean deleted) {
			// Success toasts before refreshing, so the list reloads after the user has been told.
			if (deleted) {
				ToastFactory.show(activity, activity.getString(R.string.delete_server_ok));
				if (refresher != null) {
					refresher.refresh();
				}
			} else {
				ToastFactory.show(activity, activity.getString(R.string.delete_server_fail));
			}
		}
	}
}
