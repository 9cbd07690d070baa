/*
 * Lays out diagnoses as a vertical timeline. Each row has a connector above and below a point, a
 * date, an optional description and an optional thumbnail grid. For rows with images, bindImages
 * builds an AlbumImageAdapter of thumbnail strings and attaches a click listener that opens
 * ImagePreviewDialog on the full FileInfo list at the tapped index.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.Diagnose;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.dialog.ImagePreviewDialog;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.widgets.HeaderGridViewInScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断部分的adapter
 */
public class DiagnoseAdapter extends BaseListAdapter<Diagnose> {

	public DiagnoseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiagnoseViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.medical_diagnose_item, parent, false);
			viewHolder = new DiagnoseViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DiagnoseViewHolder) convertView.getTag();
		}
		// Both connectors are reset to visible first because a recycled row may still carry the
		// hidden state from a first or last position.
		viewHolder.leftLine1.setVisibility(View.VISIBLE);
		viewHolder.leftLine2.setVisibility(View.VISIBLE);
		Diagnose diagnose = getItem(position);
		// With three items, position 0 hides the upper line, position 1 shows both lines and
		// position 2 hides the lower line. A single item hides both.
		if (position == 0) {
			viewHolder.leftLine1.setVisibility(View.INVISIBLE);
			if (getCount() == 1) { // 就剩一条了，说明这条是唯一的
				viewHolder.leftLine2.setVisibility(View.INVISIBLE);
			}
		} else if (position == getCount() - 1) {
			viewHolder.leftLine1.setVisibility(View.VISIBLE);
			viewHolder.leftLine2.setVisibility(View.INVISIBLE);
		}
		// 显示描述
		if (TextUtils.isEmpty(diagnose.getDiagnoseDesc())) {
			viewHolder.textLayout.setVisibility(View.GONE);
		} else {
			viewHolder.textLayout.setVisibility(View.VISIBLE);
			viewHolder.diagnoseText.setText(diagnose.getDiagnoseDesc());
		}
		// 显示时间
		viewHolder.timeText.setText(TimeUtils.formatTimestamp(diagnose.getCreatTime(), "yyyy/MM/dd"));
		bindImages(diagnose, viewHolder);
		return convertView;
	}

	/**
	 * A null image list and an empty one are treated alike: the divider and the grid are hidden.
	 */
	private void bindImages(Diagnose diagnose, DiagnoseViewHolder holder) {
		if (diagnose.getImageList() != null && diagnose.getImageList().size() > 0) {
			holder.dottedLine.setVisibility(View.VISIBLE);
			holder.imageGrid.setVisibility(View.VISIBLE);
			// 设置图片适配器
			AlbumImageAdapter imageAdapter = new AlbumImageAdapter(context);
			List<String> imageList = new ArrayList<String>();
			// Thumbnails are collected in list order, so grid position i matches index i of
			// getImageList, which the click listener relies on.
			for (FileInfo info : diagnose.getImageList()) {
				imageList.add(info.getThumIcon());
			}
			imageAdapter.replaceItems(imageList);
			holder.imageGrid.setAdapter(imageAdapter);
			holder.imageGrid.setOnItemClickListener(new DiagnoseImageClickListener(diagnose));
		} else {
			holder.dottedLine.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	class DiagnoseViewHolder {
		TextView leftLine1;
		TextView leftLine2;
		TextView timeText;
		TextView dottedLine; // 图片和判定的分割线
		HeaderGridViewInScroll imageGrid;
		TextView diagnoseText;
		View leftPoint;
		View textLayout;

		public DiagnoseViewHolder(View convertView) {
			textLayout = convertView.findViewById(R.id.text_ll);
			leftLine1 = (TextView) convertView.findViewById(R.id.left_line_1);
			leftPoint = convertView.findViewById(R.id.left_point);
			leftLine2 = (TextView) convertView.findViewById(R.id.left_line_2);

			diagnoseText = (TextView) convertView.findViewById(R.id.diagnose_tv);
			timeText = (TextView) convertView.findViewById(R.id.time_tv);
			dottedLine = (TextView) convertView.findViewById(R.id.dotted_line);
			imageGrid = (HeaderGridViewInScroll) convertView.findViewById(R.id.headerGridView);
		}
	}

	/**
	 * Holds the diagnose captured at bind time, so taps open the images of the row they were bound
	 * for even after the holder is reused.
	 */
	class DiagnoseImageClickListener implements AdapterView.OnItemClickListener {
		private Diagnose diagnose;

		DiagnoseImageClickListener(Diagnose diagnose) {
			this.diagnose = diagnose;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(context, diagnose.getImageList());
			if (dialog != null) {
				// The grid position picks the starting image in the dialog, which receives the
				// full FileInfo list rather than the thumbnail strings.
				dialog.setCurrentPosition(position);
				dialog.show();
			}
		}
	}
}
