/*
 * Shows a bottom popup with two seek bars that set skin smoothing and whitening on a live pusher
 * while the bars move. The static show builds the dialog. The dialog inflates the panel, sets up
 * the popup, places both bars from the shared BeautyParams, pushes the params once, and then
 * anchors the popup to the bottom of the activity's decor view. Each bar change writes a level
 * back into the caller's BeautyParams object in place.
 */
package com.dradator.sqseller.live.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.OnSimpleSeekBarChangeListener;
import com.dradator.sqseller.live.utils.TCUtils;
import com.tencent.rtmp.TXLivePusher;

/**
 * 控制美颜、美白的面板
 */
public class BeautyDialog {
	private PopupWindow     mPopupWindow;
	private SeekBar		    mBeautySeekbar;
	private SeekBar         mWhitenSeekbar;

	private BeautyParams    mBeautyParams;
	private TXLivePusher    pusher;
	private View            mRootView;
	private Activity        mContext;

	public static void show(Activity activity, BeautyParams params, TXLivePusher pusher) {
		new BeautyDialog(activity, params, pusher).show();
	}

	private BeautyDialog(Activity activity, BeautyParams params, TXLivePusher pusher) {
		mContext     = activity;
		mBeautyParams = params;
		this.pusher = pusher;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_beauty_area, null);
		initPopWindow();
		initView();
		buildBeautyPusher();
	}

	private void show() {
		mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		mBeautySeekbar = mRootView.findViewById(R.id.beauty_seekbar);
		mBeautySeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		// Converts a 0–9 level to bar units by scaling, then integer division: with a max of 100,
		// the default level 3 gives 300 / 9 = 33. The bar field is assigned first because the
		// listener also fires on this programmatic change and reads that field.
		mBeautySeekbar.setProgress(mBeautyParams.mBeautyProgress * mBeautySeekbar.getMax() / 9);

		mWhitenSeekbar = mRootView.findViewById(R.id.whiten_seekbar);
		mWhitenSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		mWhitenSeekbar.setProgress(mBeautyParams.mWhiteProgress * mWhitenSeekbar.getMax() / 9);

	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when initView
	 * attaches it. Both bars share it and are told apart by view id. Each change maps the position
	 * back through TCUtils.filtNumber and re-applies the whole filter.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new OnSimpleSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int id = seekBar.getId();
			if (id == R.id.beauty_seekbar) {
				mBeautyParams.mBeautyProgress = TCUtils.filtNumber(9, mBeautySeekbar.getMax(), progress);
			} else if (id == R.id.whiten_seekbar) {
				mBeautyParams.mWhiteProgress = TCUtils.filtNumber(9, mWhitenSeekbar.getMax(), progress);
			}
			buildBeautyPusher();
		}
	};

	public void initPopWindow() {
		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.anim_push_bottom);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// On older platform versions, dismissing the popup with an outside touch needs a
		// background to be set.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * All four params go out in one call, so style and ruddiness are re-sent unchanged on every
	 * bar move. This panel never edits those two values.
	 */
	private void buildBeautyPusher() {
		pusher.setBeautyFilter(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyProgress, mBeautyParams.mWhiteProgress, mBeautyParams.mRuddyProgress);
	}

	/**
	 * 美颜参数
	 */
	public static class BeautyParams {
		public int mBeautyStyle = 0;           //美颜类型
		public int mBeautyProgress = 3;        //磨皮等级
		public int mWhiteProgress  = 3;        //美白等级
		public int mRuddyProgress  = 0;        //红润等级
	}
}
