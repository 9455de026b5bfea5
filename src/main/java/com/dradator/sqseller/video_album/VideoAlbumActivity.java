/*
 * Lets the user pick a local video whose duration lies within a range of seconds and returns it to
 * the caller. open starts the screen for a result with minTimeLen and maxTimeLen extras. onCreate
 * reads them, shows the range, and asks VideoLoader to fill a VideoGridAdapter asynchronously. A
 * tapped item is validated by the adapter, and a valid entity is returned under RESULT_DATA with
 * RESULT_OK.
 */
package com.dradator.sqseller.video_album;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradator.sqseller.R;

public class VideoAlbumActivity extends AppCompatActivity {

    public static final String RESULT_DATA = "data://result";

    GridView videoGridView;
    VideoGridAdapter mAdapter;
    View emptyView;
    TextView tipView;
    int minTimeLen;
    int maxTimeLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, content is laid out under the status bar and dark status-bar icons are
            // requested.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_video_album_layout);
        videoGridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.video_empty_view);
        tipView = findViewById(R.id.tip_view);

        // initParams must run before initView, which uses both bounds for the tip text and the
        // adapter.
        initParams();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        minTimeLen = intent.getIntExtra("minTimeLen", 0);
        // Missing extras mean no lower bound and no upper bound.
        maxTimeLen = intent.getIntExtra("maxTimeLen", Integer.MAX_VALUE);
    }

    public void initView() {
        tipView.setText("您可上传视频的时长为" + minTimeLen + "-" + maxTimeLen + "秒");

        // The grid shows emptyView while the adapter has no items, including before the
        // asynchronous load delivers.
        videoGridView.setEmptyView(emptyView);
        mAdapter = new VideoGridAdapter(this, minTimeLen, maxTimeLen);
        videoGridView.setAdapter(mAdapter);
        videoGridView.setOnItemClickListener((parent, v, position, id) -> {
            onItemClickHandler(mAdapter.getItem(position));
        });

        findViewById(R.id.back_button).setOnClickListener(v -> finish());

        VideoLoader.loadAllVideo(this, data -> mAdapter.setList(data));
    }

    public void onItemClickHandler(VideoEntity entity) {
        // Out-of-range videos are already grayed in the grid; tapping one only shows the adapter's
        // message as a toast.
        String error = mAdapter.checkVideoParams(entity);

        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The launching intent is reused, so the result also carries the range extras.
        Intent intent = getIntent();
        intent.putExtra(RESULT_DATA, entity);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void open(Activity context, int requestCode, int minTimeLen, int maxTimeLen) {
        Intent intent = new Intent(context, VideoAlbumActivity.class);
        intent.putExtra("minTimeLen", minTimeLen);
        // A zero or negative maximum means no upper limit.
        if (maxTimeLen <= 0) {
            maxTimeLen = Integer.MAX_VALUE;
        }
        intent.putExtra("maxTimeLen", maxTimeLen);
        context.startActivityForResult(intent, requestCode);
    }
}
