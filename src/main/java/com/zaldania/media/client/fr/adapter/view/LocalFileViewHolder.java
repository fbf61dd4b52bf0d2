/*
 * Plain holder for the four view references of a local-file row; newInstance returns one with
 * every field null for the caller to fill.
 */
package com.zaldania.media.client.fr.adapter.view;

import android.widget.ImageView;
import android.widget.TextView;

public class LocalFileViewHolder {
	public ImageView imageView;
	public TextView fileNameView;
	public TextView fileInfoView;
	public ImageView arrowView;

	public static LocalFileViewHolder newInstance() {
		return new LocalFileViewHolder();
	}
}
