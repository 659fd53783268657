/*
 * Carries no data. PopMenu only passes it along as the item value given to its click listener.
 */
package com.alvivel.android.pop;

public class PopMenuParam {

}
