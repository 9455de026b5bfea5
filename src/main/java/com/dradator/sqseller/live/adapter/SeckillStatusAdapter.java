/*
 * Lists a product's seckill entries, one row each with start time, status, duration, price and
 * stock. LiveProductAdapter fills one per product row, leaving out the seckill it already shows in
 * its bar.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.live.models.LiveSeckillEntity;

public class SeckillStatusAdapter extends BasicAdapter<LiveSeckillEntity> {

    public SeckillStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row and holder on every call and ignores convertView, so the holder is
        // never stored as a tag.
        convertView = inflate(R.layout.listview_item_live_product_seckill_status_layout);
        ViewHolder holder = new ViewHolder(convertView);
        LiveSeckillEntity data = getItem(position);
        bindData(holder, data);
        return convertView;
    }

    /**
     * All text except stock comes preformatted from the entity's getters; stock is wrapped as, for
     * example, "库存 5 件".
     */
    private void bindData(ViewHolder holder, LiveSeckillEntity data) {
        holder.seckillStartTime.setText(data.getFormatString());
        holder.seckillStatusView.setText(data.getStatusLabel());
        holder.seckillDurationView.setText(data.getDuration());
        holder.seckillPriceView.setText(data.getWrapPrice());
        holder.seckillStockView.setText("库存 " + data.ActivityStock + " 件");
    }

    /**
     * Holds the five text views of one row; no tag is set because rows are not recycled.
     */
    static class ViewHolder {
        TextView seckillStartTime;
        TextView seckillStatusView;
        TextView seckillDurationView;
        TextView seckillPriceView;
        TextView seckillStockView;

        ViewHolder(View view) {
            seckillStartTime = view.findViewById(R.id.seckill_start_time);
            seckillStatusView = view.findViewById(R.id.seckill_status_view);
            seckillDurationView = view.findViewById(R.id.seckill_duration_view);
            seckillPriceView = view.findViewById(R.id.seckill_price_view);
            seckillStockView = view.findViewById(R.id.seckill_stock_view);
        }
    }
}
