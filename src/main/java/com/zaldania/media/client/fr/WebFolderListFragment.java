/*
 * Shows the servers saved in the local database in a pull-to-refresh list and opens a server's
 * folder view when tapped. Each load runs GetServerListTask on the shared executor and swaps in a
 * new adapter. A load starts when the view is created, on a pull, on resume when
 * ClientApplication.isServerRefresh is set, and after a tap's access-time update is saved. A tap
 * starts WebFolderActivity with a WebItem built from the record, then stamps and saves the
 * record's last access time in the background. The options menu opens ServerAddActivity.
 */
package com.zaldania.media.client.fr;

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
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.NetworkUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

import java.util.ArrayList;

/**
 * 服务器列表
 * 
 */
public class WebFolderListFragment extends BaseFragment implements Refreshable {

    private ListView lv = null;
    private PullToRefreshListView pullRefreshListView = null;
    private ArrayAdapter<ServerRecord> adapter = null;

    public static WebFolderListFragment newInstance() {
        return new WebFolderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the add-server item appears.
        super.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_server_list, null);
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fr_server_list_listView);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            private String getLabel() {
                // The pull header shows the date and time of this pull in abbreviated form.
                return DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), //
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            }

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLabel());
                new GetServerListTask().executeOnExecutor(Constants.EXECUTOR, "");
            }
        });
        lv = pullRefreshListView.getRefreshableView();
        lv.setOnItemClickListener(new OnServerListItemClickListener());
        pullRefreshListView.setRefreshing(false);
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when the shared flag is set, and refresh clears it first, so one
        // set flag causes one reload.
        if (ClientApplication.isServerRefresh) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        ClientApplication.isServerRefresh = false;
        new GetServerListTask().executeOnExecutor(Constants.EXECUTOR, "");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fr_server_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The network check runs before the item is looked at, so without a connection every menu
        // item is refused with a toast and false, including items passed on to super.
        if (!NetworkUtil.isAvailable(ctx())) {
            ToastFactory.show(ctx(), getString(R.string.err_network));
            return false;
        }
        if (item.getItemId() == R.id.menu_server_add) {
            Intent i = new Intent(getActivity(), ServerAddActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 读取服务器列表
     * 
     */
    class GetServerListTask extends AsyncTask<String, Void, ArrayList<ServerRecord>> {

        @Override
        protected ArrayList<ServerRecord> doInBackground(String... params) {
            try {
                // On any error the task returns an empty list, so onPostExecute still builds an
                // adapter and ends the pull indicator.
                return DbService.newInstance(getActivity()).getServerList();
            }
            catch (Exception e) {
                if (Constants.DEBUG)
                    ZLog.e(CNAME, ExceptionUtil.except(e));
                return new ArrayList<ServerRecord>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ServerRecord> result) {
            try {
                // Every load replaces the adapter and ends the pull indicator, including loads not
                // started by a pull.
                adapter = new ServerAdapter(getActivity(), R.layout.fr_server_list_item, result, WebFolderListFragment.this);
                lv.setAdapter(adapter);
                pullRefreshListView.onRefreshComplete();
            }
            catch (Exception e) {
                if (Constants.DEBUG)
                    ZLog.e(CNAME, ExceptionUtil.except(e));
            }
        }
    }

    /**
     * 跳转到文件浏览
     * 
     */
    class OnServerListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            if (adapter != null) {
                // The refreshable ListView counts a header row before the adapter's items, so the
                // code subtracts one. For example, tapping the first server gives position 1,
                // which maps to item 0.
                ServerRecord vo = adapter.getItem(position - 1);
                if (Constants.DEBUG)
                    ZLog.d(CNAME, vo.toString());
                Intent i = new Intent(view.getContext(), WebFolderActivity.class);
                i.putExtra("vo", WebItem.newInstance(vo.name, vo.url, vo.accountID, vo.accountPW));
                startActivity(i);
                // The access time is set on the record object the adapter holds, after the
                // activity is started, and is then saved in the background.
                vo.lastAccessTime = System.currentTimeMillis();
                new UpdateServerTask(vo).executeOnExecutor(Constants.EXECUTOR, "");
            }
        }
    }

    /**
     * 更新资源最后访问时间
     * 
     */
    class UpdateServerTask extends AsyncTask<String, Void, Boolean> {

        private ServerRecord record = null;

        public UpdateServerTask(ServerRecord record) {
            this.record = record;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return DbService.newInstance(getActivity()).update(record);
            }
            catch (Exception e) {
                if (Constants.DEBUG)
                    ZLog.e(CNAME, ExceptionUtil.except(e));
            }
            // Any failure yields false, so no reload follows.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a stored update triggers a reload, so the list is read again with the new
            // access time.
            if (result) {
                new GetServerListTask().executeOnExecutor(Constants.EXECUTOR, "");
            }
        }
    }
}
