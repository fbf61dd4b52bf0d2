/*
 * Reads the media store for images and videos on external storage and turns each row into a
 * LocalMediaFile; it also fetches a micro-size video thumbnail by media id. Both list methods
 * query with the projections declared here, look up the column indexes once on the first row, then
 * walk the cursor, tagging images as type 1 and videos as type 2. Failures during the query,
 * out-of-memory included, are caught and logged only in debug builds, so callers get whatever rows
 * were gathered before the failure.
 */
package com.vallemex.core.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.provider.MediaStore;

import com.zaldania.media.client.logic.vo.LocalMediaFile;
import com.vallemex.core.Constants;

import java.util.ArrayList;

public class CameraUtil {
	
	/**
	 * Fields
	 */
	static final String CNAME = CameraUtil.class.getSimpleName();

	/**
	 * Columns fetched for image rows; cameraImageFiles looks each one up by name with
	 * getColumnIndex.
	 */
	static final String[]	IMAGE_PROJ =
	{
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DATE_ADDED,
		MediaStore.Images.Media.SIZE
	};

	/**
	 * Video rows also fetch the duration column, which image rows lack.
	 */
	static final String[]	VIDEO_PROJ =
	{
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.DATE_ADDED,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.SIZE
	};

	/**
	 * Methods
	 */
	
	public static ArrayList<LocalMediaFile> cameraImageFiles(Activity activity) throws Exception {
		ArrayList<LocalMediaFile> 	files = null;
		Cursor 					cursor = null;

		// A null activity yields an empty list rather than null or an exception.
		if (activity == null) {
			return new ArrayList<LocalMediaFile>();
		}

		files = new ArrayList<LocalMediaFile>();
		try
		{
			// managedQuery hands the cursor to the activity to manage, so it is not closed here.
			cursor = activity.managedQuery
					(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_PROJ,
							null,
							null,
							null
					);
			if(cursor != null)
			{
				// moveToFirst returns false on an empty result, so the list stays empty.
				if (cursor.moveToFirst())
				{
					int  thumbIdCol   = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int  thumbDataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					int  thumbAddCol  = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
					int  thumbSizeCol  = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

					do
					{
						LocalMediaFile localMediaFile = LocalMediaFile.newInstance();
						// Type 1 tags image entries; cameraVideoFiles uses 2.
						localMediaFile.type = 1;
						localMediaFile.mediaId = cursor.getString(thumbIdCol);
						localMediaFile.fileFullPath = cursor.getString(thumbDataCol);
						// MediaStore's DATE_ADDED is in seconds since the epoch, not milliseconds.
						localMediaFile.modified = cursor.getLong(thumbAddCol);
						localMediaFile.size  = cursor.getInt(thumbSizeCol);

						files.add(localMediaFile);

						if (Constants.DEBUG) {
							ZLog.e(CNAME, "data="+localMediaFile.toString());
						}
					}
					while (cursor.moveToNext());
				}
			}

		}
		catch (OutOfMemoryError e)
		{
			// Running out of memory ends the scan, but the rows already added are still returned.
			if (Constants.DEBUG) {
				ZLog.e(CNAME, Debug.getNativeHeapSize()+"---" + Debug.getNativeHeapFreeSize() +"---"+Debug.getNativeHeapAllocatedSize());
			}
		}
		catch (Exception e)
		{
			// Other exceptions are caught as well, so callers receive a possibly partial list
			// instead of an exception.
			if (Constants.DEBUG) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}

		return files;
	}

	public static ArrayList<LocalMediaFile> cameraVideoFiles(Activity activity) throws Exception {
		ArrayList<LocalMediaFile> 	mfiles = null;
		Cursor 					cursor = null;

		if (activity == null) {
			return new ArrayList<LocalMediaFile>();
		}

		mfiles = new ArrayList<LocalMediaFile>();
		try
		{
			cursor = activity.managedQuery
					(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							VIDEO_PROJ,
							null,
							null,
							null
					);

			if(cursor != null)
			{
				if ( cursor.moveToFirst() )
				{
					int thumbIdCol      = cursor.getColumnIndex(MediaStore.Video.Media._ID);
					int thumbDataCol    = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
					int thumbAddCol     = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
					int thumbDurationCol = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					int  thumbsSizeCol  = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

					do
					{
						LocalMediaFile localfile = LocalMediaFile.newInstance();
						// Type 2 tags video entries.
						localfile.type = 2;
						localfile.mediaId  = cursor.getString(thumbIdCol);
						localfile.fileFullPath  = cursor.getString(thumbDataCol);
						localfile.modified  = cursor.getLong(thumbAddCol);
						// MediaStore reports DURATION in milliseconds.
						localfile.duration    = cursor.getLong(thumbDurationCol);
						localfile.size    = cursor.getLong(thumbsSizeCol);

						mfiles.add(localfile);
					} while (cursor.moveToNext());
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			if (Constants.DEBUG) {
				ZLog.e(CNAME,  Debug.getNativeHeapSize()+"---" + Debug.getNativeHeapFreeSize() +"---"+Debug.getNativeHeapAllocatedSize());
			}
		}
		catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}

		return mfiles;
	}
	
	/**
	 * mediaId must be the numeric _ID string from cameraVideoFiles; Long.parseLong throws
	 * NumberFormatException on anything else, null included, and a null activity throws at
	 * getContentResolver.
	 */
	public static Bitmap getVideoThumnail(Activity activity, String mediaId) {
		ContentResolver  mCrThumb = activity.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the micro thumbnail at full size with no downscaling.
		options.inSampleSize = 1;

		return MediaStore.Video.Thumbnails.getThumbnail(mCrThumb,
				Long.parseLong(mediaId),
				MediaStore.Video.Thumbnails.MICRO_KIND,
				options);
	}
}
