/*
 * Header bar that shows the live room's status, id, viewer and like counts and an elapsed-time
 * clock. apply must be called first with non-null data, because startTimer reads that data; apply
 * shows the ready state with zero counts. startTimer switches to the live labels, copies the
 * counts from the data and starts a once-per-second clock. stopTimer or detaching from the window
 * halts the clock.
 */
package com.dradator.sqseller.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;

public class LiveRoomHeader extends FrameLayout {
    InteractiveLiveEntity data;

    TextView closeLabelView;
    TextView liveStatusView;
    TextView liveTimeView;
    TextView liveIdView;
    TextView liveOnlookerView;
    TextView livePraiseView;

    boolean isRunning = true;
    long startTime = 0;

    public LiveRoomHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.live_room_header_layout, this);

        closeLabelView = findViewById(R.id.close_label_view);
        liveStatusView = findViewById(R.id.live_status_view);
        liveTimeView = findViewById(R.id.live_time_view);
        liveIdView = findViewById(R.id.live_id_view);
        liveOnlookerView = findViewById(R.id.live_onlooker_view);
        livePraiseView = findViewById(R.id.praise_count_view);
    }

    public void apply(InteractiveLiveEntity data) {
        // Null data is ignored, which leaves any earlier data and labels in place.
        if (data == null) return;
        this.data = data;

        closeLabelView.setText("返回");
        liveIdView.setText("ID:" + data.id);
        liveStatusView.setText("准备直播");
        updateOnlooker(0);
        updatePraise(0);
    }

    public void updateOnlooker(int onlooker) {
        liveOnlookerView.setText(onlooker + "人");
    }

    public void updatePraise(int praise) {
        livePraiseView.setText(String.valueOf(praise));
    }

    public void startTimer() {
        liveStatusView.setText("正在直播");
        closeLabelView.setText("结束");

        updateOnlooker(data.viewNum);
        updatePraise(data.likeNum);

        loop();
    }

    /**
     * The start time is chosen only once: data.startPlayTime if it is non-zero, else the current
     * time, and it stays fixed for later calls. The runnable reposts itself every 1000 ms while
     * isRunning is true; after stopTimer it stops after its next run.
     */
    private void loop() {
        if (startTime == 0) {
            startTime = data.startPlayTime;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        post(new Runnable() {
            @Override
            public void run() {
                updateTimer(System.currentTimeMillis() - startTime);
                if (isRunning) {
                    postDelayed(this, 1000);
                }
            }
        });
    }

    public void stopTimer() {
        isRunning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    /**
     * Example: 3725000 ms is 3725 s, so hour is 1, leaving 125 s, which gives 2 minutes and 5
     * seconds and the text "01:02:05". Hours are not wrapped, so 100 hours print as three digits.
     */
    private void updateTimer(long time) {
        time /= 1000;
        int hour = (int) (time / 3600);
        time %= 3600;
            int minute = (int) (time / 60);
            int second = (int) (time % 60);
        liveTimeView.setText(twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second));
    }

    /**
     * Pads values 0 to 9 with a leading zero; larger values print unchanged.
     */
    private String twoDigits(int time) {
        if (time < 10) return "0" + time;
        return String.valueOf(time);
    }
}
