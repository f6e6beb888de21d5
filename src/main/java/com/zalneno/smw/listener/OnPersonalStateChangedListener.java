package com.zalneno.smw.listener;

/**
 * Told when the personal-info screen changes the user's state.
 */
public interface OnPersonalStateChangedListener {

	void onHeadChanged();

	void onLogout();

	void onRefreshContent();
}
