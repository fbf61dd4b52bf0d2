/*
 * Lists local files and folders, each row showing a type icon, the name and an info line built
 * from the modification time and size. getView inflates a new row on every call and records it in
 * viewArray by position. select, unSelect and unSelectAll use that map to recolor rows already
 * built, while the item's selected flag lets getView color rows built later. For image files, a
 * GetLocalImageTask decodes a reduced bitmap in the background and replaces the type icon with it.
 */
package com.zaldania.media.client.fr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldania.media.client.R;
import com.zaldania.media.client.fr.adapter.view.LocalFileViewHolder;
import com.zaldania.media.client.logic.vo.LocalFileItem;
import com.zaldania.media.client.util.ListIconBinder;
import com.vallemex.core.Constants;
import com.vallemex.core.util.BitmapUtil;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileTypeChecker;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.TextMaker;
import com.vallemex.core.util.ZLog;

import java.util.List;

/**
 * 扩展文件加载
 */
public class LocalFileAdapter extends ArrayAdapter<LocalFileItem> {
  static String CNAME = LocalFileAdapter.class.getSimpleName();

  boolean isFolderIcon = false;
  private Context ctx;
  private List<LocalFileItem> list;
  private LayoutInflater inflater;
  private LocalFileViewHolder vHolder;
  /**
   * Holds the last row view built for each position, filled in getView's finally block and read by
   * the selection methods to repaint rows that are already on screen.
   */
  private SparseArray<View> viewArray;

  public LocalFileAdapter(Context context, int txtViewId, List<LocalFileItem> files) {
    super(context, txtViewId, files);
    this.ctx = context;
    this.list = files;
    viewArray = new SparseArray<View>(72);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Sets the item's flag and paints the stored row at once if one exists; getItem throws for a
   * position outside the list.
   */
  public void select(int p) {
    LocalFileItem itemModel = getItem(p);
    itemModel.selected = true;
    if (null != viewArray.get(p)) {
      View v = viewArray.get(p);
      v.setBackgroundColor(ctx.getResources().getColor(R.color.fr_list_selected));
    }
  }

  public void unSelect(int p) {
    LocalFileItem itemModel = getItem(p);
    itemModel.selected = false;
    if (null != viewArray.get(p)) {
      View v = viewArray.get(p);
      v.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * Clears the flag on every item, then makes every stored row transparent; a null list skips both
   * loops.
   */
  public void unSelectAll() {
    if (null != list) {
      for (int i = 0; i < list.size(); i++) {
        list.get(i).selected = false;
      }
      for (int i = 0; i < viewArray.size(); i++) {
        viewArray.valueAt(i).setBackgroundColor(Color.TRANSPARENT);
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is never reused, so each call yields a distinct view that replaces any earlier
    // entry for this position.
    View cView = inflater.inflate(R.layout.fr_local_file_list_item, parent, false);
    vHolder = LocalFileViewHolder.newInstance();
    vHolder.imageView = (ImageView) cView.findViewById(R.id.fr_local_file_list_item_iconview);
    vHolder.fileNameView = (TextView) cView.findViewById(R.id.fr_local_file_list_item_name);
    vHolder.fileInfoView = (TextView) cView.findViewById(R.id.fr_local_file_list_item_info);
    vHolder.arrowView = (ImageView) cView.findViewById(R.id.fr_local_file_list_item_arrowview);
    try {
      LocalFileItem item = getItem(position);
      // Only the selected color is applied here; an unselected row keeps the layout's own
      // background.
      if (item.selected) {
        cView.setBackgroundColor(ctx.getResources().getColor(R.color.fr_list_selected));
      }

      String fileName = item.fileName;
      String fileExt = FileUtil.extension(fileName);
      // The extension picks an icon first; a directory then overrides it with the folder icon and
      // shows the arrow.
      vHolder.imageView.setImageResource(ListIconBinder.getIconId(fileExt));
      vHolder.arrowView.setVisibility(View.GONE);
      
      if (item.isDir) {
        vHolder.imageView.setImageResource(R.drawable.filetype_folder_56);
        vHolder.arrowView.setVisibility(View.VISIBLE);
      }

      vHolder.fileNameView.setText(fileName);
      vHolder.fileInfoView.setText(TextMaker.makeFileInfo(item.lastModified, item.size, 1));

      boolean isImageFile = FileTypeChecker.isImageFile(fileExt);
      // Non-image files return here without starting a decode, yet the finally block still records
      // the row.
      if (!isImageFile) {
        return cView;
      }
      // Runs on the shared thread pool; the empty string argument is ignored, since doInBackground
      // reads item.fileFullPath.
      new GetLocalImageTask(vHolder.imageView, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    } catch (Exception e) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      }
    } catch (OutOfMemoryError er) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, er.getLocalizedMessage());
      }
    } finally {
      // Runs on every exit, including the early return and caught errors, so viewArray always
      // holds the newest row for this position.
      viewArray.put(position, cView);
    }
    return cView;
  }

  class GetLocalImageTask extends AsyncTask<String, Integer, Bitmap> {
    private ImageView iv;
    private LocalFileItem item;

    public GetLocalImageTask(ImageView iv, LocalFileItem item) {
      this.iv = iv;
      this.item = item;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      // The first pass fills only outWidth and outHeight; a sample size of 4 stays for images
      // under 2000 pixels on both sides.
      opt.inJustDecodeBounds = true;
      opt.inScaled = true;
      opt.inDither = true;
      opt.inSampleSize = 4;
      // 只读取图片尺寸
      BitmapFactory.decodeFile(item.fileFullPath, opt);

      // 根据取样值，修改取样vlaue
      if ((opt.outWidth >= 2000) || (opt.outHeight >= 2000)) {
        opt.inSampleSize = 8;
      }

      // The checks run in rising order so the larger threshold wins: 4500x3000 gets 16, 2500x1000
      // gets 8, and 1000x800 keeps 4.
      if ((opt.outWidth >= 4000) || (opt.outHeight >= 4000)) {
        opt.inSampleSize = 16;
      }

      opt.inJustDecodeBounds = false;
      try {
        // The second pass decodes the pixels at the chosen sample size; an exception or
        // out-of-memory error is logged and null is returned.
        return BitmapFactory.decodeFile(item.fileFullPath, opt);
      } catch (Exception e) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      } catch (OutOfMemoryError er) {
        ZLog.e(CNAME, er.getMessage());
        System.gc();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      // A null bitmap leaves the type icon that getView set.
      if (null == iv || null == result) {
        return;
      }
      try {
        // If resizing throws, the error is logged and the icon stays unchanged.
        Bitmap resizedBitmap = BitmapUtil.resize(result, 200, true);
        iv.setImageBitmap(resizedBitmap);
      } catch (Exception e) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      }
    }
  }
}
