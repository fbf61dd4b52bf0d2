/*
 * Lets the user browse local folders and pick one as the download target for a WebItem. Each
 * instance lists the files of downloadFullPath in a background task, sorts folders before files,
 * and shows them through a LocalFileAdapter. Every nested listing gets the same WebItem through
 * newInstance, so whichever level the user stops at downloads the same item. OK hands the item and
 * the shown path to DownloadWebItemExecutor and closes the activity; Cancel closes it without
 * downloading.
 */
package com.zaldania.media.client.fr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.media.client.R;
import com.zaldania.media.client.executor.DownloadWebItemExecutor;
import com.zaldania.media.client.fr.adapter.LocalFileAdapter;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.vo.LocalFileItem;
import com.zaldania.media.client.logic.vo.WebItem;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.FragmentTransactionFactory;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists one folder. Tapping a folder opens another instance for that path on the back stack, so
 * Back returns to the parent listing. OK starts the download into the path shown.
 */
public class SelectDownloadFolderFragment extends BaseFragment implements Refreshable
{

	private ListView lv;
	private LocalFileAdapter adapter;

	private TextView titlePathView;
	private String downloadFullPath;
	private WebItem webItem;

	private Button cancelBtn;
	private Button okBtn;

	/**
	 * The item and path are kept in fields and in the arguments bundle, from which onCreate sets
	 * them again when the system rebuilds the fragment.
	 */
	public static SelectDownloadFolderFragment newInstance(final WebItem item, final String fullPath)
	{
		final SelectDownloadFolderFragment fr = new SelectDownloadFolderFragment();
		fr.webItem = item;
		fr.downloadFullPath = fullPath;

		// An empty or missing path falls back to the SD card folder before it is stored in the
		// bundle.
		if (StringUtil.isEmpty(fr.downloadFullPath))
		{
			fr.downloadFullPath = FileUtil.getSDCardFolder();
		}
		final Bundle args = new Bundle();
		args.putSerializable("witem", fr.webItem);
		args.putString("path", fr.downloadFullPath);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The arguments bundle is required here, so the fragment has to be created through
		// newInstance; fields set there alone would be lost when the fragment is rebuilt.
		webItem = (WebItem) getArguments().getSerializable("witem");
		downloadFullPath = getArguments().getString("path");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fr_select_download_folder_list, null);

		titlePathView = (TextView) v.findViewById(R.id.fr_select_download_folder_list_pathview);
		// The path in the title is the one OK will download into.
		titlePathView.setText(this.downloadFullPath);

		cancelBtn = (Button) v.findViewById(R.id.fr_select_download_folder_list_btn_cancel);
		okBtn = (Button) v.findViewById(R.id.fr_select_download_folder_list_btn_ok);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Cancel ends the whole activity rather than going back one folder.
				activity().finish();

			}
		});

		okBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				if (Constants.DEBUG)
				{
					ZLog.e(CNAME, "download start");
				}
				// The application context is passed, not the activity, since the activity finishes
				// on the very next line.
				DownloadWebItemExecutor.newInstance(activity().getApplicationContext(), webItem, downloadFullPath)
						.execute();
				activity().finish();
			}
		});

		lv = (ListView) v.findViewById(R.id.fr_select_download_folder_list_listview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				if (adapter != null)
				{
					final LocalFileItem item = adapter.getItem(position);
					if (Constants.DEBUG)
					{
						ZLog.d(CNAME, "item : " + item.toString());
					}
					// Only a folder opens a listing; a plain file is no download target.
					if (!item.isDir)
					{
						return;
					}
					try
					{
						// If building or committing the transaction throws, the error is only
						// logged in debug builds and the current listing stays on screen.
						final FragmentTransaction fragmentTransaction = FragmentTransactionFactory
								.create(getActivity());
						SelectDownloadFolderFragment nextFragment = SelectDownloadFolderFragment.newInstance(webItem,
								item.fileFullPath);
						fragmentTransaction.replace(R.id.activity_select_download_folder_list, nextFragment);
						fragmentTransaction.addToBackStack(SelectDownloadFolderFragment.class.getSimpleName());
						fragmentTransaction.commit();
					}
					catch (Exception e)
					{
						if (Constants.DEBUG)
						{
							ZLog.e(CNAME, ExceptionUtil.except(e));
						}
					}
				}
			}
		});

		// The folder is read every time the view is created, so returning here with Back lists it
		// afresh.
		refresh();

		return v;
	}

	@Override
	public void refresh()
	{
		// The string argument is never read; the folder to list comes from the downloadFullPath
		// field.
		new GetLocalFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
	}

	class GetLocalFolderTask extends AsyncTask<String, Integer, File[]>
	{

		@Override
		protected File[] doInBackground(final String... params)
		{
			File[] files = null;
			try
			{
				// Assigning the fallback to the field also changes the path that OK will download
				// into.
				if (StringUtil.isEmpty(downloadFullPath))
				{
					downloadFullPath = FileUtil.getSDCardFolder();
				}
				File file = new File(downloadFullPath);
				// listFiles returns null when the path is not a readable directory, and that null
				// is passed on to onPostExecute.
				files = file.listFiles();
			}
			catch (Exception e)
			{
				files = null;
				if (Constants.DEBUG)
				{
					ZLog.e(CNAME, ExceptionUtil.except(e));
				}
			}

			return files;
		}

		@Override
		protected void onPostExecute(final File[] result)
		{
			if (Constants.DEBUG)
			{
				ZLog.d(CNAME, "result = " + result);
			}
			// A null result leaves the current adapter and list untouched, while an empty array
			// installs an empty adapter.
			if (result != null)
			{
				try
				{
					if (result != null && result.length != 0)
					{
						// directories first, then by path
						Arrays.sort(result, new Comparator<File>()
						{
							@Override
							public int compare(final File o1, final File o2)
							{
								// Example: /sd/b (folder), /sd/a.txt (file) and /sd/a (folder)
								// sort as /sd/a, /sd/b, /sd/a.txt; ties fall to File.compareTo,
								// which compares path names.
								if (o1.isDirectory() && !o2.isDirectory())
								{
									return -1;
								}
								else if (!o1.isDirectory() && o2.isDirectory())
								{
									return 1;
								}
								else
								{
									return o1.compareTo(o2);
								}
							}
						});
						// Items are added in sorted order, so adapter positions match the order on
						// screen, which the item click handler relies on through adapter.getItem.
						final ArrayList<LocalFileItem> data = new ArrayList<LocalFileItem>();
						for (final File localFile : result)
						{
							data.add(LocalFileItem.newInstance(localFile));
						}
						// The adapter field is replaced on each load; until the first load
						// finishes it is null and the click handler ignores taps.
						adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item, data);
						lv.setAdapter(adapter);
					}
					else
					{
						adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item,
								new ArrayList<LocalFileItem>());
						lv.setAdapter(adapter);
					}
				}
				catch (Exception e)
				{
					if (Constants.DEBUG)
					{
						ZLog.e(CNAME, ExceptionUtil.except(e));
					}
				}
			}
		}

	}

}
