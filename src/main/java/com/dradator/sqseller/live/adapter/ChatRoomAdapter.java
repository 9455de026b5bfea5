/*
 * Renders live-room chat entries into a list, filling one text view per row from a LiveChatEntity.
 * Entries without a user show plain content in the c9 color. Entries with a user show a colored,
 * bold nickname prefix followed by bold content, built with SpanBuilder.
 */
package com.dradator.sqseller.live.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;
import com.dradator.sqseller.live.models.LiveChatEntity;
import com.dradator.sqseller.utils.SpanBuilder;
import com.dradator.sqseller.widgets.FakeBoldSpan;

public class ChatRoomAdapter extends BasicAdapter<LiveChatEntity> {

    public ChatRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveChatEntity data = getItem(position);
       // A fresh row is inflated on every call, so the passed-in convertView is never reused and
       // its earlier text color or spans do not carry over.
       convertView = inflate(R.layout.item_live_room_chat_layout);
        TextView textView = convertView.findViewById(R.id.context_view);
        // With no user there is no nickname to prefix, so the content is shown alone in plain
        // text.
        if (data.user == null) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.c9));
            textView.setText(data.getContent());
        } else {
            SpanBuilder spanBuilder = new SpanBuilder();
            // The nickname and separator share one color span and a fake-bold span, e.g. "Amy: "
            // is drawn in 0xFF61E6E1 ahead of the message.
            spanBuilder.append(data.getNickname() + ": ", new Object[]{new ForegroundColorSpan(0xFF61E6E1), new FakeBoldSpan()})
                    .append(data.getContent(), new FakeBoldSpan());
            textView.setText(spanBuilder);
            // LinkMovementMethod lets any clickable spans inside the built text respond to
            // touches.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }
}
