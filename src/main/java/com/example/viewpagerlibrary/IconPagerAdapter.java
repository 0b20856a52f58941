package com.example.viewpagerlibrary;

/**
 * A pager adapter whose pages may each have an icon.
 */
public interface IconPagerAdapter {

	int getIconResId(int index);
}
