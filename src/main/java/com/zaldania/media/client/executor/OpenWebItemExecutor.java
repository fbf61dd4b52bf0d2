/*
 * Opens a remote WebDAV item. Audio and video go to a viewer as a stream URL; anything else is
 * first downloaded and then opened as a local file. fetch checks that activity and item are set
 * and calls open, which picks the category from the name's extension. For a playable type open
 * starts an ACTION_VIEW intent and returns; otherwise, or when building that intent throws, it
 * starts OpenWebItemTask on Constants.EXECUTOR. The task shows a progress dialog, fetches the file
 * into FileUtil.getOriginalFileFolder(), dismisses the dialog, then opens the local copy or shows
 * a failure toast.
 */
package com.zaldania.media.client.executor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaldania.media.client.R;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileTypeChecker;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.MimeTypeUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ProgressDialogFactory;
import com.vallemex.core.wz.ToastFactory;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

/**
 * 원격 WebDAV 파일을 임시 다운로드 후 오픈
 * 
 */
public class OpenWebItemExecutor extends AbstractExecutor {

    final static String CNAME = OpenWebItemExecutor.class.getSimpleName();

    private Activity activity;
    private WebItem wItem;

    public static OpenWebItemExecutor newInstance(Activity activity, WebItem item) {
        OpenWebItemExecutor instance = new OpenWebItemExecutor();
        instance.activity = activity;
        instance.wItem = item;
        return instance;
    }

    private OpenWebItemExecutor() {
    }

    /**
     * Same check as for downloads: it rejects null, ".", ".." and any name with a directory part,
     * so the local copy stays in its folder.
     */
    private static boolean isSingleName(String name) {
        return name != null && !name.equals(".") && !name.equals("..") && name.equals(new File(name).getName());
    }

    protected void fetch() {
        if (activity == null || wItem == null) {
            return;
        }

        open();
    }

    void open() {
        String fileExt = FileUtil.extension(wItem.name);
        ZLog.d(CNAME, "wVo.name : " + wItem.name);
        ZLog.d(CNAME, "MIME-TYPE : " + MimeTypeUtil.getMimeType(fileExt));

        try {
            URL url = new URL(wItem.url);
            String host = url.getAuthority();
            // The item's URL is already escaped, so the stream address keeps it as it is.
            String urlValue = wItem.url;

            // Unlike the download and upload paths, the whole decoded URL, not just scheme and
            // authority, goes to HttpUrlUtil.httpUrl.
            HttpURL hUrl = HttpUrlUtil.httpUrl(URLDecoder.decode(wItem.url, "UTF-8"));
            if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
                hUrl.setUserinfo(wItem.id, wItem.pw);
                urlValue = url.getProtocol() + "://" + Uri.encode(wItem.id) + ":" + Uri.encode(wItem.pw) + "@" + host + url.getPath();
            }

            // 재생가능한 파일이면 스트리밍으로 가져올수 있으므로 직접 플레이함
            if (FileTypeChecker.isAudioFile(fileExt)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri myUri = Uri.parse(urlValue);
                intent.setDataAndType(myUri, "audio/*");
                activity.startActivity(intent);
                return;
            }

            if (FileTypeChecker.isVideoFile(fileExt)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri myUri = Uri.parse(urlValue);
                intent.setDataAndType(myUri, "video/*");
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            // Any failure above, such as a malformed URL or no activity that can handle the
            // intent, is only logged, and control falls through to downloading the file.
            ZLog.e(CNAME, ExceptionUtil.except(e));
        }

        new OpenWebItemTask().executeOnExecutor(Constants.EXECUTOR, "");
    }

    class OpenWebItemTask extends AsyncTask<String, Integer, File> {

        private ProgressDialog pd;

        @Override
        public void onPreExecute() {
            try {
                // The dialog is kept in pd so onPostExecute can dismiss it. If creation fails, pd
                // may stay null, which the dismissal check allows.
                pd = ProgressDialogFactory.create(activity, "", activity.getString(R.string.load_opening), false);
                pd.show();
            } catch (Exception e) {
                if (Constants.DEBUG) {
                    ZLog.d(CNAME, ExceptionUtil.except(e));
                }
            }
        }

        @Override
        protected File doInBackground(String... params) {

            if (wItem == null) {
                return null;
            }

            try {
                URL url = new URL(wItem.url);
                String host = url.getAuthority();
                // Plus signs are protected before decoding so a literal "+" in a file name is not
                // turned into a space.
                String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");

                HttpURL hUrl = HttpUrlUtil.httpUrl(URLDecoder.decode(wItem.url, "UTF-8"));
                if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
                    hUrl.setUserinfo(wItem.id, wItem.pw);
                }
                WebdavResource res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);

                if (Constants.DEBUG) {
                    ZLog.d(CNAME, "HTTP.HOST=" + host);
                    ZLog.d(CNAME, "HTTP.PATH=" + path);
                    ZLog.d(CNAME, "HTTP.URL=" + hUrl.getURI());
                }

                String filename = wItem.name;
                if (!isSingleName(filename)) {
                    return null;
                }
                // Every opened item lands in the same local folder under its own name, so two
                // items with the same name share one local path.
                String fileFullpath = FileUtil.getOriginalFileFolder() + "/" + filename;
                File file = new File(fileFullpath);

                if (file.exists()) {
                    long last = wItem.modifiedTime;
                    long flast = file.lastModified();
                    if (Constants.DEBUG) {
                        ZLog.d(CNAME, "witem time : " + last + ", file time : " + flast);
                    }
                }

                // The inner finally closes the resource even when getMethod throws. Only a true
                // result returns the file; false or an exception ends in null.
                boolean ret;
                try {
                    ret = res.getMethod(path, file);
                } finally {
                    res.close();
                }
                if (ret)
                    return file;

            } catch (Exception e) {
                if (Constants.DEBUG) {
                    ZLog.e(CNAME, ExceptionUtil.except(e));
                }
            }
            return null;
        }

        protected void onPostExecute(File result) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (Constants.DEBUG && result != null) {
                    ZLog.d(CNAME, "open file : " + result.getAbsolutePath());
                }
                // A null result covers an invalid name, a failed fetch and any exception in the
                // background.
                if (result == null) {
                    ToastFactory.show(activity, activity.getString(R.string.open_webitem_fail));
                } else {
                    String ext = FileUtil.extension(result.getAbsolutePath());
                    // The viewer receives a file Uri for the local copy, typed through
                    // MimeTypeUtil from its extension.
                    Uri uri = Uri.fromFile(result);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(uri, MimeTypeUtil.getMimeType(ext));
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                }
            } catch (Exception e) {
                if (Constants.DEBUG) {
                    ZLog.e(CNAME, ExceptionUtil.except(e));
                }
            }
        }
    }
}
