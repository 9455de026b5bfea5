/*
 * Shows a bottom panel that lists either the live room's products or its coupons, growing over a
 * tagged sibling view while shrinking that view. setCall must run first, because it stores the
 * live id, finds the sibling by the view_tag string and keeps the callback that open and close
 * notify. open reports state 1, runs the shared animator and binds the chosen list; close resets
 * the state, animates back and stops product countdowns. Both lists load through
 * InteractiveHttpManager into a LoadingLayout whose retry rebinds the same list. Sending a coupon
 * goes through a confirmation dialog before the request.
 */
package com.dradator.sqseller.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.Call;
import com.dradator.sqseller.common.CallHandler;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.live.adapter.LiveCouponAdapter;
import com.dradator.sqseller.live.adapter.LiveProductAdapter;
import com.dradator.sqseller.live.manager.InteractiveHttpManager;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.LiveCouponEntity;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.utils.GlobalUtil;
import com.dradator.sqseller.utils.SpanBuilder;
import com.dradator.sqseller.widgets.LoadingDialog;
import com.dradator.sqseller.widgets.LoadingLayout;
import com.dradator.sqseller.widgets.YmatouDialog;

import java.util.List;

public class LiveExpandLayout extends FrameLayout {
    public static final int PRODUCT = 0;
    public static final int COUPON = 1;

    /**
     * Fraction of the tagged view's height it shrinks to while the panel is open; mScaleMaxRate is
     * the starting fraction, so open animates from the full height down to 35 percent of it.
     */
    private float mScaleRate = 0.35f;
    private float mScaleMaxRate = 1;
    /**
     * 1 while open and 0 while closed; isExpand reads it, and the animator passes it to the
     * callback when an animation ends.
     */
    private int expandState = 0;
    /**
     * Passed unchanged to the product adapter on every bindProductData, so setFlag must be called
     * before open for the value to reach the list.
     */
    private int flag;

    TextView titleView;
    ListView listView;
    LoadingLayout loadingLayout;
    View sendCouponButton;

    private String liveId;
    private View tagView;
    private Call<Integer, Boolean> call;
    private LiveProductAdapter mProductAdapter;
    /**
     * Built with the field initializers, so the coupon list it holds survives between openings and
     * bindCouponData can show it again without a new request.
     */
    private LiveCouponAdapter mCouponAdapter = new LiveCouponAdapter(getContext());

    public LiveExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.expand_title_view);
        listView = findViewById(R.id.list_view);
        loadingLayout = findViewById(R.id.loading_layout);
        sendCouponButton = findViewById(R.id.send_coupon_button);

        // Send starts disabled until the coupon adapter reports a selection; a click still goes
        // through confirmSendCoupon, which checks the selected id again.
        sendCouponButton.setEnabled(false);
        findViewById(R.id.send_coupon_button).setOnClickListener(view -> confirmSendCoupon());
    }

    /**
     * The product adapter is built once, with the liveId current at its first bind, and reused
     * afterwards; every bind still restarts the loading view and fetches the list again.
     */
    public void bindProductData() {
        titleView.setText("全部商品");

        listView.setPadding(0, 0, 0, 0);
        listView.setDividerHeight(0);
        sendCouponButton.setVisibility(GONE);

        if (mProductAdapter == null) {
            mProductAdapter = new LiveProductAdapter(getContext(), liveId, listView);
        }
        mProductAdapter.setFlag(flag);
        listView.setAdapter(mProductAdapter);
        // Retry reruns the whole bind, which reapplies the list layout and starts a fresh request.
        loadingLayout.setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bindProductData();
            }
        });

        loadingLayout.start();
        requestProsucts();
    }

    /**
     * On a non-empty result the title count is read from the adapter after setList, e.g. 12
     * products give "全部商品 12" with 12 in the accent colour. A null or empty list shows the empty
     * page instead of an empty content page.
     */
    private void requestProsucts() {
        InteractiveHttpManager.getLiveProducts(liveId, new JsonCallback<List<InteractiveLiveProduct>>() {
            @Override
            public void onSuccess(List<InteractiveLiveProduct> list) {
                if (list != null && !list.isEmpty()) {
                    loadingLayout.showContentPager();
                    mProductAdapter.setList(list);

                    SpanBuilder builder = new SpanBuilder();
                    builder.append("全部商品 ")
                            .append(String.valueOf(mProductAdapter.getCount()),
                                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)));
                    titleView.setText(builder);
                } else {
                    loadingLayout.showEmptyPager();
                }
            }

            @Override
            public void onError(String errorMessage) {
                loadingLayout.showFailedPager(errorMessage);
            }
        });
    }

    /**
     * Without a selected coupon id only a toast appears. Otherwise the send request runs only when
     * the dialog reports a CONFIRM click, and any other click type sends nothing.
     */
    public void confirmSendCoupon() {
        if (TextUtils.isEmpty(mCouponAdapter.getCurrentId())) {
            GlobalUtil.shortToast("请选择优惠券");
            return;
        }

        YmatouDialog.createBuilder(getContext())
                .setTitle("优惠券")
                .setMessage("优惠券派发后，当前观看视频的买家均可领用。该操作不可撤回，请确认优惠券金额。")
                .setSubmitName("立即发送")
                .setCancelName("取消")
                .setListener(new YmatouDialog.Listener() {
                    @Override
                    public void onClick(View view, YmatouDialog.ClickType clickType) {
                        if (clickType == YmatouDialog.ClickType.CONFIRM) {
                            sendCoupon();
                        }
                    }
                }).show();
    }

    /**
     * A loading dialog covers the request and is dismissed on both success and error, so it never
     * outlives the callback.
     */
    public void sendCoupon() {
        LoadingDialog loading = new LoadingDialog(getContext());
        loading.setText("发放中...");
        loading.show();

        InteractiveHttpManager.sendLiveCoupon(liveId, mCouponAdapter.getCurrentId(), new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                loading.dismiss();
                // Success collapses the panel through close, which runs the collapse animation and
                // reports state 0 when it ends.
                close();
                GlobalUtil.shortToast("优惠券发放成功");
            }

            @Override
            public void onError(String errorMessage) {
                loading.dismiss();
                GlobalUtil.shortToast(errorMessage);
            }
        });
    }

    /**
     * Each bind clears the previous selection and disables send, so a coupon must be picked again
     * after every opening. The 12dp side padding and divider spacing replace the zero values that
     * the product list sets.
     */
    public void bindCouponData() {
        titleView.setText("可选优惠券");

        int padding = DeviceUtil.dip2px(12);
        listView.setDividerHeight(padding);
        listView.setPadding(padding, 0, padding, 0);

        mCouponAdapter.setCurrentId(null);
        sendCouponButton.setEnabled(false);
        listView.setAdapter(mCouponAdapter);

        // The handler only enables send; nothing here disables it again before the next bind.
        mCouponAdapter.setHandler(new CallHandler() {
            @Override
            public void handle() {
                sendCouponButton.setEnabled(true);
            }
        });

        loadingLayout.setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bindCouponData();
            }
        });

        // Coupons are fetched again only when the adapter is empty or reports its data as expired.
        // Otherwise the cached list is shown at once, with the same title and send button as a
        // fresh load.
        if (mCouponAdapter.isEmpty() || mCouponAdapter.isExpiry()) {
            requestCoupons();
        } else {
            SpanBuilder builder = new SpanBuilder();
            builder.append("共有 ")
                    .append(String.valueOf(mCouponAdapter.getCount()),
                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)))
                    .append(" 可选优惠券");
            titleView.setText(builder);
            sendCouponButton.setVisibility(VISIBLE);

            loadingLayout.showContentPager();
        }
    }

    /**
     * This path starts the loading view itself, so the cached branch of bindCouponData can skip
     * it. The send button is made visible only after a non-empty list arrives.
     */
    private void requestCoupons() {
        loadingLayout.start();
        InteractiveHttpManager.getLiveCoupons(liveId, new JsonCallback<List<LiveCouponEntity>>() {
            @Override
            public void onSuccess(List<LiveCouponEntity> list) {
                if (list != null && !list.isEmpty()) {
                    loadingLayout.showContentPager();
                    mCouponAdapter.setList(list);

                    SpanBuilder builder = new SpanBuilder();
                    builder.append("共有 ")
                            .append(String.valueOf(mCouponAdapter.getCount()),
                                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)))
                            .append(" 可选优惠券");
                    titleView.setText(builder);
                    sendCouponButton.setVisibility(VISIBLE);
                } else {
                    loadingLayout.showEmptyPager();
                }
            }

            @Override
            public void onError(String errorMessage) {
                loadingLayout.showFailedPager(errorMessage);
            }
        });
    }

    /**
     * Animates an int between the two values over 300 ms with deceleration. Each frame sets this
     * panel's height to the parent height minus the value and scales the given view about its top
     * centre by the value divided by the parent height.
     */
    public void animator(final View view, final int startValue, final int endValue) {
        final View viewFather = (View) getParent();

        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int parentHeight = viewFather.getHeight();
                // With a 1000px parent and an equally tall tagged view, opening runs 1000 to 350,
                // so the panel grows from 0 to 650px while the view scales from 1 to 0.35.
                getLayoutParams().height = parentHeight - value;
                requestLayout();

                view.setPivotY(0);
                view.setPivotX(view.getWidth() / 2);
                view.setScaleX(value * 1f / parentHeight);
                view.setScaleY(value * 1f / parentHeight);

                // The callback fires once, on the frame that lands exactly on endValue, and
                // receives expandState as it stands at that moment.
                if (value == endValue) {
                    call.call(expandState);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.setTarget(view);
        animator.start();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void open(int type) {
        // Reports the open state before the animation starts; the animator reports it again when
        // it ends.
        call.call(expandState = 1);
        int height = tagView.getHeight();
        // Both ends come from the tagged view's current height, e.g. 800px animates from 800 to
        // 280.
        animator(tagView, (int) (height * mScaleMaxRate), (int) (height * mScaleRate));

        if (type == PRODUCT) {
            bindProductData();
        } else {
            bindCouponData();
        }
    }

    public void close() {
        expandState = 0;
        int height = ((View) getParent()).getHeight();
        // Closing animates from 35 percent of the parent height back to all of it, so the panel
        // ends at height 0 and the view at scale 1. The callback hears state 0 only when that
        // animation ends.
        animator(tagView, (int) (height * mScaleRate), height);

        // The product adapter does not exist yet if only coupons have been shown.
        if (mProductAdapter != null) {
            mProductAdapter.cancelCountDown();
        }
    }

    public void setCall(String liveId, Call<Integer, Boolean> call) {
        this.liveId = liveId;
        // The sibling is looked up among the parent's views, so this must run after the panel is
        // attached to its parent.
        this.tagView = ((View) getParent()).findViewWithTag(getResources().getString(R.string.view_tag));
        this.call = call;
    }

    public boolean isExpand() {
        return expandState == 1;
    }
}
