/*
 * Three callbacks: supply a header view, test an offset, receive state changes.
 */
package com.tb.starry.widget.refresh;

import android.view.View;

public interface RefreshableHelper {
    View onInitRefreshHeaderView();

    boolean onInitRefreshHeight(int offSet);

    void onRefreshStateChanged(View view, int newState);
}
