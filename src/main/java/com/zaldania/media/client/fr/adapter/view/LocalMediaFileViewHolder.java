/*
 * Plain holder for the icon, text, checkbox and image views of one media-file row; newInstance
 * returns it with every field still null.
 */
package com.zaldania.media.client.fr.adapter.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class LocalMediaFileViewHolder {
	public ImageView iconView;
	public TextView txtView;
	public CheckBox checkbox;
	public ImageView imageView;

	public static LocalMediaFileViewHolder newInstance() {
		return new LocalMediaFileViewHolder();
	}
}
