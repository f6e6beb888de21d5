package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

/**
 * The header/footer a caller may set labels on (see PullToRefreshBase.getLoadingLayoutProxy).
 */
public interface ILoadingLayout {

    /**
     * Sets the second line of the loading layout, e.g. the time of the last refresh.
     */
    void setLastUpdatedLabel(CharSequence label);
}
