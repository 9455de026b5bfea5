/*
 * Grid adapter that shows each video's cover, its mm:ss duration, and a gray layer over videos
 * outside the allowed range. The same checkVideoParams rule drives the overlay here and the tap
 * validation in the activity, so both agree. Bounds are in seconds, while entity durations are in
 * milliseconds.
 */
package com.dradator.sqseller.video_album;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradator.sqseller.R;
import com.dradator.sqseller.common.BasicAdapter;

import java.io.File;

public class VideoGridAdapter extends BasicAdapter<VideoEntity> {

    private int minTimeLen;
    private int maxTimeLen;

    public VideoGridAdapter(Context context, int minTimeLen, int maxTimeLen) {
        super(context);
        this.minTimeLen = minTimeLen;
        this.maxTimeLen = maxTimeLen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holders are created with new views and recovered from the view tag when a view is
        // recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.gridview_item_video_layout);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoEntity entity = getItem(position);

        File file = new File(entity.getPath());
        // Glide loads the local file's Uri as the cover, showing the shared holder drawable until
        // it arrives.
        Glide.with(mContext)
                .load(Uri.fromFile(file))
                .placeholder(R.drawable.bg_holder_common)
                .into(holder.coverView);

        holder.durationView.setText(timeParse(entity.getDuration()));

        String error = checkVideoParams(entity);
        boolean showGray = !TextUtils.isEmpty(error);
        holder.grayLayer.setVisibility(showGray ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public String checkVideoParams(VideoEntity entity) {
        String error = null;
        // Bounds are inclusive: with minTimeLen 3, a 3000 ms video passes and a 2999 ms one fails.
        // The 1000L multiplier keeps the product in long, so a maxTimeLen of Integer.MAX_VALUE
        // does not overflow. A null result means the duration is acceptable.
        if (entity.duration < minTimeLen * 1000L) {
            error = "暂不支持上传" + minTimeLen + "秒以内的视频";
        } else if (entity.duration > maxTimeLen * 1000L) {
            error = "暂不支持上传" + maxTimeLen + "秒以上的视频";
        }
        return error;
    }

    /**
     * @param duration 毫秒
     * @return string str
     */
    public static String timeParse(long duration) {
        String time = "";

        // Rounds to the nearest whole second first: 61,600 ms becomes 62 s, giving minute 1 and
        // second 2, formatted "01:02". Minutes are not capped, so 6,000,000 ms gives "100:00".
        long minute = Math.round(duration / 1000f) / 60;

        long second = Math.round(duration / 1000f) % 60;

        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";

        if (second < 10) {
            time += "0";
        }
        time += second;

        return time;
    }


    static class ViewHolder {
        public ImageView coverView;
        public TextView durationView;
        public View grayLayer;

        ViewHolder(View view) {
            coverView = view.findViewById(R.id.video_cover_view);
            durationView = view.findViewById(R.id.video_duration_view);
            grayLayer = view.findViewById(R.id.grayLayer);
            // Storing the holder in the tag lets getView reuse it.
            view.setTag(this);
        }
    }
}
