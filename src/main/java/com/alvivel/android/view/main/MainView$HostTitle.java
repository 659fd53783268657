package com.alvivel.android.view.main;

/**
 * MainView compares these ordinals with currentTab and passes them to setCheckedTab, so reordering
 * changes which page each tab opens.
 */
public enum MainView$HostTitle {
    HT_HOME, HT_DISCOVER, HT_MTN, HT_MINE

}
