/*
 * Supplies the main screen's image slider with one SliderImageViewFragment per entry of
 * MainScreen.sliderImage. The count is 0 until MainScreen exists and its list is set, and getItem
 * reads the same static list by position.
 */
package com.talriro.wsyc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.viewpagerlibrary.IconPagerAdapter;
import com.talriro.wsycvo.ImageVO;

public class SliderImageViewAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

		
        public SliderImageViewAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
    	
    		
            return (MainScreen.getInstance() != null && MainScreen.sliderImage != null) ? MainScreen.sliderImage.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
        	ImageVO slide =  MainScreen.sliderImage.get(position);
            return SliderImageViewFragment.newInstance(slide);
        }

		@Override
		public int getIconResId(int index) {
			// Returns no icon for any page.
			return 0;
		}
    
}
