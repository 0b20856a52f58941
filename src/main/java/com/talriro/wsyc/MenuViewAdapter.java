/*
 * Pager adapter that builds one MenuViewFragment per page from the arrays in MainScreen.mMenuData,
 * handing each the analytics tracker and tracker id given at construction.
 */
package com.talriro.wsyc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.viewpagerlibrary.IconPagerAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talriro.wsycvo.MenuListVo;

public class MenuViewAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
   String tracker_id;	
   GoogleAnalyticsTracker tracker;
    public MenuViewAdapter(FragmentManager fm,GoogleAnalyticsTracker mtracker,String mtracker_id) {
        super(fm);
        tracker = mtracker;
        tracker_id =  mtracker_id;
    }

    @Override
    public int getCount() {
    	if(MainScreen.getInstance() != null)
    		if(MainScreen.mMenuData != null)
    			return MainScreen.mMenuData.size();
    		
    	return 0;
    }

    @Override
    public Fragment getItem(int position) {
        MenuListVo[] menuItems = MainScreen.mMenuData.get(position);
        return MenuViewFragment.newInstance(menuItems,tracker,tracker_id);
    }

	@Override
	public int getIconResId(int index) {		
		// Every page reports icon 0.
		return 0;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
