/*
 * A modal dialog with a title, a message, an optional custom content area and either a
 * Cancel/Submit pair or a single Confirm button. The constructor inflates the layout, wires the
 * three buttons to onClick, then builds a styled Dialog window sized to three quarters of the
 * screen width. Setters configure it in a chain before show(). A click calls the Listener with a
 * ClickType and then dismisses the dialog. The static data slot is cleared once the Listener's
 * onDismiss has run.
 */
package com.dradator.sqseller.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.utils.DeviceUtil;

public class YmatouDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * submit always reports CONFIRM and cancel always reports CANCEL.
	 */
	public enum ClickType {
		CONFIRM, CANCEL, UNKNOWN;
		@Override
		public String toString() {
			return name();
		}
	}

	private View mRootView = null;

	protected TextView titleView = null;

	protected TextView messageView = null;

	protected View cancelView = null;

	protected View lineView = null;

	protected TextView submitView = null;
	
	protected TextView confirmView = null;

	protected FrameLayout container = null;

	protected View operationBar = null;

	protected Context mContext = null;

	/**
	 * Static, so every instance shares one slot: setData on one dialog replaces the data of any
	 * other, and dismissing any dialog clears it.
	 */
	protected static Object mData;

	protected Dialog mDialog = null;

	protected Window mWindow = null;

	/**
	* 0 代表使用系统风格(弹窗中包含两个按钮)
	* 1 代表 弹窗中只有确定 一个按钮
	*/
	protected int windowStyleType = 0;

	protected LayoutInflater inflater = null;

	public interface OnViewCreatedHandler {
		void onViewCreated(View target);
	}

	protected Listener mListener = null;

	/**
	 * This is the view handed to Listener.onClick, not the button that was pressed; show()
	 * defaults it to the window's decor view.
	 */
	protected View onClickView = null;

	public YmatouDialog(Context context) {
		this(context, 0);
	}

	/**
	 * Style 0 shows the two-button operation bar and divider; any other value hides them and shows
	 * only confirmView.
	 */
	public YmatouDialog(Context context, int styleType) {
		mContext = context;
		windowStyleType = styleType;
		init();
	}

	public static YmatouDialog createBuilder(Context context) {
		return new YmatouDialog(context);
	}

	public static YmatouDialog createBuilder(Context context, int styleType) {
		return new YmatouDialog(context, styleType);
	}

	public void show() {
		show(mWindow.getDecorView());
	}

	/**
	 * Showing a dialog for a finishing Activity can fail, so the call silently does nothing in
	 * that case.
	 */
	public void show(View onClickView) {
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		this.onClickView = onClickView;
		mDialog.show();
	}

	/**
	 * The order matters: initView needs the inflater, and initDialog needs the mRootView that
	 * initView builds.
	 */
	private void init() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		mDialog.setContentView(mRootView);
		mDialog.setOnDismissListener(this);
		mWindow = mDialog.getWindow();
		mWindow.setWindowAnimations(R.style.centerInCenterOutStyle);
		// On a screen 1080 pixels wide this gives 810; the cast truncates any fraction.
		int width = (int) (DeviceUtil.getScreenWidth(mContext)*0.75);
		mWindow.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initView() {
		// Inflating with no parent drops the root's layout params, so the window's setLayout
		// decides the size.
		mRootView = inflater.inflate(R.layout.ymt_dialog_layout, null);
		titleView = mRootView.findViewById(R.id.title_view);
		messageView = mRootView.findViewById(R.id.message_view);
		cancelView = mRootView.findViewById(R.id.cancel_view);
		cancelView.setOnClickListener(this);
		submitView = mRootView.findViewById(R.id.submit_view);
		submitView.setOnClickListener(this);
		operationBar = mRootView.findViewById(R.id.operation_bar);
		operationBar.setVisibility(windowStyleType==0?View.VISIBLE:View.GONE);
		confirmView =mRootView.findViewById(R.id.confirm_view);
		confirmView.setVisibility(windowStyleType==0?View.GONE:View.VISIBLE);
		confirmView.setOnClickListener(this);
		container = mRootView.findViewById(R.id.container);
		
		lineView = mRootView.findViewById(R.id.dl_line);
		lineView.setVisibility(windowStyleType==0?View.VISIBLE:View.GONE);
		// On API level 11 and below the two-button style gets different background drawables for
		// Cancel and Submit.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			if (windowStyleType==0) {
				cancelView.setBackgroundResource(R.drawable.comm_button_right_around);
				submitView.setBackgroundResource(R.drawable.comm_button_left_around);
			}
		}
	}

	public abstract static class Listener {
		/**
		 * Reads the shared static data, so a listener sees whatever was last set on any dialog
		 * until a dismiss clears it.
		 */
		public <T extends Object> T getData() {
			return (T) mData;
		}

		public void onDismiss() {
		}

		public abstract void onClick(View itemView, ClickType type);

	}

	/**
	 * The listener runs before mData is cleared, so its onDismiss can still call getData.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (mListener != null) {
			mListener.onDismiss();
		}
		mData = null;
	}

	/**
	 * Submit and Confirm both route to submit.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.submit_view) {
			submit(v);
		} else if (v.getId() == R.id.confirm_view) {
			submit(v);
		} else if (v.getId() == R.id.cancel_view) {
			cancel(v);
		}
	}

	/**
	 * The listener is called before dismiss is requested, so getData still returns the data inside
	 * onClick.
	 */
	public void submit(View v) {
		if (mListener != null)
			mListener.onClick(onClickView, ClickType.CONFIRM);
		dismiss();
	}

	public void cancel(View v) {
		if (mListener != null)
			mListener.onClick(onClickView, ClickType.CANCEL);
		dismiss();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public YmatouDialog setContentView(View view) {
		return setContentView(view, null);
	}

	public YmatouDialog setContentView(View view,
			final OnViewCreatedHandler onViewCreatedHandler) {
		// The container stays hidden until a view arrives; each call adds one more child, and a
		// null view is ignored.
		if (view != null) {
			container.setVisibility(View.VISIBLE);
			container.addView(view);
			if (onViewCreatedHandler != null)
				onViewCreatedHandler.onViewCreated(view);
		}
		return this;
	}

	public YmatouDialog setContentView(int resId,
			final OnViewCreatedHandler onViewCreatedHandler) {
		// A resId of -1 means no layout, and the container stays as it is.
		if (resId != -1) {
			View view = View.inflate(mContext, resId, null);
			setContentView(view, onViewCreatedHandler);
		}
		return this;
	}

	public YmatouDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public YmatouDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public YmatouDialog setTitle(CharSequence title) {
		// An empty or null title leaves the title view's text and visibility untouched.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public YmatouDialog setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
		return this;
	}

	public YmatouDialog setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	public YmatouDialog setMessage(CharSequence message) {
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public YmatouDialog setSubmitName(CharSequence name) {
		// Both buttons get the label, because the style decides which one is visible.
		if (!TextUtils.isEmpty(name)) {
			submitView.setText(name);
			confirmView.setText(name);
		}
		return this;
	}

	public YmatouDialog setCancelName(CharSequence name) {
		// When windowStyleType is 4 the cancel label is left unchanged.
		if (!TextUtils.isEmpty(name)&&windowStyleType!=4) {
			((TextView) cancelView).setText(name);
		}
		return this;
	}

	/**
	 * The unchecked cast takes its type from the caller, so the wrong type surfaces as a
	 * ClassCastException where the result is assigned.
	 */
	public <T extends Object> T getData() {
		return (T)mData;
	}

	public YmatouDialog setData(Object data) {
		mData = data;
		return this;
	}

	public YmatouDialog setListener(Listener listener) {
		mListener = listener;
		return this;
	}

}
