/*
 * Implements every seek bar callback as an empty method, so a subclass can override only the
 * events it needs.
 */
package com.dradator.sqseller.live;

import android.widget.SeekBar;

public class OnSimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
