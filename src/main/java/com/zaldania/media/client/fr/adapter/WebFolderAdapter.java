/*
 * Fills each row of a WebDAV resource list; getView reuses the recycled view when one is given,
 * but looks up the four child views again on every call, since no holder is cached.
 */
package com.zaldania.media.client.fr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldania.media.client.R;
import com.zaldania.media.client.util.ListIconBinder;
import com.vallemex.core.util.FileUtil;
import com.vallemex.core.util.TextMaker;

import java.util.List;

import org.apache.webdav.lib.WebdavResource;

/**
 * Rows of a WebDAV listing: folders get the folder icon and the arrow, files their type icon.
 */
public class WebFolderAdapter extends ArrayAdapter<WebdavResource> {

	private int layoutId;
	private LayoutInflater inflater;

	public WebFolderAdapter(Context context, int layoutId, List<WebdavResource> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
		ImageView iconView = (ImageView) view.findViewById(R.id.activity_webfolder_list_item_iv);
		ImageView arrowView = (ImageView) view.findViewById(R.id.activity_webfolder_list_item_arrow);
		TextView nameView = (TextView) view.findViewById(R.id.activity_webfolder_list_item_tv_name);
		TextView modifiedView = (TextView) view.findViewById(R.id.activity_webfolder_list_item_tv_modified);

		WebdavResource item = getItem(position);
		String name = item.getDisplayName();
		// isCollection alone decides the branch; for a file, the extension of the display name
		// picks the icon through ListIconBinder.
		if (item.isCollection()) {
			iconView.setImageResource(R.drawable.filetype_folder_56);
			// Visibility is set in both branches so a recycled row never keeps the arrow state of
			// the item it showed before.
			arrowView.setVisibility(View.VISIBLE);
		} else {
			iconView.setImageResource(ListIconBinder.getIconId(FileUtil.extension(name)));
			arrowView.setVisibility(View.GONE);
		}
		nameView.setText(name);
		// The second line is built by TextMaker.makeFileInfo from the resource's last-modified
		// value and content length.
		modifiedView.setText(TextMaker.makeFileInfo(item.getGetLastModified(), item.getGetContentLength(), 1));
		return view;
	}
}
