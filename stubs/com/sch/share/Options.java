// Stands in for the WeChat share helper's options: the text and the "about to open WeChat" callback.
package com.sch.share;

public class Options {
    String text;
    boolean autoFill;
    OnPrepareOpenWXListener onPrepareOpenWXListener;

    public void setText(String text) {
        this.text = text;
    }

    /** When set, the text goes to WeChat with the pictures. */
    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public void setOnPrepareOpenWXListener(OnPrepareOpenWXListener listener) {
        this.onPrepareOpenWXListener = listener;
    }

    public interface OnPrepareOpenWXListener {
        void onPrepareOpenWX();
    }
}
