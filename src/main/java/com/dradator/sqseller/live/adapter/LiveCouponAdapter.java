/*
 * Shows coupon batches in a single-choice list where tapping a row selects it by batchCode and
 * redraws the list. Each row formats the face value, minimum order condition, issued count with
 * total value, and validity dates in GMT+8. Coupons whose sendStatus is 1 show a sending label and
 * cannot be selected. setList records a load time that isExpiry compares against a ten second
 * window, so callers can decide when to refetch.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.common.CallHandler;
import com.dradator.sqseller.live.models.LiveCouponEntity;
import com.dradator.sqseller.live.utils.LiveUtils;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.utils.SpanBuilder;
import com.dradator.sqseller.utils.StringUtil;

import java.util.List;

public class LiveCouponAdapter extends BasicAdapter<LiveCouponEntity> {

    /**
     * batchCode of the selected coupon; a row's checkbox is checked only when its batchCode equals
     * this value, and null leaves every box unchecked.
     */
    private String currentId;
    /**
     * Optional callback run on each accepted row tap, before the selection changes.
     */
    private CallHandler handler;
    /**
     * Ten seconds in milliseconds; a list older than this is reported as expired.
     */
    private long maxCacheTime = 10 * 1000;
    /**
     * Time in milliseconds when a non-empty list was last set; zero means no data has been loaded
     * yet.
     */
    public long timestamp;

    public LiveCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its holder built and stored as the view tag; a recycled row reads that
        // holder back.
        if (convertView == null) {
            convertView = inflate(R.layout.item_record_live_coupon_layout);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiveCouponEntity data = getItem(position);
        holder.checkBox.setChecked(data.batchCode.equals(currentId));
        SpanBuilder spanBuilder = new SpanBuilder();
        // For the yen symbol the amount comes first and the 17dp symbol follows, e.g. 500 then 日元;
        // any other symbol is placed before the amount.
        if (StringUtil.equals(data.getSymbol(), "日元")) {
            spanBuilder.append(StringUtil.formatWithoutZero(data.couponAmount)).
                    append(data.getSymbol(), new AbsoluteSizeSpan(DeviceUtil.dip2px(17)));
        } else {
            spanBuilder.append(data.getSymbol(), new AbsoluteSizeSpan(DeviceUtil.dip2px(17))).
                    append(StringUtil.formatWithoutZero(data.couponAmount));
        }
        holder.priceView.setText(spanBuilder);
        // Minimum order condition, e.g. an orderMinAmount of 100 renders as 满100元使用.
        holder.conditionView.setText("满" + StringUtil.formatWithoutZero(data.orderMinAmount) + "元使用");
        holder.nameView.setText(data.batchName);
        StringBuilder countBuilder = new StringBuilder();
        countBuilder.append("总发行")
                .append(StringUtil.formatWithoutZero(data.couponTotalCount))
                .append("张 （合计");
        if (StringUtil.equals(data.getSymbol(), "日元")) {
            // Total value is count times face amount, e.g. 50 coupons of 10 give 500, using the
            // same symbol ordering as the price.
            countBuilder.append(StringUtil.formatWithoutZero(data.couponTotalCount * data.couponAmount))
                    .append(data.getSymbol())
                    .append(")");
        } else {
            countBuilder.append(data.getSymbol())
                    .append(StringUtil.formatWithoutZero(data.couponTotalCount * data.couponAmount))
                    .append(")");
        }
        holder.countView.setText(countBuilder);
        holder.effectiveDateView.setText("有效期:" + LiveUtils.formatGMT8Date(data.effectiveStartTime, "yyyy-MM-dd")
                + "-" + LiveUtils.formatGMT8Date(data.effectiveEndTime, "yyyy-MM-dd"));
        // sendStatus 1 marks a coupon being sent: its label is shown and its checkbox disabled.
        holder.sendingTv.setVisibility(data.sendStatus == 1 ? View.VISIBLE : View.GONE);
        holder.checkBox.setEnabled(data.sendStatus != 1);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a coupon being sent are ignored, so the selection and handler are
                // untouched.
                if (data.sendStatus == 1) {
                    return;
                }
                if (handler != null) {
                    handler.handle();
                }
                // Storing the id and redrawing every row keeps at most one checkbox checked, since
                // each row compares itself with currentId.
                currentId = data.batchCode;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setHandler(CallHandler handler) {
        this.handler = handler;
    }

    public String getCurrentId() {
        return currentId;
    }


    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    @Override
    public void setList(List<LiveCouponEntity> list) {
        // The list is stored first; the timestamp is refreshed only for non-empty lists, so a null
        // or empty list keeps the previous load time.
        super.setList(list);
        if (list != null && !list.isEmpty()) {
            timestamp = System.currentTimeMillis();
        }
    }

    public boolean isExpiry() {
        // Expired when nothing was loaded or the load is over ten seconds old, e.g. loaded at 1000
        // ms and checked at 11500 ms gives 10500, which exceeds 10000.
        return timestamp == 0 || System.currentTimeMillis() - timestamp > maxCacheTime;
    }

    /**
     * Caches the row's child views so a recycled row skips the lookups by id.
     */
    static class ViewHolder {
        CheckBox checkBox;
        TextView priceView;
        TextView conditionView;
        TextView nameView;
        TextView countView;
        TextView effectiveDateView;
        TextView sendingTv;

        ViewHolder(View convertView) {
            checkBox = convertView.findViewById(R.id.check_box);
            priceView = convertView.findViewById(R.id.coupon_price_view);
            conditionView = convertView.findViewById(R.id.coupon_condition_view);
            nameView = convertView.findViewById(R.id.coupon_name_view);
            countView = convertView.findViewById(R.id.coupon_count_view);
            effectiveDateView = convertView.findViewById(R.id.effective_date_view);
            sendingTv = convertView.findViewById(R.id.tv_coupon_sending);
            // Tagging the row lets getView fetch this holder when the view is recycled.
            convertView.setTag(this);
        }
    }
}
