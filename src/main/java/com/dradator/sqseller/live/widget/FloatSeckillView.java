/*
 * A floating flash-sale card for the live room. It fetches a sale card by id, stores the server
 * time, then shows the sale's products in a flipping carousel with a countdown. Product items come
 * from a BasicAdapter whose data-set observer rebuilds the flipper's children when the list
 * changes. One CountDownTimer updates the countdown label every second and closes the card when it
 * runs out. close plays the hide animation, whose end listener sets the view to GONE, and cancels
 * the timer. The view starts hidden and becomes visible only in bindData.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.common.OnInteractionListener;
import com.dradator.sqseller.common.SimpleAnimationListener;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.live.manager.InteractiveHttpManager;
import com.dradator.sqseller.live.models.FloatSeckillResult;
import com.dradator.sqseller.live.models.SeckillProduct;
import com.dradator.sqseller.utils.YMTImageLoader;
import com.dradator.sqseller.utils.YmatouTime;

/**
 * 直播间显示的悬浮秒杀
 */
public class FloatSeckillView extends FrameLayout {
    ViewFlipper productFlipper;
    TextView productCountLabel;
    TextView countdownLabel;

    private CountDownTimer timer;
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Each change drops every child and inflates one fresh view per item, so the flipper
            // starts again from the first product.
            productFlipper.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                productFlipper.addView(adapter.getView(i, null, productFlipper));
            }
        }

        @Override
        public void onInvalidated() {
            productFlipper.removeAllViews();
            super.onInvalidated();
        }
    };
    private Animation showAnimation;
    private Animation hideAnimation;
    private BasicAdapter<SeckillProduct> adapter;

    public FloatSeckillView(@NonNull Context context) {
        this(context, null);
    }

    public FloatSeckillView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatSeckillView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_float_seckill_product_layout, this);
        productFlipper = findViewById(R.id.product_flipper);
        productCountLabel = findViewById(R.id.product_count_label);
        countdownLabel = findViewById(R.id.countdown_label);
        findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Stays hidden until bindData accepts a result; the close button and the timer's end hide
        // it again through the hide animation.
        setVisibility(GONE);
        productFlipper.setInAnimation(context, R.anim.dt_in_from_right);
        productFlipper.setOutAnimation(context, R.anim.dt_out_to_left);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_live_float_seckill_in);
        hideAnimation = AnimationUtils.loadAnimation(context,
                R.anim.anim_live_float_seckill_out);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });

        adapter = new BasicAdapter<SeckillProduct>(getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SeckillProduct item = getItem(position);
                // convertView is not reused: every call inflates a new item, and the observer
                // always passes null anyway.
                View itemView = inflate(R.layout.item_live_seckill_product_layout);
                ImageView ivCover = itemView.findViewById(R.id.ivCover);
                YMTImageLoader.imageloader(item.getCover(), ivCover);
                ((TextView)itemView.findViewById(R.id.tvPrice))
                        .setText(item.getMinPrice());
                return itemView;
            }
        };

        // 观察数据变化，同步刷新 flipper
        adapter.registerDataSetObserver(mObserver);
    }

    public void close() {
        startAnimation(hideAnimation);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void show(String liveId, String seckillId) {
        InteractiveHttpManager.getLiveSeckillCard(seckillId, new JsonCallback<FloatSeckillResult>() {
            @Override
            public void onSuccess(FloatSeckillResult data) {
                // The server time carried on the response is stored before the card is bound.
                YmatouTime.buildServerTime(this.result.serverTime);
                bindData(data);
            }
        });
    }

    public void bindData(FloatSeckillResult data) {
        // Rejects a missing result, a missing product list, or less than 1000 ms remaining, so the
        // card never opens for less than one countdown step.
        if (data == null
                || data.ActivityProducts == null
                || data.getDuration() < 1000) {
            return;
        }
        countDownTime(data.getDuration(), new OnInteractionListener<Long>() {
            String temp;

            @Override
            public void onInteraction(Long time) {
                // In state 3 only whole seconds show: 125000 ms gives "125 秒". Any other state
                // shows minutes and seconds: 125000 / 60000 = 2 and (125000 % 60000) / 1000 = 5,
                // giving 剩余 2’5’’.
                temp = data.ActivityState == 3 ? (time / 1000 + " 秒")
                        : "剩余 " + time / (60 * 1000) + "\u2019" + (time % (60 * 1000)) / 1000 + "\u2019\u2019";
                countdownLabel.setText(temp);
            }
        });

        adapter.setList(data.ActivityProducts);
        // Only two or more products flip; a single product stays still, and a rebind with one
        // product stops an earlier flip.
        if (adapter.getCount() > 1) {
            productFlipper.startFlipping();
        } else {
            productFlipper.stopFlipping();
        }

        // State 3 picks the first label, the same state that switches the countdown above to
        // seconds only.
        productCountLabel.setText(data.ActivityState == 3 ? "即将秒杀" : "正在秒杀");

        startAnimation(showAnimation);
        setVisibility(VISIBLE);
    }

    private void countDownTime(long duration, OnInteractionListener<Long> listener) {
        // The earlier timer is cancelled so a rebind never leaves two timers writing the label or
        // closing the card.
        if (timer != null) timer.cancel();

        // Ticks every 1000 ms and passes the remaining milliseconds to the listener; when it
        // finishes, the card closes.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onInteraction(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                close();
            }
        };

        timer.start();
    }

    public void setCallable(OnInteractionListener<View> call) {
        // Only taps on the carousel reach the callback, which receives the flipper view itself.
        productFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onInteraction(v);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unregisters the observer and stops any running countdown.
        adapter.unregisterDataSetObserver(mObserver);
        if (timer != null) {
            timer.cancel();
        }
    }
}
