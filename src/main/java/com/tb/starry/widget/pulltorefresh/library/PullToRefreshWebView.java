/*
 * Wraps a WebView in the pull-to-refresh frame. A pull reloads the current page, the page's
 * progress reaching 100 closes the refresh header, and a pull may start only while the page is
 * scrolled to its top.
 */
package com.tb.starry.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 下拉刷新的 WebView: 下拉重新加载页面, 加载完成后收起刷新头.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a pull reloads whatever page the view shows without any setup
        // by the caller.
        setOnRefreshListener(new OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                refreshView.getRefreshableView().reload();
            }
        });
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        // The wrapper keeps the id from the layout.
        webView.setId(View.NO_ID);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Fires for any load that reaches 100, the first load included, and not only for
                // loads started by a pull.
                if (newProgress == 100) {
                    onRefreshComplete();
                }
            }
        });
        return webView;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }
}
