/*
 * Hosts the upload screen. It reads the target web item ("witem") and an upload path ("path") from
 * the launching intent, then places an UploadFileFragment built from those two values into the
 * activity_upload_files container. The activity does no upload work itself beyond handing these
 * values on.
 */
package com.zaldania.media.client;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.zaldania.media.client.fr.UploadFileFragment;
import com.zaldania.media.client.fr.adapter.LocalFileAdapter;
import com.zaldania.media.client.logic.vo.LocalFileItem;
import com.zaldania.media.client.logic.vo.WebItem;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FragmentTransactionFactory;
import com.vallemex.core.util.ZLog;

/**
 * 서버에 파일들을 업로드할 때 사용하는 Activity.
 */
public class UploadFilesActivity extends BaseFragmentActivity {
	static final String TAG = UploadFilesActivity.class.getSimpleName();
	static final String CNAME = SelectDownloadFolderActivity.class.getSimpleName();

	private LocalFileAdapter adapter;
	private ListView lv;
	private LocalFileItem selectedItem;
	private WebItem webItem;
	private String uploadFullPath;
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);		
		setContentView(R.layout.activity_upload_files);
		
		webItem = (WebItem) getIntent().getSerializableExtra("witem");
		// getExtras() is dereferenced directly, so the intent must carry extras. getString yields
		// null for an absent "path" key, and that null is passed on unchanged.
		uploadFullPath = getIntent().getExtras().getString("path");

		// 업로드 프래그먼트 배치
		try {
			FragmentTransaction fmt = FragmentTransactionFactory.create(this);
			UploadFileFragment ufm = UploadFileFragment.newInstance(webItem, uploadFullPath);
			fmt.replace(R.id.activity_upload_files, ufm);
			fmt.commit();
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}	
	}

}
