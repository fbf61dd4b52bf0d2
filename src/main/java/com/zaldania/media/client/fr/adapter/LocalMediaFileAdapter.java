/*
 * Shows local media items in a grid of square cells with thumbnails and selection styling. getView
 * inflates a fresh cell, applies the selected or unselected look, then takes its thumbnail from
 * the shared list cache, from MediaStore for videos, or from a saved thumbnail file. Failing all
 * of these, it starts a LoadImageTask. That task fetches the MediaStore image thumbnail, caches it
 * and saves it as a JPEG file, so later getView calls find it without the task. Cells are kept as
 * weak references by position, so unSelectAll, recycle and recycleHalf reach only cells that are
 * still alive.
 */
package com.zaldania.media.client.fr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldania.media.client.R;
import com.zaldania.media.client.fr.adapter.view.LocalMediaFileViewHolder;
import com.zaldania.media.client.logic.vo.LocalMediaFile;
import com.vallemex.core.Constants;
import com.vallemex.core.util.CacheUtil;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.ResourceUtil;
import com.vallemex.core.util.ZLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class LocalMediaFileAdapter extends ArrayAdapter<LocalMediaFile> {
  static String CNAME = LocalMediaFileAdapter.class.getSimpleName();
  private Context ctx;
  private List<LocalMediaFile> list;
  private LayoutInflater inflater;
  /**
   * Weak references let cells be collected once the grid drops them, so get() on an entry can
   * return null.
   */
  private SparseArray<WeakReference<View>> viewArray;
  private FileUploadConsumer consumer;
  /**
   * Cell width and height in pixels; each cell is laid out square.
   */
  private int cellWidth = 0;
  /**
   * Alpha on a 0 to 255 scale: selected cells fade to 40, others stay fully opaque at 255. The
   * ImageView takes it as is; the checkbox, a plain View, takes it divided by 255.
   */
  private int alpha = 40;
  private int origin = 255;
  /**
   * Overwritten on every getView call, so it refers only to the most recently built cell.
   */
  private LocalMediaFileViewHolder vHolder = null;

  public LocalMediaFileAdapter(Context context, int txtViewId, List<LocalMediaFile> files, int width) {
    super(context, txtViewId, files);
    this.ctx = context;
    this.list = files;
    this.cellWidth = width;
    viewArray = new SparseArray<WeakReference<View>>();

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  public FileUploadConsumer getConsumerThread() {
    return consumer;
  }

  public void select(final int position, View v) {
    if (Constants.DEBUG) {
      ZLog.d(CNAME, "select v = " + v.toString());
    }
    if (null != viewArray.get(position)) {
      
    }
  }

  /**
   * Clears the background of the passed view only when a reference is stored for the position; the
   * item's selected flag is left as it was.
   */
  public void unSelect(final int p, View v) {
    if (Constants.DEBUG) {
      ZLog.e(CNAME, "unselect v = " + viewArray.get(p));
    }
    if (null != viewArray.get(p)) {
      v.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * Clears every item's flag, then resets each stored cell whose view has not been collected.
   */
  public void unSelectAll() {
    for (int i = 0; i < list.size(); i++) {
      list.get(i).selected = false;
    }
    for (int i = 0; i < viewArray.size(); i++) {
      View v = viewArray.valueAt(i).get();
      if (null != v) {
        v.setBackgroundColor(Color.TRANSPARENT);
      }
    }
  }

  @Override
  public int getCount() {
    return list.size();
  }

  /**
   * Items and ids come straight from the list passed in, and the id is just the position.
   */
  @Override
  public LocalMediaFile getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Passes each stored cell to ResourceUtil.recursiveRecycle while leaving the entries in place;
   * an exception ends the loop and is logged only in debug builds.
   */
  public void recycle() {
    try {
      for (int i = 0; i < viewArray.size(); i++) {
        ResourceUtil.recursiveRecycle(viewArray.valueAt(i).get());
      }
    } catch (Exception e) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      }
    }
  }

  /**
   * Called from LoadImageTask.doInBackground when a decode runs out of memory, so it runs off the
   * UI thread.
   */
  public void recycleHalf() {
    try {
      // Works on the lowest half of the stored positions; with 10 entries, the 5 lowest are
      // recycled and then removed.
      final int count = viewArray.size() / 2;
      for (int i = 0; i < count; i++) {
        ResourceUtil.recursiveRecycle(viewArray.valueAt(i).get());
      }
      for (int i = 0; i < count; i++) {
        // Removing index 0 repeatedly drops the entries just recycled, because SparseArray keeps
        // its keys sorted and shifts the rest down.
        viewArray.removeAt(0);
      }
    } catch (Exception e) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      }
    }
  }

  public SparseArray<WeakReference<View>> getViewArray() {
    return viewArray;
  }

  // 获取时间
  private String getPlayTime(long time) throws Exception {
    int s = (int) time / 1000;
    int h = s / 3600;
    s -= h * 3600;
    int m = s / 60;
    s -= m * 60;

    String sH = String.valueOf(h);
    String sM = String.valueOf(m);
    String sS = String.valueOf(s);

    if (1 == sH.length()) {
      sH = "0" + sH;
    }

    if (1 == sM.length()) {
      sM = "0" + sM;
    }

    if (1 == sS.length()) {
      sS = "0" + sS;
    }
    return String.format("%s:%s:%s  ", sH, sM, sS);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    vHolder = LocalMediaFileViewHolder.newInstance();
    // cView starts as convertView only so the finally block has a value if inflation throws; a new
    // cell is always inflated.
    View cView = convertView;
    try {

      if (Constants.DEBUG) {
        ZLog.d(CNAME, "--------------------------------------->"+position);
      }
      cView = inflater.inflate(R.layout.fr_local_media_file_grid_item, parent, false);
      cView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
      vHolder.imageView = (ImageView) cView.findViewById(R.id.fr_local_media_file_grid_item_imageview);
      vHolder.checkbox = (CheckBox) cView.findViewById(R.id.fr_local_media_file_grid_item_checkbox);
      vHolder.txtView = (TextView) cView.findViewById(R.id.fr_local_media_file_grid_item_desc);
      vHolder.iconView = (ImageView) cView.findViewById(R.id.fr_local_media_grid_item_video_icon);

      LocalMediaFile item = getItem(position);
      vHolder.imageView.setImageResource(R.drawable.edittext_t_bg);
      
      cView.setTag(vHolder);
      // The unselected defaults are unchecked, overlays hidden and full alpha; a selected item
      // overrides them just below.
      vHolder.checkbox.setChecked(false);
      vHolder.iconView.setVisibility(View.INVISIBLE);
      vHolder.txtView.setVisibility(View.INVISIBLE);
      vHolder.imageView.setAlpha(origin);
      vHolder.checkbox.setAlpha(origin / 255f);

      cView.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
      // A selected cell gets the selected background and a visible checked box, and both image and
      // checkbox drop to 40 of 255.
      if (item.selected) {
        cView.setBackgroundColor(ctx.getResources().getColor(R.color.fr_list_selected));
        vHolder.checkbox.setChecked(true);
        vHolder.checkbox.setVisibility(View.VISIBLE);
        vHolder.checkbox.setAlpha(alpha / 255f);
        vHolder.imageView.setAlpha(alpha);
      }

      // A cached thumbnail returns here, after the selection styling above.
      if (CacheUtil.getListCache().get(item.mediaId) != null) {
        vHolder.imageView.setImageBitmap(CacheUtil.getListCache().get(item.mediaId));
        vHolder.imageView.setVisibility(View.VISIBLE);
        cView.invalidate();
        return cView;
      }

      // Items of type 2 get the video icon and duration text, and their thumbnail is fetched from
      // MediaStore on the calling thread. This method does not cache it, so each call for the cell
      // fetches it again.
      if (item.type == 2) {

        vHolder.imageView.setVisibility(View.VISIBLE);
        vHolder.iconView.setVisibility(View.VISIBLE);
        vHolder.txtView.setVisibility(View.VISIBLE);
        // Duration text is drawn at 20/255, about 8% opacity.
        vHolder.txtView.setAlpha(20 / 255f);
        vHolder.txtView.setText(getPlayTime(item.duration));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // A mediaId that does not parse as a long throws NumberFormatException, which is caught
        // below; the finally block still stores the cell.
        Bitmap bm = MediaStore.Video.Thumbnails.getThumbnail(ctx.getContentResolver(), Long.parseLong(item.mediaId), MediaStore.Video.Thumbnails.MINI_KIND, options);
        // With no thumbnail, the placeholder stays in place, with the video overlays shown.
        if (null == bm) {
          return cView;
        }

        if (Constants.DEBUG) {
          ZLog.d(CNAME, "bitmap size=" + bm.getWidth() + ", h=" + bm.getHeight());
        }
        vHolder.imageView.setImageBitmap(bm);
        vHolder.imageView.setVisibility(View.VISIBLE);
      
        cView.invalidate();
        return cView;
      }
     
      if (CacheUtil.getListCache().get(item.mediaId) != null) {
        vHolder.imageView.setImageBitmap(CacheUtil.getListCache().get(item.mediaId));
        vHolder.imageView.setVisibility(View.VISIBLE);
        cView.invalidate();
        return cView;
      }

      // A file saved earlier by LoadImageTask is decoded here on the calling thread and cached, so
      // the next call returns at the first cache check.
      if (FileUtil.isGalleryThumbNailExist(item.mediaId)) {
        String fullPath = FileUtil.getGalleryThumbNailAbsolutePath(item.mediaId);
        Bitmap sr = BitmapFactory.decodeFile(fullPath);
        vHolder.imageView.setImageBitmap(sr);
        vHolder.imageView.setVisibility(View.VISIBLE);
        CacheUtil.getListCache().put(item.mediaId, sr);
        cView.invalidate();
        return cView;
      }
      // Neither cached nor saved: the thumbnail is loaded off the UI thread.
      new LoadImageTask(vHolder.imageView, item).executeOnExecutor(Constants.EXECUTOR, "");
      if (Constants.DEBUG) {
        ZLog.e(CNAME, Debug.getNativeHeapAllocatedSize() + ", " + Debug.getNativeHeapFreeSize());
      }
    } catch (Exception e) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, ExceptionUtil.except(e));
      }
    } catch (OutOfMemoryError e) {
      if (Constants.DEBUG) {
        ZLog.e(CNAME, Debug.getNativeHeapAllocatedSize() + ", " + Debug.getNativeHeapFreeSize());
      }
      recycle();
    } finally {
      // A reference is stored on every exit path, replacing any earlier one for this position.
      viewArray.put(position, new WeakReference<View>(cView));
    }
    return cView;
  }

  public static class Element {
    public View v;
    public ImageView iv;
    public LocalMediaFile localMediaFile;

    public Element(View v, ImageView iv, LocalMediaFile localMediaFile) {
      this.v = v;
      this.iv = iv;
      this.localMediaFile = localMediaFile;
    }
  }

  /**
   * Loads one image thumbnail off the UI thread, preferring the saved file over MediaStore, and
   * displays and caches it once done.
   */
  class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
    private ImageView iv;
    private LocalMediaFile item;
    /**
     * Set in doInBackground when the bitmap came from the saved file, and read in onPostExecute to
     * skip writing that file again.
     */
    private boolean isFiled = false;

    public LoadImageTask(ImageView iv, LocalMediaFile item) {
      this.iv = iv;
      this.item = item;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
      Bitmap bitmap = null;
      if (null != iv) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size of 2 applies only to the MediaStore call; the file decode uses no
        // options.
        options.inSampleSize = 2;
        try {
          if (FileUtil.isGalleryThumbNailExist(item.mediaId)) {
            this.isFiled = true;
            bitmap = BitmapFactory.decodeFile(FileUtil.getGalleryThumbNailAbsolutePath(item.mediaId));
          } else {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(ctx.getContentResolver(), Long.parseLong(item.mediaId), MediaStore.Images.Thumbnails.MINI_KIND, options);
          }
        } catch (Exception e) {
          if (Constants.DEBUG) {
            ZLog.e(CNAME, ExceptionUtil.except(e));
          }
        } catch (OutOfMemoryError e) {
          // Out of memory frees the lower half of the stored cells and leaves the bitmap null.
          recycleHalf();
        }
      }

      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      // A null result leaves the placeholder drawable in the cell.
      if (null != result) {
        try {
          if (isFiled) {
            iv.setImageBitmap(result);
            CacheUtil.getListCache().put(item.mediaId, result);
          } else {
            // A fresh MediaStore thumbnail is cached and shown, then written on the UI thread as
            // JPEG quality 90 through a 16384-byte buffer to the gallery thumbnail file.
            CacheUtil.getListCache().put(item.mediaId, result);
            iv.setImageBitmap(result);
            File f = FileUtil.getGalleryThumbNailFile(item.mediaId);

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f), 16 * 1024);
            try {
              result.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            } finally {
              // Closing in finally releases the stream even if compress throws. If the stream
              // cannot be opened, the error is caught below, after the cache and view were already
              // updated.
              bos.close();
            }
          }
        } catch (Exception e) {
          if (Constants.DEBUG) {
            ZLog.e(CNAME, ExceptionUtil.except(e));
          }
        }
      }
    }
  }
}
