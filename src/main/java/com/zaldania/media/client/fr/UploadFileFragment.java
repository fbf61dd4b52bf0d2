/*
 * Lets the user browse a local folder and pick files to upload to a web item. A background task
 * lists the current folder, sorts folders before files and fills the list. Tapping a folder pushes
 * a new page for that folder onto the back stack, and tapping a file toggles it in selectedList.
 * The OK button starts one upload executor per picked file and closes the activity, while cancel
 * closes it without uploading. Picks belong to one page instance and are cleared each time its
 * listing reloads.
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
import com.zaldania.media.client.executor.UploadFileItemExecutor;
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
import com.vallemex.core.wz.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 上载 - 文件选择页面
 * 
 */
public class UploadFileFragment extends BaseFragment implements Refreshable {

    private WebItem webItem = null;
    private String uploadFullPath = null;
    private TextView titlePathView = null;
    private Button cancelBtn = null;
    private Button okBtn = null;
    private ListView lv = null;
    private LocalFileAdapter adapter = null;
    /**
     * Holds the same LocalFileItem objects the adapter shows, so removing by the adapter's item
     * finds the entry that was added.
     */
    private ArrayList<LocalFileItem> selectedList = new ArrayList<LocalFileItem>();

    /**
     * An empty path falls back to the SD card folder, so the page always has a folder to list.
     * Item and path go into the arguments too, from which onCreate sets them again when the
     * system rebuilds the page.
     */
    public static UploadFileFragment newInstance(WebItem witem, String uploadFullPath) {
        UploadFileFragment instance = new UploadFileFragment();
        instance.webItem = witem;
        instance.uploadFullPath = uploadFullPath;
        if (StringUtil.isEmpty(instance.uploadFullPath)) {
            instance.uploadFullPath = FileUtil.getSDCardFolder();
        }
        Bundle args = new Bundle();
        args.putSerializable("witem", instance.webItem);
        args.putString("path", instance.uploadFullPath);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what newInstance stored, so the page must be built through newInstance,
        // because a bare constructor leaves getArguments() null and this line throws.
        webItem = (WebItem) getArguments().getSerializable("witem");
        uploadFullPath = getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_upload_file_list, null);
        titlePathView = (TextView) view.findViewById(R.id.fr_upload_file_list_pathview);
        titlePathView.setText(uploadFullPath);
        cancelBtn = (Button) view.findViewById(R.id.fr_upload_file_list_btn_cancel);
        okBtn = (Button) view.findViewById(R.id.fr_upload_file_list_btn_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With nothing picked, the page only shows a toast and stays open.
                if (selectedList.size() == 0) {
                    ToastFactory.show(appContext, appContext.getString(R.string.msg_do_not_choose_file));
                }
                else {
                    // Each picked file gets its own UploadFileItemExecutor, and the activity
                    // closes right after, without waiting for any result.
                    for (int i = 0; i < selectedList.size(); i++) {
                        UploadFileItemExecutor.newInstance(appContext, webItem, selectedList.get(i)).execute();
                    }
                    ToastFactory.show(appContext, appContext.getString(R.string.msg_upload_file_start));
                    getActivity().finish();
                }
            }
        });
        lv = (ListView) view.findViewById(R.id.fr_upload_file_list_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The adapter is null until the first listing arrives, so taps before then are
                // ignored.
                if (adapter != null) {
                    LocalFileItem item = adapter.getItem(position);
                    ZLog.d(CNAME, "item : " + item.toString());
                    try {
                        if (item.isDir) {
                            FragmentTransaction transaction = FragmentTransactionFactory.create(getActivity());
                            // The new page replaces this one and goes on the back stack, so Back
                            // returns here. onCreateView then runs again and its refresh clears
                            // the picks made here before.
                            UploadFileFragment nextFragment = UploadFileFragment.newInstance(webItem, item.fileFullPath);
                            transaction.replace(R.id.activity_upload_files, nextFragment);
                            transaction.addToBackStack(UploadFileFragment.class.getSimpleName());
                            transaction.commit();
                        }
                        else {
                            // The item flag, the adapter's selection state and selectedList are
                            // changed together so all three stay in step.
                            if (item.selected) {
                                item.selected = false;
                                adapter.unSelect(position);
                                selectedList.remove(adapter.getItem(position));
                            }
                            else {
                                item.selected = true;
                                adapter.select(position);
                                selectedList.add(adapter.getItem(position));
                            }
                        }
                    }
                    catch (Exception e) {
                        if (Constants.DEBUG)
                            ZLog.e(CNAME, ExceptionUtil.except(e));
                    }
                }
            }
        });
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // The task ignores its string argument and reads the folder from uploadFullPath.
        new GetLocalFolderTask().executeOnExecutor(Constants.EXECUTOR, "");
    }

    class GetLocalFolderTask extends AsyncTask<String, Integer, File[]> {

        @Override
        protected File[] doInBackground(String... params) {
            try {
                // Reached only if the arguments held an empty path, and it uses the same fallback
                // as newInstance.
                if (StringUtil.isEmpty(uploadFullPath)) {
                    uploadFullPath = FileUtil.getSDCardFolder();
                }
                File file = new File(uploadFullPath);
                // listFiles returns null when the path is not a directory or cannot be read, and
                // that null is handled in onPostExecute.
                return file.listFiles();
            }
            catch (Exception e) {
                if (Constants.DEBUG)
                    ZLog.e(CNAME, ExceptionUtil.except(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(File[] result) {
            if (Constants.DEBUG)
                ZLog.d(CNAME, "result = " + result);
            // A null listing leaves the list and the current picks as they were, which on a first
            // load means an empty list with no adapter.
            if (result == null) {
                return;
            }
            try {
                // A fresh listing shows every file unpicked, so the earlier picks go too.
                selectedList.clear();
                // An empty folder still gets an adapter, so the list clears and taps find a
                // non-null adapter.
                if (result == null || result.length == 0) {
                    adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item, new ArrayList<LocalFileItem>());
                    lv.setAdapter(adapter);
                    return;
                }
                // Directories come first, and within each group File.compareTo orders by path. For
                // example, entries a.txt, music and b.txt become music, a.txt, b.txt.
                Arrays.sort(result, new Comparator<File>() {

                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.isDirectory() && !f2.isDirectory()) {
                            return -1;
                        }
                        else if (!f1.isDirectory() && f2.isDirectory()) {
                            return 1;
                        }
                        else {
                            return f1.compareTo(f2);
                        }
                    }
                });
                ArrayList<LocalFileItem> items = new ArrayList<LocalFileItem>();
                for (File file : result) {
                    items.add(LocalFileItem.newInstance(file));
                }
                // The fresh adapter shows every item unpicked, which matches the selection cleared
                // above.
                adapter = new LocalFileAdapter(activity(), R.layout.fr_local_file_list_item, items);
                lv.setAdapter(adapter);
            }
            catch (Exception e) {
                if (Constants.DEBUG)
                    ZLog.e(CNAME, ExceptionUtil.except(e));
            }
        }
    }
}
