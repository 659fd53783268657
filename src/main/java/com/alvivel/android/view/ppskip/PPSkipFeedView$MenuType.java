package com.alvivel.android.view.ppskip;

/**
 * Empty interface with no members.
 */
interface PPSkipFeedView$MenuType {

}
