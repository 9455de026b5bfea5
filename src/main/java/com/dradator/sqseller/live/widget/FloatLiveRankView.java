/*
 * Renders a floating live-room badge in one of two forms: a shadowed card with a category title
 * and a rank, or a bare 48dp logo image. bindData clears every child and picks the form from the
 * Rank. A non-empty TopName wins, then a non-empty logo; with neither, the view hides. updateRank
 * only rewrites the rank text when the card already exists, using llContent as the marker, and
 * otherwise falls back to a full bind. After each rank bind, a posted step stretches the
 * background image to the content's measured size.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.models.Rank;
import com.dradator.sqseller.utils.DeviceUtil;
import com.dradator.sqseller.utils.SpanBuilder;
import com.dradator.sqseller.utils.YMTImageLoader;
import com.dradator.sqseller.widgets.FakeBoldSpan;
import com.dradator.sqseller.widgets.ShadowLayout;

/**
 * 悬浮直播间排行视图
 */
public class FloatLiveRankView extends ShadowLayout {
    private TextView tvCategory;
    private TextView tvRank;
    private View llContent;
    private ImageView ivBackground;

    public FloatLiveRankView(Context context) {
        this(context, null);
    }

    public FloatLiveRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLiveRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = DeviceUtil.dip2px(4f);
        setPadding(pad, pad, pad, pad);
    }

    public void bindData(Rank data) {
        // A null Rank only hides the view; the previous children stay attached.
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        removeAllViews();
        // Reset so updateRank treats the view as having no card until applyLiveRank builds one;
        // the logo path leaves it null.
        llContent = null;
        if (!TextUtils.isEmpty(data.TopName)) {
            setVisibility(VISIBLE);
            applyLiveRank(data);
        } else if (!TextUtils.isEmpty(data.getLogo())) {
            setVisibility(VISIBLE);
            applyLiveBadge(data.getLogo());
        } else {
            setVisibility(GONE);
        }
    }

    private void applyLiveBadge(String logo) {
        // The logo form turns the shadow off, while applyShadowLayer turns it on for the card
        // form.
        setShowShadow(false);
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        YMTImageLoader.imageloader(logo, iv);

        int size = DeviceUtil.dip2px(48f);
        addView(iv, size, size);
    }

    private void applyLiveRank(Rank data) {
        applyShadowLayer();
        addView(View.inflate(getContext(), R.layout.float_live_order_layout, null));
        ivBackground = findViewById(R.id.ivBackground);
        tvCategory = findViewById(R.id.tvCategory);
        tvRank = findViewById(R.id.tvRank);
        llContent = findViewById(R.id.llContent);
        bindRank(data);
    }

    public void updateRank(Rank data) {
        // Updates without a title are dropped, so this path never hides the view or switches it to
        // the logo form.
        if (data == null || TextUtils.isEmpty(data.TopName)) return;

        if (llContent == null) {
            bindData(data);
        } else {
            bindRank(data);
        }
    }

    /**
     * Builds the rank as "第 ", the number, then " 名": the number is 18dp and faux-bold, the text
     * around it 9dp. For example, TopNum "3" shows as 第 3 名.
     */
    private void bindRank(Rank data) {
        // 标题
        tvCategory.setText(SpanBuilder.apply(data.TopName, new FakeBoldSpan()));

        // 排名
        tvRank.setText(SpanBuilder.apply("第 ",
                new AbsoluteSizeSpan(9, true))
                .append(data.TopNum,
                new AbsoluteSizeSpan(18, true),
                new FakeBoldSpan())
                // 构建 名 字之前会向前插入一个空格，不要删除
                .append(" 名", new AbsoluteSizeSpan(9, true)));

        // Posted so it runs after the new text has been laid out and llContent reports its real
        // width and height.
        post((this::updateBgSize));
    }

    private void updateBgSize() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivBackground.getLayoutParams();
        if (lp == null) {
            // Falls back to wrap-content params when the background has none yet; the width and
            // height are replaced just below.
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        int width = llContent.getWidth();
        int height = llContent.getHeight();
        // Skips the relayout and the image reload when the content size hasn't changed since the
        // last bind.
        if (lp.width == width && lp.height == height) {
            return;
        }
        lp.width = width;
        lp.height = height;
        ivBackground.setLayoutParams(lp);
        ivBackground.setImageResource(R.drawable.float_live_order_bg);
    }

    private void applyShadowLayer() {
        setShadowRadius(DeviceUtil.dip2px(8f));
        setShadowColor(0x08000000);
        setShowShadow(true);
    }
}
