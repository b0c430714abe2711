/*
 * Callback interface with two no-argument hooks, onRefresh and onLoadMore.
 */
package com.example.psygarden.view;

public interface PullRefreshListener {
    void onRefresh();
    void onLoadMore();
}
