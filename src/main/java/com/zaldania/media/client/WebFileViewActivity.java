/*
 * Shows one remote WebDAV file passed in as the "item" extra: its decoded URL, an icon for its
 * extension, and size and modified-time details. The action bar offers open, download and delete.
 * For image files, a background task downloads the file over WebDAV into a local per-host folder
 * and decodes a down-sampled bitmap. The bitmap replaces the icon, and a PhotoViewAttacher adds
 * zooming, with taps toggling the details text. onDestroy cancels the task and cleans up the
 * attacher.
 */
package com.zaldania.media.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldania.media.client.executor.DeleteWebItemExecutor;
import com.zaldania.media.client.executor.OpenWebItemExecutor;
import com.zaldania.media.client.fr.adapter.WebFolderAdapter;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.zaldania.media.client.util.ListIconBinder;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileTypeChecker;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.TextMaker;
import com.vallemex.core.util.ZLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

import uk.co.senab.photoview.PhotoViewAttacher;

public class WebFileViewActivity extends BaseFragmentActivity {
	/** LOGTAG */
	static final String CNAME = WebFileViewActivity.class.getSimpleName();

	private WebFolderAdapter adapter;

	/** 웹 아이템 경로 . */
	private TextView pathView;

	/** 이미지 뷰 */
	private ImageView imageView;

	/** 웹파일/폴더 세부 정보 */
	private TextView detailView;

	/** 웹 아이템 */
	private WebItem wItem;

	/** 포토 attacher */
	private PhotoViewAttacher photoAttacher;

	/** 파일 확장자 */
	private String fileExt; 

	/** Image download, cancelled at destroy. */
	private GetWebItemImageTask imageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webfile);

		// Every later step reads wItem, so the launching intent must supply the "item" extra.
		wItem = (WebItem) getIntent().getSerializableExtra("item");

		// 현재 자원의 절대 URI를 출력하는 TextView의 포인터를 가져온다.
		pathView = (TextView) findViewById(R.id.activity_webfile_pathview);
		// The raw URL is set first so something is shown even when the URL is empty or decoding
		// fails.
		pathView.setText(wItem.url);

		if (!StringUtil.isEmpty(wItem.url)) {
			// '+' is escaped to %2B before decoding because URLDecoder turns '+' into a space. For
			// example, a/b+c%20d.jpg displays as a/b+c d.jpg.
			try {
				// URI 디코딩 처리
				pathView.setText(URLDecoder.decode(wItem.url.replace("+", "%2B"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}

		// 이미지 뷰의 포인터를 가져와 확장자별 아이콘 설정
		imageView = (ImageView) findViewById(R.id.activity_webfile_imageview);
		// The extension chooses both the icon and whether the image download starts.
		fileExt = FileUtil.extension(wItem.name);
		imageView.setImageResource(ListIconBinder.getIconId(fileExt));


		detailView = (TextView) findViewById(R.id.activity_webfile_detailview);
		detailView.setText(TextMaker.makeFileInfo(wItem.modifiedTime, wItem.size, 2));

		// title
		getActionBar().setTitle(wItem.name);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (Constants.DEBUG) {
			ZLog.d(CNAME, wItem.toString());
		}

		if (FileTypeChecker.isImageFile(fileExt)) {
			// execute returns the task itself; keeping it lets onDestroy cancel it. The ""
			// argument is never read.
			imageTask = (GetWebItemImageTask) new GetWebItemImageTask().execute("");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fr_webfile_view_menu, menu);
		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items return true; unknown ids are left to the superclass.
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();

		} else if (itemId == R.id.menu_open) {		
			OpenWebItemExecutor.newInstance(activity(), wItem).execute();			

		} else if (itemId == R.id.menu_download) {
			Intent intent = new Intent(activity(), SelectDownloadFolderActivity.class);
			// The folder picker receives the item under the "witem" key.
			intent.putExtra("witem", wItem);
			startActivity(intent);

		} else if (itemId == R.id.menu_delete) {
			DeleteWebItemExecutor.newInstance(activity(), wItem, null).execute(); 

		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/** 
	 * Called onDestroy 
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A download still running is cancelled, so no attacher is made after this.
		if (imageTask != null) {
			imageTask.cancel(true);
		}
		if (photoAttacher != null) {
			photoAttacher.cleanup();
		}
	}

	class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Only VISIBLE and GONE are toggled; any other visibility is left as it is.
			if (detailView != null && detailView.getVisibility() == View.VISIBLE ) {
				detailView.setVisibility(View.GONE);
			} else if (detailView != null && detailView.getVisibility() == View.GONE ) {
				detailView.setVisibility(View.VISIBLE);
			}

		}

	}

	class GetWebItemImageTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			BufferedInputStream bis = null;
			try {
				/** URL 객체를 생성. */
				URL url = new URL(wItem.url);
				/** 호스트 주소를 가져온다. */
				String host = url.getAuthority();
				// The path gets the same '+' escaping, so plus signs survive into the local file
				// name. urlValue is used only for logging.
				final String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");
				final String urlValue = URLDecoder.decode(wItem.url, "UTF-8");

				/** HttpURL을 생성. */
				HttpURL hUrl = HttpUrlUtil.httpUrl(URLDecoder.decode(wItem.url.replace("+", "%2B"), "UTF-8"));

				// Credentials are attached only when both id and pw are non-empty.
				if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
					hUrl.setUserinfo(wItem.id, wItem.pw);
				}

				ZLog.d(CNAME, "URL : " + host);
				ZLog.d(CNAME, "PATH : " + urlValue);
				ZLog.d(CNAME, "LOCAL : " + FileUtil.getOriginalFileFolder(host.replace(":", "")) + "/" + path.replace("/", ""));

				/** 대상 URL를 대표하는 WebdavResource 객체를 생성 */
				WebdavResource res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);

				// Colons are removed from the host before it is passed to getOriginalFileFolder to
				// pick the folder, and every slash is removed from the path to form the file name.
				// For example, host example.com:8080 with path /photos/a.jpg gives the folder for
				// "example.com8080" and file "photosa.jpg".
				File file = new File(FileUtil.getOriginalFileFolder(host.replace(":", "")) + "/" + path.replace("/", ""));

				/** 파일 생성 */
				if (!file.exists()) {
					file.createNewFile();
				}

				ZLog.d(CNAME, file.getAbsolutePath());

				/** 네트워크 전송된 내용을 File 객체에 작성 */
				boolean downloaded;
				try {
					downloaded = res.getMethod(file);
				} finally {
					// The resource is closed whether getMethod returns or throws.
					res.close();
				}
				/** 정당성 체크 */
				if (downloaded) {
					/** 이미지 생성을 위한 옵션 */
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;

					// 파일 크기에 따라 bitmap 사이징.
					if (wItem.size < 1024 * 512) {
						options.inSampleSize = 1;
					} else if (wItem.size < 1024 * 1024) {
						options.inSampleSize = 2;
					} else {
						options.inSampleSize = 4;
					}
					// decodeFile returns null for data it cannot decode, which onPostExecute then
					// ignores.
					return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				}

			} catch (Exception e) {
				if (Constants.DEBUG) {
					ZLog.e(CNAME, ExceptionUtil.except(e));
				}

			} catch (OutOfMemoryError er) {
				if (Constants.DEBUG) {
					ZLog.e(CNAME, er.getMessage());
				}
				// GC 호출
				System.gc();
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						// nothing to do.
					}
				}
			}

			// This is reached on a failed download, any caught exception, or running out of
			// memory.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap leaves the icon and the details in place.
			if (imageView != null && result != null) {
				try {
					// The details are hidden once the image appears; PhotoTapListener brings them
					// back.
					detailView.setVisibility(View.GONE);
					imageView.setImageBitmap(result);
					photoAttacher = new PhotoViewAttacher(imageView);
					photoAttacher.setOnPhotoTapListener(new PhotoTapListener());
				} catch (Exception e) {
					if (Constants.DEBUG) {
						ZLog.e(CNAME, ExceptionUtil.except(e));
					}
				}
			}
		}

	}

}
