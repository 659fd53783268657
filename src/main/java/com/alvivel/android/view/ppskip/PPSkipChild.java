/*
 * What a page supplies to the bucket: position, neighbour feeds, activation, listener and shown
 * hook.
 */
package com.alvivel.android.view.ppskip;

public interface PPSkipChild {

	void setNeighbors(Object prev, Object next);

	void setActive(boolean active, boolean autoplay);
	
	void setAnimationListener(PPSkipAnimationListener listener);

	int getPosition();

	void onPageShown();
}
