/*
 * Fills a grid with one image cell per string item, and each string is handed to
 * ImageLoader.display as the image source. Cells are inflated once, sized through ViewSizeUtils,
 * and reused through a holder kept in the view tag.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.ViewSizeUtils;

public class AlbumImageAdapter extends BaseListAdapter<String> {
	public AlbumImageAdapter(Context context) {
		super(context);
	}
	
	private class AlbumViewHolder {
		public ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AlbumViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.album_show_imageview, null);
			// Sizing runs only when a cell is inflated, so recycled cells keep the height set
			// here.
			ViewSizeUtils.setGridItemHeightForColumns(convertView.findViewById(R.id.image_item), context, 100, 5);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}
		// The placeholder is set before loading so that a recycled cell does not keep showing the
		// previous position's image while the new one loads.
		viewHolder.imageView.setImageResource(R.drawable.image_load);
		ImageLoader.display(getItem(position), viewHolder.imageView);
		return convertView;
	}
}
