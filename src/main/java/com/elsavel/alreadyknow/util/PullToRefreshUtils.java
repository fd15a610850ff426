/*
 * Ends a pull-to-refresh action. Page index 0 finishes a top refresh and any other index finishes
 * a load-more, passing 0 when the request succeeded and 1 when it failed. For example, a failed
 * load of page 2 calls loadmoreFinish(1).
 */
package com.elsavel.alreadyknow.util;

import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

public class PullToRefreshUtils {
    private PullToRefreshLayout mPullToRefreshLayout;

    public PullToRefreshUtils(PullToRefreshLayout mPullToRefreshLayout) {
        this.mPullToRefreshLayout = mPullToRefreshLayout;
    }

    public void pullToRefreshFinish(boolean isSucceed, int pageIndex) {
        if (isSucceed) {
            // 成功
            if (pageIndex == 0) {
                mPullToRefreshLayout.refreshFinish(0);
            } else {
                mPullToRefreshLayout.loadmoreFinish(0);
            }
        } else {
            // 失败

            if (pageIndex == 0) {
                mPullToRefreshLayout.refreshFinish(1);
            } else {
                mPullToRefreshLayout.loadmoreFinish(1);
            }
        }
    }
}
