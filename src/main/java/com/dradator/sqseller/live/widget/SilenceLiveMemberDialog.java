/*
 * Shows a popup just above an anchor view and reports to a Call callback. The static show builds
 * the popup, sets the callback and shows it at a position computed from the anchor's on-screen
 * location and the content's measured size. Tapping the content reports 1 and then dismisses.
 * Dismissing always reports 0, so a tap yields 1 followed by 0.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.Call;

public class SilenceLiveMemberDialog {
    private View contentView = null;
    private PopupWindow popupWindow = null;
    private Context context = null;

    /**
     * Set by setOnInteractionListener. The dismiss listener calls it, so it must be set before the
     * popup can be dismissed.
     */
    private Call<Integer, Boolean> call;

    private SilenceLiveMemberDialog(Context context){
        this.context = context;
        initView();
    }
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.live_silence_member_layout, null);
        // A new ColorDrawable has no color, so the popup background is transparent.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        //设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(false);
        //让popupwindow获取焦点,可以点击里面的组件
        popupWindow.setFocusable(true);
        //设置dismiss监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismissal, including the one the content click triggers.
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                call.call(0);
            }
        });
    }
    /**
     * Uses the anchor's context for inflation, and then uses the anchor to position the popup.
     */
    public static void show(View v, Call<Integer, Boolean> call){
        new SilenceLiveMemberDialog(v.getContext())
                .setOnInteractionListener(call)
                .showDialog(v);
    }

   public SilenceLiveMemberDialog setOnInteractionListener(final Call<Integer, Boolean> call){
       this.call = call;
       contentView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               call.call(1);
               popupWindow.dismiss();
           }
       });
       return this;
   }

    /**
     * x centres the popup's width over locationView on screen. y places the popup's bottom edge at
     * the anchor's top on screen.
     */
    public void showDialog(View locationView){
        int[] location = new int[2];
        locationView.getLocationOnScreen(location);

        int[] measure = measure(contentView);
        // Example: an anchor at x=100 with width 200 and a popup width of 120 give
        // xPos=100+(200-120)/2=140.
        int xPos = location[0] + (locationView.getWidth() - measure[0]) / 2;
        popupWindow.showAtLocation(locationView, Gravity.NO_GRAVITY, xPos, location[1] - measure[1]);
    }

    /**
     * Measures the content before it is attached, so its width and height are known before
     * showing. Returns {width, height}.
     */
    private int[] measure(View view){
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        view.measure(width, height);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        return new int[]{width, height};
    }
}
