/*
 * Adds no behaviour to ViewPager; both constructors only delegate, the two-argument one being the
 * one XML inflation calls.
 */
package org.lorralix.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 放 RDPagerAdapter 页面的 ViewPager；同一父布局里的 HorBtnTabHost 会按它的页面生成页签。
 */
public class RDViewPager extends ViewPager {

	public RDViewPager(Context context) {
		super(context);
	}

	public RDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
