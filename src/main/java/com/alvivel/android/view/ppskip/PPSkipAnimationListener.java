/*
 * Receives a paged child's switch events: requested, started, page shown, page dismissed.
 */
package com.alvivel.android.view.ppskip;

public interface PPSkipAnimationListener {

	void onSwitchRequested(PPSkipChild from, int position, boolean up);

	void onDismissed(PPSkipChild from, int position);

	void onShown(PPSkipChild from, int position);

	void onSwitchStarted(PPSkipChild fromChild, int fromPosition, boolean isUp);
}
