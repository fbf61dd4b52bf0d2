/*
 * Plain holder for the six views of one server row (name, URL, access time, status text and image,
 * popup); newInstance returns it with all fields unset.
 */
package com.zaldania.media.client.fr.adapter.view;

import android.widget.ImageView;
import android.widget.TextView;

public class ServerViewHolder {
	public TextView srvNameView;
	public TextView srvUrlView;
	public TextView accessTimeView;
	public TextView statusView;
	public ImageView statusImageView;
	public ImageView popupView;

	public static ServerViewHolder newInstance() {
		return new ServerViewHolder();
	}
}
