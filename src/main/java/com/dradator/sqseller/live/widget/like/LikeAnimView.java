/*
 * Floats heart images upward from the bottom of the view to show incoming likes. postFavor queues
 * a count on a Handler. handleMessager pops at most 6 hearts per message and re-posts the rest
 * every 250ms. popBubble adds an ImageView and runs fade, scale and cubic Bezier motion together
 * for mDuration. It removes the view when the motion ends, so each heart lives for one animation
 * only.
 */
package com.dradator.sqseller.live.widget.like;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.utils.FrequeController;

import java.util.Random;

public class LikeAnimView extends RelativeLayout {
    /**
     * One of these drawables is chosen at random for each heart.
     */
    private static int[] drawableIds = {R.drawable.heart0, R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8};
    //动画执行总时长
    private int mDuration = 3000;
    //气泡弹出偏移范围
    private int mOffset = 20;
    //最大缩放比例
    private float maxScale = 1.0f;
    private float minScale = 0.7f;

    private Random mRandom = new Random();

    /**
     * Checked before each heart. When canTrigger is false the heart is dropped, not delayed.
     */
    private FrequeController mLikeFreque = new FrequeController(25, 1);
    /**
     * Message code that marks this view's like batches. handleMessager ignores any other code.
     */
    private int what = 35;

    public LikeAnimView(Context context) {
        this(context, null);
    }

    public LikeAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A count above 50 clears batches still queued from earlier calls first, so a large burst
     * replaces leftover work instead of adding to it.
     */
    public void postFavor(final int count) {
        if (count > 50) {
            handler.removeMessages(what);
        }
        post(() -> {
            handler.sendMessage(obtainMessager(count));
        });
    }

    /**
     * Bound to the looper of the thread that builds this view. Queued batches run there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMessager(msg);
        }
    };

    /**
     * Example: a count of 14 pops 6 now and queues 8 for 250ms later. That pops 6 and queues 2,
     * and the 2 pop 250ms after that.
     */
    public void handleMessager(Message msg) {
        if(msg == null || msg.what != what){
            return;
        }
        int remaining = msg.arg1;
        if(remaining <= 0){
            return;
        }
        if(remaining < 6){
            battchPopBubble(remaining);
        }else{
            battchPopBubble(6);
            remaining = remaining - 6;
            if(remaining > 0){
                handler.sendMessageDelayed(obtainMessager(remaining),250);
            }
        }
    }

    private Message obtainMessager(int count){
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = count;
        return message;
    }

    private void battchPopBubble(int count) {
        for (int i = 0; i < count; i++) {
            popBubble();
        }
    }

    /**
     * The start x is the view width shifted by ±mOffset. getBesselAnimator halves it, so hearts
     * start near the horizontal centre.
     */
    private void popBubble() {
        if(!mLikeFreque.canTrigger()){
            return;
        }
        //设置小心心开始位置
        int startX = getWidth();
        int startY = getHeight();
        int adjustedStartY = startY;
        // nextInt(2) returns only 0 or 1.
        switch (mRandom.nextInt( 2 )) {
            case 0:
                startX -= mOffset;
                break;
            case 1:
                startX += mOffset;
                break;
            case 2:
                adjustedStartY -= mOffset;
                break;
            default:

                break;
        }
        //随机插入小心心图片
        int drawableIndex = mRandom.nextInt(drawableIds.length);
        int drawableId = drawableIds[drawableIndex];


        //创建一个imageView
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableId);
        addView(imageView);

        //透明度动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0f);
        alpha.setDuration(mDuration);
        //缩放动画
        ObjectAnimator ofScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", minScale, maxScale);
        ofScaleX.setDuration(mDuration);
        ObjectAnimator ofScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", minScale, maxScale);
        ofScaleY.setDuration(mDuration);
        //位移动画 贝塞尔曲线
        ValueAnimator ofBessel = getBesselAnimator(imageView,startX,adjustedStartY);

        // Runs all four animations at once. They share mDuration, so the fade, scale and motion
        // finish together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ofBessel).with(alpha).with(ofScaleX).with(ofScaleY);
        animatorSet.start();

    }

    private ValueAnimator getBesselAnimator(final ImageView imageView,int areaWidth, int areaHeight) {
        // The path starts at half of areaWidth on the bottom edge and ends at a random x on the top
        // (y 0). point1 lies in the middle 80% horizontally and the lower half vertically.
        float[] point0 = {areaWidth / 2,areaHeight};
        // Example: with areaHeight 1000, point1's y is between 500 and 1000. If it is 700,
        // point2's y is drawn from [0, 300), which keeps the second control point in the upper
        // part.
        float[] point1 = {(float) (0.1 *areaWidth + Math.random() * areaWidth * 0.8), (float) (areaHeight - Math.random() * areaHeight * 0.5)};
        float[] point2 = {(float) (Math.random() * areaWidth), (float)(Math.random() * (areaHeight - point1[1]))};
        float[] point3 = {(float)(Math.random() * areaWidth), 0};

        // The evaluator holds the two random control points, while the animator holds the start
        // and end points.
        ValueAnimator valueAnim = ValueAnimator.ofObject(new BesselEvaluator(point1,point2), point0,point3);

        valueAnim.setDuration(mDuration);

        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] point = (float[]) animation.getAnimatedValue();
                imageView.setTranslationX(point[0]);
                imageView.setTranslationY(point[1]);
            }
        });
        // Removes the heart from this layout when its motion ends and clears its image.
        valueAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(imageView != null && imageView.getParent() != null){
                    removeView(imageView);
                    imageView.setImageResource(0);
                }
            }
        });
        return valueAnim;
    }

    /**
     * 贝塞尔估值器
     */
    public class BesselEvaluator implements TypeEvaluator<float[]> {

        /**
         * Control points for the curve, replaced by the constructor's arrays.
         */
        private float[] point1 = new float[2];
        private float[] point2 = new float[2];

        public BesselEvaluator(float[] point1,float[] point2){
            this.point1 = point1;
            this.point2 = point2;
        }

        /**
         * Cubic Bezier: B(t) = (1-t)^3·P0 + 3t(1-t)^2·P1 + 3t^2(1-t)·P2 + t^3·P3, computed for x
         * and y separately. At fraction 0 it returns P0, and at 1 it returns P3. It returns a new
         * array on each call.
         */
        @Override
        public float[] evaluate(float fraction, float[] point0, float[] point3) {
            float[] point = new float[2];
            //贝塞尔公式
            point[0] = point0[0]*(1-fraction)*(1-fraction)*(1-fraction) +
                    3*point1[0]*fraction*(1-fraction)*(1-fraction) +
                    3*point2[0]*(1-fraction)*fraction*fraction +
                    point3[0]*fraction*fraction*fraction;

            point[1] = point0[1]*(1-fraction)*(1-fraction)*(1-fraction) +
                    3*point1[1]*fraction*(1-fraction)*(1-fraction) +
                    3*point2[1]*(1-fraction)*fraction*fraction +
                    point3[1]*fraction*fraction*fraction;
            //此处只计算二维平面的动画
            return point;
        }
    }

    /**
     * Rounds dp times display density to the nearest pixel. Example: 10dp at density 2.75 gives
     * (int)(27.5+0.5)=28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
