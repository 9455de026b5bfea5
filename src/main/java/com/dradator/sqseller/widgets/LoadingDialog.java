/*
 * A modal loading dialog with an animated progress image and a tip text that defaults to 正在加载....
 * show starts the animation before showing, while dismiss and cancel clear it after closing. The
 * static show creates a dialog, shows it and disables closing by a touch outside.
 */
package com.dradator.sqseller.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sqseller.R;

/**
 * 加载等待窗口
 * 
 */
public class LoadingDialog extends BaseDialog {

	private ImageView progressView;
	private TextView tipView;
	
	public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        initDialog();
    }
	
	protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }
	
	private void initDialog() {
		// Any exception during setup is printed and not rethrown.
		try {
			setContentView(R.layout.loading_dialog_view);
			progressView = findViewById(R.id.progressView);
			tipView = findViewById(R.id.tipTextView);
			tipView.setText("正在加载...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try{
			// If the animation resource is missing, the exception is thrown before super.show, so
			// the dialog is not shown.
			progressView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_load_animation));
			super.show();
		} catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		progressView.clearAnimation();
	}
	
	@Override
	public void cancel() {
		super.cancel();
		progressView.clearAnimation();
	}
	
	@Override
	public void setText(String text) {
		tipView.setText(text);
	}
	

	/**
	 * Returns the shown dialog so the caller can dismiss it or change its text later.
	 */
	public static LoadingDialog show(Context context) {
		LoadingDialog dlg = new LoadingDialog(context);
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

}
