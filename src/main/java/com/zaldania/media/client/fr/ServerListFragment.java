/*
 * Shows the servers saved in the local database in a pull-to-refresh list and opens the one
 * tapped. GetServerListTask loads the records through DbService off the main thread and installs a
 * new ServerAdapter, adding a footer that leads to ServerAddActivity when the list is empty. The
 * static flag ClientApplication.isServerRefresh makes onResume reload only while it is set, and
 * refresh clears it. Tapping a reachable server starts WebFolderActivity with a WebItem built from
 * its address and account, then stamps lastAccessTime and saves it through UpdateServerTask, which
 * reloads the list when the update does not return FALSE.
 */
package com.zaldania.media.client.fr;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldania.media.client.ClientApplication;
import com.zaldania.media.client.R;
import com.zaldania.media.client.ServerAddActivity;
import com.zaldania.media.client.WebFolderActivity;
import com.zaldania.media.client.fr.adapter.ServerAdapter;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.NetworkUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ServerListFragment extends BaseFragment implements Refreshable
{

	private ListView lv = null;
	static final String CNAME = ServerListFragment.class.getSimpleName();

	private ArrayAdapter<ServerRecord> adapter = null;

	private PullToRefreshListView pullRefreshListView = null;
	private View footerView;

	public static ServerListFragment newInstance(int position)
	{
		ServerListFragment instance = new ServerListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is not invoked and the add-server menu item never
		// appears.
		super.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fr_server_list, null);

		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fr_server_list_listView);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			private String getLabel()
			{
				// The label shows the date and time in abbreviated form, following the device's
				// locale.
				return DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Each pull stamps the current time as the last-updated label before the list is
				// reloaded from the database.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLabel());
				new GetServerListTask().executeOnExecutor(Constants.EXECUTOR, "");
			}

		});
		lv = pullRefreshListView.getRefreshableView();
		lv.setOnItemClickListener(new OnServerListItemClickListener());
		// Shows the refreshing indicator without a scroll animation; onPostExecute ends it with
		// onRefreshComplete.
		pullRefreshListView.setRefreshing(false);

		refresh();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (ClientApplication.isServerRefresh)
		{
			pullRefreshListView.setRefreshing(false);
			refresh();
		}
	}

	@Override
	public void refresh()
	{
		// The flag is cleared before the load starts, so the next onResume does not reload again
		// unless the flag is set anew.
		ClientApplication.isServerRefresh = false;
		new GetServerListTask().executeOnExecutor(Constants.EXECUTOR, "");
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.fr_server_list_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ok = true;
		// With no network, every menu item is refused, including those super would handle, and the
		// method returns false.
		if (!NetworkUtil.isAvailable(ctx()))
		{
			ToastFactory.show(ctx(), getString(R.string.err_network));
			ok = false;
		}
		else
		{
			if (item.getItemId() == R.id.menu_server_add)
			{
				Intent intent = new Intent(getActivity(), ServerAddActivity.class);
				startActivity(intent);
				ok = true;
			}
			else
			{
				ok = super.onOptionsItemSelected(item);
			}
		}
		return ok;
	}

	class GetServerListTask extends AsyncTask<String, Void, ArrayList<ServerRecord>>
	{

		@Override
		protected ArrayList<ServerRecord> doInBackground(String... params)
		{
			ArrayList<ServerRecord> data = null;
			try
			{
				DbService service = DbService.newInstance(getActivity());
				data = service.getServerList();
			}
			catch (Exception e)
			{
				// A database failure yields an empty list, so onPostExecute takes the empty path
				// and shows the add-server footer.
				data = new ArrayList<ServerRecord>();
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			return data;
		}

		// update ui when background task has finished
		@Override
		protected void onPostExecute(ArrayList<ServerRecord> result)
		{

			try
			{
				if (pullRefreshListView != null)
				{
					pullRefreshListView.onRefreshComplete();
				}
				ZLog.d(CNAME, "result size-->" + result.size());

				// The footer is always removed before the result is checked, so it shows at most
				// once and goes away as soon as servers exist.
				if (lv.getFooterViewsCount() > 0)
				{
					if (footerView != null)
					{
						lv.removeFooterView(footerView);
					}
				}
				if (result.size() == 0)
				{
					if (footerView == null)
					{
						LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
						// The footer is inflated only once and kept in the field; later empty
						// results add the same view again.
						footerView = inflater.inflate(R.layout.fr_blank_server, null);
						TextView tv = (TextView) footerView.findViewById(R.id.fr_blank_server_text);
						tv.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(getActivity(), ServerAddActivity.class);
								startActivity(intent);

							}
						});
					}
					// Passing false makes the footer unselectable as a list item, so taps reach
					// only the click listener on its text.
					lv.addFooterView(footerView, "footer", false);
				}

				// Each load builds a new adapter; the item click handler reads records from this
				// field.
				adapter = new ServerAdapter(getActivity(), R.layout.fr_server_list_item, result,
						ServerListFragment.this);
				lv.setAdapter(adapter);

			}
			catch (Exception e)
			{
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}

		}
	}

	class UpdateServerTask extends AsyncTask<String, Void, Boolean>
	{

		private ServerRecord record = null;

		public UpdateServerTask(ServerRecord record)
		{
			this.record = record;
		}

		@SuppressWarnings("boxing")
		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean result = null;
			try
			{
				DbService service = DbService.newInstance(getActivity());
				// Any exception from the update is turned into FALSE.
				result = service.update(record);
			}
			catch (Exception e)
			{
				result = Boolean.FALSE;
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Only the FALSE constant skips the reload; a TRUE or a null result refreshes the
			// list.
			if (result != Boolean.FALSE)
			{
				refresh();
			}
		}
	}

	class OnServerListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Taps are ignored before the first load has installed an adapter and while it holds
			// no servers.
			if (adapter != null && adapter.getCount() != 0)
			{
				// list positions are shifted by one because of the pull-to-refresh header
				final ServerRecord data = adapter.getItem(position - 1);
				ZLog.d(CNAME, "position : " + position + ", data = " + data.toString());
				final String fullServerUrl = HttpUrlUtil.getFullUrl(data.protocol, data.url, data.port);
				
				// A server marked unreachable only shows a toast; neither the activity start nor
				// the access-time update happens.
				if (!data.canAccess)
				{
					ToastFactory.show(getActivity(), "can't connect server");
				}
				else
				{
					ZLog.d(CNAME, data.toString());

					Intent intent = new Intent(view.getContext(), WebFolderActivity.class);
					intent.putExtra("item", WebItem.newInstance(data.name, fullServerUrl, data.accountID, data.accountPW));
					startActivity(intent);
					// The access time is set after WebFolderActivity is started and saved in the
					// background; a successful save then reloads the list through refresh.
					data.lastAccessTime = System.currentTimeMillis();
					new UpdateServerTask(data).executeOnExecutor(Constants.EXECUTOR, "");
				}
			}
		}
	}

}
