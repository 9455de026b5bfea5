/*
 * Binds live-stream products to list rows, showing cover, index, title, price, stock, a type icon
 * and any seckill data, and lets the seller pin a product to the top. getView builds each row with
 * appendPrice for the price parts and bindSeckillData for the product's current seckill. setList
 * replaces the data and restarts one shared countdown timer; cancelCountDown stops it.
 * setTopProduct posts the pin request, and on success setTop reorders mList locally.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.live.manager.InteractiveHttpManager;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.LiveSeckillEntity;
import com.dradator.sqseller.live.utils.ListCountDown;
import com.dradator.sqseller.live.utils.LiveSeckillTimer;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.utils.GlobalUtil;
import com.dradator.sqseller.utils.SpanBuilder;
import com.dradator.sqseller.utils.StringUtil;
import com.dradator.sqseller.utils.YMTImageLoader;
import com.dradator.sqseller.utils.YmatouTime;
import com.dradator.sqseller.widgets.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;

public class LiveProductAdapter extends BasicAdapter<InteractiveLiveProduct> {
	/**
	 * Ten dp in pixels, computed once. The currency symbol, the decimal point and the cents use it
	 * so they render smaller than the whole part.
	 */
	private final int SMALL_SIZE = DeviceUtil.dip2px(10);
	private String liveId;
	/**
	 * When set to -1, getView hides the index number and the pin button on every row; other values
	 * change nothing here.
	 */
	private int flag;
	private ListView listView;
	/**
	 * The single running timer, replaced on each setList; kept so it can be cancelled before a new
	 * one starts.
	 */
	private ListCountDown mListCountDown;

	public LiveProductAdapter(Context context, String liveId, ListView listView) {
		super(context);
		this.liveId = liveId;
		this.listView = listView;
	}

	public void setFlag(int flag){
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.item_record_live_product_layout);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InteractiveLiveProduct data = getItem(position);
		YMTImageLoader.displayGlideCorner(data.mainPic, holder.coverView, DeviceUtil.dip2px(4), R.drawable.product_placehoder);
		holder.indexView.setText(String.valueOf(data.productNo));
		holder.indexView.setVisibility(data.productNo > 0 ? View.VISIBLE : View.GONE);
		holder.titleView.setText(data.productName);

		SpanBuilder spanBuilder = new SpanBuilder();
		// Yen prices put the symbol after the number, others before it. For example, start "12.5"
		// and end "30" give 12.50~30.00 and then the symbol. The range is added only when the two
		// price strings differ as text.
		if (StringUtil.equals(data.getSymbol(), "日元")) {
			appendPrice(data.startPrice, spanBuilder);
			if (!StringUtil.equals(data.startPrice, data.endPrice)) {
				spanBuilder.append("~");
				appendPrice(data.endPrice, spanBuilder);
			}
			spanBuilder.append(data.getSymbol(), new AbsoluteSizeSpan(SMALL_SIZE));
		} else {
			spanBuilder.append(data.getSymbol(), new AbsoluteSizeSpan(SMALL_SIZE));
			appendPrice(data.startPrice, spanBuilder);
			if (!StringUtil.equals(data.startPrice, data.endPrice)) {
				spanBuilder.append("~");
				appendPrice(data.endPrice, spanBuilder);
			}
		}
		holder.priceView.setText(spanBuilder);
		holder.topButton.setImageResource(data.topProduct ? R.drawable.set_top_unable : R.drawable.set_top_red);

		spanBuilder = new SpanBuilder();
		spanBuilder.append("真实库存：").append(String.valueOf(data.realStockNum), new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_title_color)));
		if (data.virtualStockNum > 0)
			spanBuilder.append("   虚拟库存：").append(String.valueOf(data.virtualStockNum), new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_title_color)));
		holder.productStockView.setText(spanBuilder);
		holder.typeView.setImageResource(data.agentType == 0 ? R.drawable.zcsp : R.drawable.dlsp);
		holder.topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!data.topProduct)
					setTopProduct(data);

			}
		});
		// The label shows for either a seckill tag or a pinned product, and the seckill case takes
		// the red background.
		holder.topLabelView.setVisibility(data.showSeckillTag() || data.topProduct ? View.VISIBLE : View.GONE);
		if (data.showSeckillTag()) {
			holder.topLabelView.setBackgroundColor(0xffcc3333);
		} else{
			holder.topLabelView.setBackgroundResource(R.drawable.bg_prod_top);
		}
		LiveSeckillEntity seckill = data.getSeckill();
		holder.topLabelView.setText(data.getIndexText());
		// Each bind builds a fresh nested adapter listing the product's seckills, minus the one
		// from getSeckill that the seckill bar already shows. The nested list hides when nothing
		// is left.
		SeckillStatusAdapter statusAdapter = new SeckillStatusAdapter(mContext);
		statusAdapter.addList(data.getSkList());
		statusAdapter.remove(seckill);
		holder.listView.setAdapter(statusAdapter);
		holder.listView.setVisibility(statusAdapter.isEmpty() ? View.GONE : View.VISIBLE);
		holder.seckillBar.setVisibility(seckill == null ? View.GONE : View.VISIBLE);

		// Runs after the normal price is set, so a present seckill replaces that text with the
		// seckill price.
		bindSeckillData(holder, seckill);
		if (flag == -1) {
			holder.indexView.setVisibility(View.GONE);
			holder.topButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Formats to exactly two decimals with '.' as the separator whatever the locale, then splits
	 * at the point so the point and the two digits use SMALL_SIZE. For example, "1234.5" becomes
	 * "1234" + ".50". A null or non-numeric string makes the BigDecimal constructor throw.
	 */
	private void appendPrice(String priceString, SpanBuilder spanBuilder) {
		DecimalFormat df = new DecimalFormat("#0.00");   //保留两位小数
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(symbols);
		BigDecimal pri = new BigDecimal(priceString);
		String price = df.format(pri);//保留两位小数
		String[] prices = price.split("\\.");
		String beforePoint = prices != null && prices.length != 0 ? prices[0] : "0";
		String afterPoint = prices != null && prices.length != 0 ? prices[1] : "00";
		spanBuilder.append(beforePoint).append(".", new AbsoluteSizeSpan(SMALL_SIZE)).append(afterPoint, new AbsoluteSizeSpan(SMALL_SIZE));
	}

	/**
	 * Returns without a seckill, leaving the regular price. The countdown is computed once at bind
	 * time from the seckill end and the current time, floored at zero: 125000 ms left shows 2’5’’.
	 */
	private void bindSeckillData(ViewHolder holder, LiveSeckillEntity data) {
		if (data == null)
			return;

		holder.priceView.setText("秒杀价:" + data.getWrapPrice());
		long left = Math.max(data.getEndTime() - YmatouTime.getCurrentTime(), 0);
		holder.countdownLabel.setText(left / 60000 + "’" + left % 60000 / 1000 + "’’");
		holder.seckillStockView.setText("库存:" + data.ActivityStock + " 件");
	}

	/**
	 * Cancels any earlier timer first so repeated setList calls never leave two running. Only
	 * seckills whose ActivityState is neither 0 nor 1 count, and the longest remaining time plus
	 * 2000 ms sets the duration. If none has time left, no new timer starts. The timer also
	 * becomes the list's scroll listener.
	 */
	private void startCountDown() {
		cancelCountDown();
		long maxLeft = 0;
		for (InteractiveLiveProduct product : mList) {
			for (LiveSeckillEntity seckill : product.getSkList()) {
				if (seckill.ActivityState != 0 && seckill.ActivityState != 1)
					maxLeft = Math.max(seckill.getEndTime() - YmatouTime.getCurrentTime(), maxLeft);
			}
		}
		if (maxLeft <= 0)
			return;

		mListCountDown = new LiveSeckillTimer(maxLeft + 2000, 1000, listView);
		listView.setOnScrollListener(mListCountDown);
		mListCountDown.start();
	}

	public void cancelCountDown(){
		if (mListCountDown != null)
			mListCountDown.cancel();
	}

	/**
	 * Caches row views; countdownLabel is public so code outside this class can update it.
	 */
	public static class ViewHolder {
		ImageView coverView;
		TextView indexView;
		TextView topLabelView;
		TextView titleView;
		TextView priceView;
		ImageView topButton;        //置顶视图
		TextView productStockView;
		ImageView typeView;

		View seckillBar;            //秒杀时间布局
		TextView seckillStockView;         //秒杀库存
		public TextView countdownLabel;     //倒计时标签
		ListView listView;

		ViewHolder(View view) {
			coverView = view.findViewById(R.id.product_cover_view);
			indexView = view.findViewById(R.id.product_index_view);
			topLabelView = view.findViewById(R.id.top_label_view);
			titleView = view.findViewById(R.id.product_title_view);
			priceView = view.findViewById(R.id.product_price_view);
			topButton = view.findViewById(R.id.top_button);
			productStockView = view.findViewById(R.id.product_stock_view);
			typeView = view.findViewById(R.id.iv_prod_type);

			seckillBar = view.findViewById(R.id.seckill_bar);
			seckillStockView = view.findViewById(R.id.stock_view);
			countdownLabel = view.findViewById(R.id.countdown_label_view);
			listView = view.findViewById(R.id.seckill_list_view);
			view.setTag(this);
		}
	}

	@Override
	public void setList(List<InteractiveLiveProduct> list) {
		super.setList(list);
		startCountDown();
	}

	/**
	 * Removes the product before sorting so only the others are put in their natural order. It
	 * clears every other pin flag so just one product stays pinned, then inserts this one at index
	 * 0 and refreshes.
	 */
	public void setTop(InteractiveLiveProduct data) {
		data.topProduct = true;
		mList.remove(data);
		for (InteractiveLiveProduct product : mList) {
			product.topProduct = false;
		}
		Collections.sort(mList);
		mList.add(0, data);
		notifyDataSetChanged();
	}

	/**
	 * 设置置顶
	 */
	public void setTopProduct(final InteractiveLiveProduct data) {
		// The dialog is dismissed on both success and error. Only success reorders the list; an
		// error shows its message as a toast.
		final LoadingDialog loading = new LoadingDialog(mContext);
		loading.setText("置顶中...");
		loading.show();
		InteractiveHttpManager.setTopProduct(liveId, data.productId, new JsonCallback() {

			@Override
			public void onSuccess(Object json) {
				loading.dismiss();
				setTop(data);
			}

			@Override
			public void onError(String error) {
				loading.dismiss();
				GlobalUtil.shortToast(error);
			}

		});
	}
}
