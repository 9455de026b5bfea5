/*
 * A fragment in the live room's side drawer that lists products with click data for the current
 * live id. requestData shows a loading page, then binds the result or shows a failure page, and
 * stops the pull-to-refresh spinner either way. Pull-to-refresh and the retry button load without
 * any check. Opening the drawer and setting the live id first ask canRefreshData, which consults
 * one shared FrequeController. Opening the drawer also uses up the one-time guide hint.
 */
package com.dradator.sqseller.live.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.live.SimpleDrawerListener;
import com.dradator.sqseller.live.adapter.ProductAdapter;
import com.dradator.sqseller.live.manager.InteractiveHttpManager;
import com.dradator.sqseller.live.models.ProductClickResult;
import com.dradator.sqseller.live.utils.FrequeController;
import com.dradator.sqseller.widgets.LoadingLayout;

/**
 * 直播间右侧的侧滑Drawer
 */
public class LiveDrawer extends Fragment {
    TextView tvTime;
    ListView lvProduct;
    ProductAdapter mAdapter;
    LoadingLayout llLoading;
    SwipeRefreshLayout refreshLayout;

    private FrequeController mFrequeController;

    /**
     * Sent with every request; it stays null until setLiveId is called.
     */
    String liveId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_live_drawer_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        tvTime = v.findViewById(R.id.tvTime);
        lvProduct = v.findViewById(R.id.lvProduct);
        llLoading = v.findViewById(R.id.llLoading);

        refreshLayout = v.findViewById(R.id.refresh_lay);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        mAdapter = new ProductAdapter(getContext());
        lvProduct.setAdapter(mAdapter);
        // Retry loads without the frequency check, the same as pull-to-refresh.
        llLoading.setOnRetryClickListener((v2) -> requestData());
    }

    public void bindDrawer(DrawerLayout drawerLayout) {
        // Each open clears the guide flag before a rate-limited refresh, so the peek guide won't
        // run after the user has opened the drawer themselves.
        drawerLayout.addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // 打开过侧滑后不再显示引导
                GuideLiveDrawer.trigger();
                timedRefresh();
            }
        });
    }

    private void requestData() {
        llLoading.showLoadingPager();
        InteractiveHttpManager.getProdClickInfor(liveId, new JsonCallback<ProductClickResult>() {
            @Override
            public void onSuccess(ProductClickResult data) {
                bindData(data);
                // The spinner is stopped on both success and error, so a pull never leaves it
                // running.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String msg) {
                llLoading.showFailedPager(msg);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void timedRefresh() {
        // 刷新的频控
        if (canRefreshData()) {
            requestData();
        }
    }

    private void bindData(ProductClickResult result) {
        // A null response shows the empty page, the same as a response whose product list is
        // empty.
        if (result == null) {
            llLoading.showEmptyPager();
            return;
        }
        tvTime.setText(result.getTime());
        mAdapter.setList(result.ProductList);

        if (mAdapter.isEmpty()) {
            llLoading.showEmptyPager();
        } else {
            llLoading.showContentPager();
        }
    }

    public void showGuideLayer(DrawerLayout drawerLayout) {
        // The fragment's root view is passed in as the drawer to peek, so the view must already
        // exist.
        GuideLiveDrawer.show(drawerLayout, getView());
    }

    private boolean canRefreshData() {
        if (mFrequeController == null) {
            // Created on the first check and reused after, so the drawer-open path and the
            // setLiveId path share one limit.
            mFrequeController = new FrequeController(1, 180);
        }
        return mFrequeController.canTrigger();
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
        // Setting the id tries a rate-limited load straight away.
        timedRefresh();
    }
}
