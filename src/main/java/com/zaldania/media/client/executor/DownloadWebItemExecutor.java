/*
 * Downloads a remote WebDAV item into a local folder in the background and reports the outcome
 * with toasts. newInstance fixes the context, the item and the destination file path. fetch checks
 * that context and item are set, then starts DownloadWebItemTask on Constants.EXECUTOR. The task
 * shows a start toast on the UI thread. In the background it builds a WebdavResource for the
 * server, decodes the item path, fetches the item into the destination file and closes the
 * resource, then shows a success or failure toast.
 */
package com.zaldania.media.client.executor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zaldania.media.client.R;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

/**
 * 서버의 파일을 로컬디바이스로 다운로드하는 커맨드
 * 
 */
public class DownloadWebItemExecutor extends AbstractExecutor {

    final static String CNAME = DownloadWebItemExecutor.class.getSimpleName();

    private Context ctx;
    private WebItem wItem;
    private String toFolderPath;

    public static DownloadWebItemExecutor newInstance(Context ctx, WebItem witem, String toFolderPath) {
        DownloadWebItemExecutor instance = new DownloadWebItemExecutor();
        instance.ctx = ctx;
        instance.wItem = witem;
        // The destination is a file path, not a folder: folder "/sdcard/Download" and item name
        // "song.mp3" give "/sdcard/Download/song.mp3", and doInBackground writes straight to it.
        instance.toFolderPath = toFolderPath + "/" + witem.name;
        return instance;
    }

    private DownloadWebItemExecutor() {
    }

    /**
     * Accepts a name only when it is non-null, is not "." or "..", and has no directory part;
     * "a/b.mp3" yields getName() "b.mp3" and fails, which keeps the download inside the chosen
     * folder.
     */
    private static boolean isSingleName(String name) {
        return name != null && !name.equals(".") && !name.equals("..") && name.equals(new File(name).getName());
    }

    protected void fetch() {
        if (Constants.DEBUG) {
            ZLog.d(CNAME, "------------1-->");
        }
        if (ctx == null || wItem == null) {
            return;
        }

        if (Constants.DEBUG) {
            ZLog.d(CNAME, "------------2-->");
        }

        // The empty string argument reaches doInBackground, which ignores its parameters.
        new DownloadWebItemTask().executeOnExecutor(Constants.EXECUTOR, "");
    }

    class DownloadWebItemTask extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog pd;

        @Override
        public void onPreExecute() {
            try {
                ToastFactory.show(ctx, ctx.getString(R.string.msg_download_file_start));
            } catch (Exception e) {
                ZLog.e(CNAME, ExceptionUtil.except(e));
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if (wItem == null) {
                return null;
            }
            try {
                URL url = new URL(wItem.url);
                String host = url.getProtocol() + "://" + url.getAuthority();
                // Plus signs are escaped first because URLDecoder turns "+" into a space, so
                // "/music/a+b%20c.mp3" decodes to "/music/a+b c.mp3" rather than "/music/a b
                // c.mp3".
                String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");

                // Only scheme and authority go into the HttpURL; the decoded path is passed
                // separately to getMethod below.
                HttpURL hUrl = HttpUrlUtil.httpUrl(host);
                // Credentials are attached only when isAnyEmpty reports false for the id and
                // password pair.
                if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
                    hUrl.setUserinfo(wItem.id, wItem.pw);
                }
                WebdavResource res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);

                // Collections are requested with a trailing slash, so "/share/photos" becomes
                // "/share/photos/".
                if (wItem.isCollection)
                    path += "/";

                if (Constants.DEBUG) {
                    ZLog.d(CNAME, "HTTP.HOST=" + host);
                    ZLog.d(CNAME, "HTTP.PATH=" + path);
                    ZLog.d(CNAME, "HTTP.URL=" + hUrl.getURI());
                }

                if (!isSingleName(wItem.name)) {
                    return false;
                }
                String fileFullpath = toFolderPath;
                File file = new File(fileFullpath);
                if (file.exists()) {
                    long last = wItem.modifiedTime;
                    long flast = file.lastModified();
                    if (Constants.DEBUG) {
                        ZLog.d(CNAME, "witem time : " + last + ", file time : " + flast);
                    }
                }
                // The inner finally closes the resource whether getMethod returns or throws. Its
                // boolean becomes the task result, while any exception reaches the outer catch and
                // yields false.
                try {
                    return res.getMethod(path, file);
                } finally {
                    res.close();
                }

            } catch (Exception e) {
                if (Constants.DEBUG) {
                    ZLog.e(CNAME, ExceptionUtil.except(e));
                }
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {
            if (Constants.DEBUG && result!=null) {
                ZLog.d(CNAME, "open file : " + result);                
            }
            try {
                if (!result) {
                    ToastFactory.show(ctx, ctx.getString(R.string.msg_download_file_fail));
                } else {
                    ToastFactory.show(ctx, ctx.getString(R.string.msg_download_file_ok));
                }
            } finally {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }
    }
}
