/*
 * Uploads one local file into a remote WebDAV folder in the background and reports the outcome
 * with toasts. newInstance stores the context, the target WebItem and the LocalFileItem, and fetch
 * starts UploadFileItemTask on Constants.EXECUTOR only when all three are set. The task shows a
 * start toast, then builds a WebdavResource from the scheme and authority of the item URL. It puts
 * the file under the item's decoded path and closes the resource. Finally it shows a success or
 * failure toast prefixed with the item's name.
 */
package com.zaldania.media.client.executor;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldania.media.client.R;
import com.zaldania.media.client.logic.vo.LocalFileItem;
import com.zaldania.media.client.logic.vo.WebItem;
import com.zaldania.media.client.util.HttpUrlUtil;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

/**
 * 로컬파일을 서버로 업로드하는 커맨드
 * 
 */
public class UploadFileItemExecutor extends AbstractExecutor {

    final static String CNAME = UploadFileItemExecutor.class.getSimpleName();

    private Context ctx;
    private WebItem wItem;
    private LocalFileItem localFile;

    public static UploadFileItemExecutor newInstance(Context ctx, WebItem witem, LocalFileItem localFile) {
        UploadFileItemExecutor instance = new UploadFileItemExecutor();
        instance.ctx = ctx;
        instance.wItem = witem;
        instance.localFile = localFile;
        return instance;
    }

    private UploadFileItemExecutor() {
    }

    protected void fetch() {
        if (ctx == null || wItem == null || localFile == null) {
            return;
        }

        new UploadFileItemTask().executeOnExecutor(Constants.EXECUTOR, "");
    }

    class UploadFileItemTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            try {
                ToastFactory.show(ctx, ctx.getString(R.string.msg_upload_file_start));
            } catch (Exception e) {
                ZLog.e(CNAME, ExceptionUtil.except(e));
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Declared outside the try so the finally block can close it whether putMethod returns
            // or throws. It stays null when building the URL or resource fails, and then nothing
            // is closed.
            WebdavResource res = null;
            try {
                URL url = new URL(wItem.url);
                String host = url.getProtocol() + "://" + url.getAuthority();
                // Escaping "+" before decoding keeps literal plus signs, while "%20" still becomes
                // a space.
                String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");

                HttpURL hUrl = HttpUrlUtil.httpUrl(host);
                if (!StringUtil.isAnyEmpty(wItem.id, wItem.pw)) {
                    hUrl.setUserinfo(wItem.id, wItem.pw);
                }
                res = new WebdavResource(hUrl, DepthSupport.DEPTH_1);

                ZLog.d(CNAME, "HTTP.UPLOAD.HOST : " + host);
                ZLog.d(CNAME, "HTTP.UPLOAD.FULLPATH : " + path + "/" + localFile.fileName);
                ZLog.d(CNAME, "HTTP.UPLOAD.LOCALPATH :" + localFile.fileFullPath);

                // The remote target is the item's path plus the local file name, so folder
                // "/share/docs" and file "a.txt" give "/share/docs/a.txt". Any exception is logged
                // and the task returns false.
                return res.putMethod(path + "/" + localFile.fileName, new File(localFile.fileFullPath));
            } catch (Exception e) {
                ZLog.e(CNAME, ExceptionUtil.except(e));
            } finally {
                if (res != null) {
                    try {
                        res.close();
                    } catch (IOException e) {
                        if (Constants.DEBUG) {
                            ZLog.e(CNAME, ExceptionUtil.except(e));
                        }
                    }
                }
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {
            ZLog.i(CNAME, "UploadFileItemTask.result : " + result);

            // The prefix falls back to an empty string when the item has no name, so the toast
            // then shows only the message.
            String fileName = "";
            try {
                if (!StringUtil.isEmpty(wItem.name)) {
                    fileName = wItem.name;
                }
                if (!result) {
                    ToastFactory.show(ctx, fileName + ctx.getString(R.string.msg_upload_file_fail));
                } else {
                    ToastFactory.show(ctx, fileName + ctx.getString(R.string.msg_upload_file_ok));
                }
            } catch (Exception e) {
                ZLog.e(CNAME, ExceptionUtil.except(e));
            }
        }
    }
}
