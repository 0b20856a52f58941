package com.example.viewpagerlibrary;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a pager is showing.
 */
public interface PageIndicator {

	void setViewPager(ViewPager view);
}
