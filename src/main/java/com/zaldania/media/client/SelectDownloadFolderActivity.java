/*
 * Shows a folder-picker screen. onCreate reads a WebItem and a starting path from the launching
 * intent, then places a SelectDownloadFolderFragment built from both into the layout. Because the
 * activity implements Refreshable, refresh() can start GetLocalFolderTask. That task lists the
 * folder at downloadFullPath in the background and then, on the UI thread, wraps each File in a
 * LocalFileItem and binds the items to lv through a LocalFileAdapter. The task may overwrite
 * downloadFullPath, so that field is state shared between the activity and its task.
 */
package com.zaldania.media.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.zaldania.media.client.fr.SelectDownloadFolderFragment;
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

public class SelectDownloadFolderActivity extends BaseFragmentActivity implements Refreshable {
	static final String CNAME = SelectDownloadFolderActivity.class.getSimpleName();
	/**
	 * Item taken from the "witem" extra; it goes to the fragment and is logged by the
	 * create-folder menu entry.
	 */
	private WebItem webItem;
	/**
	 * Folder to list, read from the "path" extra. When it is empty, the first GetLocalFolderTask
	 * run replaces it with the SD card folder, and later refreshes reuse that folder.
	 */
	private String downloadFullPath;
	
	private LocalFileAdapter adapter;
    private ListView lv;
    private LocalFileItem selectedItem;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_download_folder);
		
		// parse caller's intent
		this.webItem = (WebItem) getIntent().getSerializableExtra("witem");
		// The caller must supply extras, because getExtras() returns null for an intent that
		// carries none and this line sits outside the try block.
		this.downloadFullPath = getIntent().getExtras().getString("path");
		  
		// A failure while building or committing the fragment is only logged, and only in debug
		// builds, which leaves the list container empty.
		try{
			FragmentTransaction fmt = FragmentTransactionFactory.create(this);
			SelectDownloadFolderFragment sfm = SelectDownloadFolderFragment.newInstance(this.webItem, this.downloadFullPath);
			fmt.replace(R.id.activity_select_download_folder_list, sfm);
			fmt.commit();
		}catch(Exception e){
			if(Constants.DEBUG) ZLog.e(CNAME, ExceptionUtil.except(e));
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fr_download_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
            
        case R.id.menu_create_folder:
        	// Only logs the item in debug builds and still returns true, so the selection counts
        	// as handled.
        	if(Constants.DEBUG) ZLog.d(CNAME, "item : "+ webItem.toString());
            break;
            
        default:
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }
    
    @Override
    public void refresh() {
        // Runs on Constants.EXECUTOR instead of the default serial executor. The empty-string
        // argument is ignored, since doInBackground reads downloadFullPath.
        new GetLocalFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
    }
    
    class GetLocalFolderTask extends AsyncTask<String, Integer, File[]> {

		public GetLocalFolderTask(){
			
		}
		@Override
		protected File[] doInBackground(String... params) {
			File[] files = null;
			try{
				// fall back to the SD card folder when no path was given
				if(StringUtil.isEmpty(downloadFullPath)){
					downloadFullPath = FileUtil.getSDCardFolder();
				}
				// listFiles() returns null when the path is not a readable directory. That null,
				// like the null left by any caught exception, makes onPostExecute leave the list
				// as it was.
				files = new File(downloadFullPath).listFiles();
			}catch(Exception e){
				if(Constants.DEBUG) ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			return files;
		}
		
		@Override
		protected void onPostExecute(File[] result) {
			if(Constants.DEBUG) ZLog.d(CNAME,  "result = "+ result);
			if(result != null){
			try{
	            if ( result == null || result.length == 0 ) {
	                // An empty folder still gets a fresh empty adapter, so rows from an earlier
	                // listing are cleared.
	                adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item, new ArrayList<LocalFileItem>());
	                lv.setAdapter(adapter);
	            }
	            else {
	                ArrayList<LocalFileItem> items = new ArrayList<LocalFileItem>();
	                // Each File becomes one LocalFileItem in listing order, so a folder with three
	                // entries gives an adapter with three rows.
	                for ( File file : result ) {
	                    items.add(LocalFileItem.newInstance(file));
	                }
	                adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item, items);

	                lv.setAdapter(adapter);
	            }
			}catch(Exception e){
				if(Constants.DEBUG) ZLog.e(CNAME, ExceptionUtil.except(e));
			}
			}
		}
    }
}
