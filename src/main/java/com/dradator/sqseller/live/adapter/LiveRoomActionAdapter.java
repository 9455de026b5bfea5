/*
 * Renders each room-activity entry as a single bold white 14sp line: the user's nickname, then the
 * action text.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.live.models.SimpleUserEntity;

public class LiveRoomActionAdapter extends BasicAdapter<SimpleUserEntity> {

	public LiveRoomActionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is never reused. The link movement
		// method lets any clickable spans in the text respond to taps.
		TextView textView = new TextView(mContext);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(14);
		textView.getPaint().setFakeBoldText(true);
		textView.setIncludeFontPadding(false);
		SimpleUserEntity data = getItem(position);
		textView.setText(data.getNickname() + " " + data.action);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView;
	}
}
