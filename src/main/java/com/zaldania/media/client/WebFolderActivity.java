/*
 * Shows one WebDAV folder as a pull-to-refresh list, taking the folder as a serialized WebItem
 * from the "item" extra. On creation, on each pull and on refresh(), a new GetWebFolderTask lists
 * the folder's immediate children in the background, then on the UI thread drops dot-named
 * entries, sorts folders and files apart by case-insensitive name and installs a fresh adapter
 * with folders first. Taps and the context menu build a new WebItem from the chosen resource,
 * always copying this folder's id and pw, and open a nested instance of this activity for folders
 * or a file handler otherwise. The adapter field is shared by the task and every handler and stays
 * null until the first listing finishes.
 */
package com.zaldania.media.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldania.media.client.executor.CreateWebFolderExecutor;
import com.zaldania.media.client.executor.DeleteWebItemExecutor;
import com.zaldania.media.client.executor.OpenWebItemExecutor;
import com.zaldania.media.client.fr.adapter.WebFolderAdapter;
import com.zaldania.media.client.listener.Refreshable;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

public class WebFolderActivity extends BaseFragmentActivity implements Refreshable{
	static final String CNAME = WebFolderActivity.class.getSimpleName();
	private PullToRefreshListView pullRefreshListView = null;
	
	private View footerView;
	
	private TextView pathView;
	private ListView lv;
	private WebFolderAdapter adapter;
	/**
	 * The folder being shown; its id and pw are copied into every WebItem built for a child.
	 */
	private WebItem webItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webfolder);
		
		this.webItem = (WebItem)this.getIntent().getSerializableExtra("item");
		pathView = (TextView)findViewById(R.id.activity_webfolder_pathview);
		if(!StringUtil.isEmpty(this.webItem.url)){
			try {
				// URLDecoder turns '+' into a space, so literal plus signs are escaped first:
				// "a+b%20c" becomes "a%2Bb%20c" and decodes to "a+b c".
				pathView.setText(URLDecoder.decode(this.webItem.url.replace("+", "%2B"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}

		this.getActionBar().setTitle(webItem.name);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);		
		
		if(Constants.DEBUG)
			ZLog.d(CNAME, webItem.toString());

		// Set a listener to be invoked when the list should be refreshed.
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_webfolder_listview);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLabel());
				// Do work to refresh the list here.
				new GetWebFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
			}

			private String getLabel() {
				return DateUtils.formatDateTime(activity(), System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
			}
		});

		lv = pullRefreshListView.getRefreshableView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				WebItem wItem = null;
				if (adapter != null) {
					// List positions are offset by one from adapter indexes, so the first row,
					// position 1, is adapter item 0.
					WebdavResource file = adapter.getItem(position - 1);
					
					ZLog.d(CNAME, "vo="+file.toString());
					if (file.isCollection()) {
						// Folder items carry only name, URL and credentials, while file items
						// below also carry last-modified time and content length for the viewer.
						wItem = WebItem.newInstance(file.getDisplayName(), file.getHttpURL().toString(), webItem.id, webItem.pw);
						Intent i = new Intent(v.getContext(),WebFolderActivity.class);
						i.putExtra("item", wItem);
						startActivity(i);
					} else {
						
						wItem = WebItem.newInstance(file.getDisplayName(), file.getHttpURL().toString(), webItem.id, webItem.pw, file.getGetLastModified(), file.getGetContentLength());
						// 檔案長度	file.getGetContentLength()	
						// 檔案更新日期file.getGetLastModified
						Intent i = new Intent(v.getContext(), WebFileViewActivity.class);						
						i.putExtra("item", wItem);
						startActivity(i);						
					}
				}			

			}
		});

		// Without this, long presses on rows would never reach onCreateContextMenu.
		registerForContextMenu(lv);
		
		ClientApplication.setLastRefresher(this);
		
		new GetWebFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Before the first listing completes there is no adapter, so no menu is inflated.
		if (adapter != null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;			
			WebdavResource wres = adapter.getItem(info.position - 1);
			if(Constants.DEBUG)
				ZLog.d(CNAME, wres.toString());
			if (wres.isCollection()) {
				getMenuInflater().inflate(R.menu.fr_webfolder_list_menu_action_folder, menu);
			} else {
				getMenuInflater().inflate(R.menu.fr_webfolder_list_menu_action, menu);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Uses the same one-position offset as the tap handler.
		WebdavResource wres = adapter.getItem(info.position - 1);			
		ZLog.d(CNAME, wres.toString());
		WebItem folderItemVo = null;
		if (item.getItemId() == R.id.menu_action_open) {
			if (wres.isCollection()) {
				folderItemVo = WebItem.newInstance(wres.getDisplayName(), wres.getHttpURL().toString(), webItem.id, webItem.pw);
				Intent i = new Intent(ctx(), WebFolderActivity.class); 				
				i.putExtra("item", folderItemVo);
				startActivity(i);				
			} else {
				folderItemVo = WebItem.newInstance(wres.getDisplayName(), wres.getHttpURL().toString(), webItem.id, webItem.pw, wres.getGetLastModified(), wres.getGetContentLength());
				// Unlike a tap, opening a file from the menu goes through OpenWebItemExecutor
				// rather than WebFileViewActivity.
				OpenWebItemExecutor.newInstance(activity(), folderItemVo).execute();
			}
		} else if(item.getItemId() == R.id.menu_action_delete){
			// The delete item records whether the resource is a collection, and this activity is
			// passed as the Refreshable.
			folderItemVo = WebItem.newInstance(wres.getDisplayName(), wres.getHttpURL().toString(), webItem.id, webItem.pw, wres.isCollection());
			DeleteWebItemExecutor dwexec = DeleteWebItemExecutor.newInstance(activity(), folderItemVo, this);
			dwexec.execute();
		} else if(item.getItemId() == R.id.menu_action_download){
			Intent i = new Intent(activity(), SelectDownloadFolderActivity.class);				
			
			folderItemVo = WebItem.newInstance(wres.getDisplayName(), wres.getHttpURL().toString(), webItem.id, webItem.pw);
			// The download screen reads the item under "witem", not "item".
			i.putExtra("witem", folderItemVo);
			startActivity(i);

		}
		// Returns true for every id, including ones not matched above.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fr_webfolder_list_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
        case R.id.menu_create_folder:
        	ZLog.d(CNAME, "folderVo="+webItem.toString());
        	// The new folder is created inside the folder this activity shows.
        	CreateWebFolderExecutor.newInstance(this, webItem, this).execute();        	
            break;              
        case R.id.menu_upload_file:        	
        	Intent i = new Intent(activity(), UploadFilesActivity.class);	 				
			i.putExtra("witem", webItem);			
			// Uploads start browsing from the SD card folder.
			i.putExtra("path", FileUtil.getSDCardFolder());			
			startActivity(i);
            break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}	

	/**
	 * A new instance is created for every load, since an AsyncTask can execute only once.
	 */
	class GetWebFolderTask extends AsyncTask<String, Integer, WebdavResource[]> {
	
		@Override
		protected WebdavResource[] doInBackground(String... params) {
			// Stays null when the URL is empty or any step throws; onPostExecute treats null as a
			// network error.
			WebdavResource[] result = null;
			try {
				HttpURL hUrl;
				if (!StringUtil.isEmpty(webItem.url)) {					
					hUrl = HttpUrlUtil.httpUrl(URLDecoder.decode(webItem.url.replace("+", "%2B"), "UTF-8"));
					// Credentials are attached only when both id and pw are non-empty.
					if (!StringUtil.isAnyEmpty(webItem.id, webItem.pw)) {
						hUrl.setUserinfo(webItem.id, webItem.pw);
					}

					// DEPTH_1 limits the listing to this folder and its immediate children.
					WebdavResource webdav = new WebdavResource(hUrl, DepthSupport.DEPTH_1);
					try {
						result = webdav.getChildResources().listResources();
					} finally {
						// Closed in finally so the connection is released even when listing
						// throws.
						webdav.close();
					}

				}
			} catch (Exception e) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(WebdavResource[] result) {
			if(Constants.DEBUG)
				if (result != null)
					ZLog.d(CNAME, "result.length = " + result.length);
			
			// Ends the pull-to-refresh indicator whether or not the listing succeeded.
			if (pullRefreshListView != null)
				pullRefreshListView.onRefreshComplete();
			
			try{	
	
				// Drops a blank-folder footer left by an earlier empty listing; the current result
				// decides whether it is added back.
				if(lv.getFooterViewsCount()>0 && footerView != null)
					lv.removeFooterView(footerView);
				
				if (result != null && result.length != 0) {
					List<WebdavResource> folders = new ArrayList<WebdavResource>();
					List<WebdavResource> files = new ArrayList<WebdavResource>();				
					for (int i = 0; i < result.length; i++) {
						// Dot-named entries are dropped after the empty check, so a folder holding
						// only ".git" gets an empty adapter but no blank-folder footer.
						if (result[i].getDisplayName().startsWith(".")) {
							// hidden entries are skipped
						} else {
							if (result[i].isCollection()) {
								// 資料夾
								folders.add(result[i]);
							} else {
								// 檔案
								files.add(result[i]);
							}
						}
					}
					
					// 排序
					OrderByDisplayName abc = new OrderByDisplayName();
					// Sorting each group on its own and appending files after folders keeps
					// folders on top: folders [b, A] and files [c.txt] give [A, b, c.txt].
					Collections.sort(folders, abc);				
					Collections.sort(files, abc);
					List<WebdavResource>  resList = new ArrayList<WebdavResource>(folders.size()+files.size());
					if(folders.size()>0)
						resList.addAll(folders);
					if(files.size()>0)
						resList.addAll(files);
					
					// A new adapter replaces the old one on every successful load.
					adapter = new WebFolderAdapter(getApplicationContext(), R.layout.activity_webfolder_list_item, resList);				
					lv.setAdapter(adapter);
				} else {	
					
					adapter = new WebFolderAdapter(getApplicationContext(), R.layout.activity_webfolder_list_item, new ArrayList<WebdavResource>());
					// Only a listing that succeeded with zero entries shows the blank-folder
					// footer. A null result, a failed listing, shows the network error.
					if(result == null){
						ToastFactory.show(activity(), getString(R.string.err_network));
					}
					if(result != null && result.length==0){
						// The footer view is inflated once and reused by later empty listings.
						if(footerView==null){
							LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							footerView = inflater.inflate(R.layout.fr_blank_folder, null);
						}
						// Passing false makes the footer non-selectable, so it cannot be clicked.
						lv.addFooterView(footerView, "footer", false);
					}
					// The footer is added before setAdapter, the order older ListView versions
					// require.
					lv.setAdapter(adapter);
				}
			}catch(Exception e){
				// Errors here are only logged, and the list keeps whatever adapter it already had.
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}

		}
	}
	
	/**
	 * Orders resources by display name, ignoring case; src and dest are overwritten on every call.
	 */
	public class OrderByDisplayName implements Comparator<WebdavResource> {
		private String src = null;
		private String dest = null;

		@Override
		public int compare(WebdavResource o1, WebdavResource o2) {
			
			int result = 0;
			
			if(o1 != null && o2 != null){
				src = o1.getDisplayName();
				dest = o2.getDisplayName();
				// If either name is null or empty the result stays 0, so such entries compare
				// equal to everything.
				if(!StringUtil.isAnyEmpty(src, dest)){
					// Lowercasing puts "apple" before "Banana", giving a negative result.
					result = src.toLowerCase().compareTo(dest.toLowerCase());
				}
			}
			
				
			return result;
		}

	}
	
	@Override
	public void refresh() {		
		new GetWebFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
		// Shows the list's refreshing state; onPostExecute ends it with onRefreshComplete.
		this.pullRefreshListView.setRefreshing(false);
	}	
}
