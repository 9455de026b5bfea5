/*
 * Shows product click statistics in a drawer list. Each row binds a cover image, a click count and
 * a product number, and rows are reused through a tagged ViewHolder.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.live.models.ProdClickInfor;
import com.dradator.sqseller.utils.YMTImageLoader;

public class ProductAdapter extends BasicAdapter<ProdClickInfor> {
	
	public ProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.item_drawer_product_layout);
			holder = new ViewHolder(convertView);
		}else{
			// Recycled rows carry the holder set by the ViewHolder constructor, so the views
			// aren't looked up again.
			holder = (ViewHolder) convertView.getTag();
		}
		ProdClickInfor data = getItem(position);
		// HitNum and ProductNo are Strings, shown as text.
		holder.tvCount.setText(data.HitNum);
		holder.tvIndex.setText(data.ProductNo);
		YMTImageLoader.imageloader(data.MainPic, holder.ivCover);
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvCount;
		ImageView ivCover;
		TextView tvIndex;
		ViewHolder(View view) {
			// Tagging before the lookups is harmless, since getView reads the tag only after
			// construction finishes.
			view.setTag(this);
			tvCount = view.findViewById(R.id.tvCount);
			ivCover = view.findViewById(R.id.ivCover);
			tvIndex = view.findViewById(R.id.tvIndex);
		}
	}
	
}
