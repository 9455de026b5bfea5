/*
 * Drives seckill countdowns in a product list backed by LiveProductAdapter. Each tick removes
 * ended seckill entries from every product and moves started ones to state 2, then refreshes the
 * adapter if anything changed. The base class then calls render for each visible row, which writes
 * the remaining time of the product's seckill into that row's countdown label. A final adapter
 * refresh happens when the timer finishes.
 */
package com.dradator.sqseller.live.utils;

import android.view.View;
import android.widget.ListView;

import com.dradator.sqseller.live.adapter.LiveProductAdapter;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.LiveSeckillEntity;
import com.dradator.sqseller.utils.CommonUtils;
import com.dradator.sqseller.utils.YmatouTime;

import java.util.ArrayList;
import java.util.List;

public class LiveSeckillTimer extends ListCountDown {

    private LiveProductAdapter adapter;

    public LiveSeckillTimer(long millisInFuture, long countDownInterval, ListView listView) {
        super(listView, millisInFuture, countDownInterval);
        // The list must already have a LiveProductAdapter set; any other adapter makes this cast
        // throw.
        adapter = ((LiveProductAdapter) listView.getAdapter());
    }

    @Override
    public void tick(long millisUntilFinished) {
        boolean refresh = false;
        for (InteractiveLiveProduct product : adapter.getList()) {
            // Ended entries are gathered here and removed after the inner loop, because removing
            // them inside the for-each over the same list would break its iteration.
            List<LiveSeckillEntity> removeSeckills = null;
            for (LiveSeckillEntity entity : product.getSkList()) {
                // Once the end time is reached, the entry is marked state 1 and queued for
                // removal, whatever its start time.
                if (YmatouTime.getCurrentTime() >= entity.getEndTime()) {
                    entity.ActivityState = 1;
                    if (removeSeckills == null) {
                        removeSeckills = new ArrayList<LiveSeckillEntity>();
                    }
                    removeSeckills.add(entity);
                } else if (YmatouTime.getCurrentTime() >= entity.ActivityStartTime) {
                    // Entries already in state 0, 1 or 2 are left alone, so only an entry holding
                    // some other state is switched to 2 and causes a refresh.
                    if (entity.ActivityState == 1 || entity.ActivityState == 0 || entity.ActivityState == 2) {
                        continue;
                    }
                    entity.ActivityState = 2;
                    refresh = true;
                }
            }
            if (removeSeckills != null) {
                CommonUtils.remove(product.getSkList(), removeSeckills);
                refresh = true;
            }
        }
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void render(int position, View view) throws Exception {
        Object tag = view.getTag();
        // Rows without a ViewHolder tag or with an invalid position are left unchanged.
        if (view == null || position == ListView.INVALID_POSITION || tag == null || !(tag instanceof LiveProductAdapter.ViewHolder)) {
            return;
        }
        LiveProductAdapter.ViewHolder holder = (LiveProductAdapter.ViewHolder) tag;
        InteractiveLiveProduct product = adapter.getItem(position);
        LiveSeckillEntity seckill = product.getSeckill();
        if (seckill != null) {

            long countdown = seckill.getEndTime() - YmatouTime.getCurrentTime();

            // Minutes and remaining seconds, with seconds not zero-padded: 125000 ms gives 125000
            // / 60000 = 2 and 125000 % 60000 / 1000 = 5, shown as "2’5’’".
            holder.countdownLabel.setText(countdown / 60000 + "’" + (countdown % 60000 / 1000) + "’’");

        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Refreshes the whole list once more after the last tick.
        adapter.notifyDataSetChanged();
    }
}
