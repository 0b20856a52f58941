/*
 * Pages a list of PartnerImage entries, given at construction, as SliderImageViewPartnerFragment
 * pages. A null list gives zero pages. The list is held by reference, so the pager sees it as it
 * stands each time it asks.
 */
package com.talriro.wsyc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.viewpagerlibrary.IconPagerAdapter;
import com.talriro.wsycvo.PartnerImage;

import java.util.ArrayList;

public class SliderImageViewPartnerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private ArrayList<PartnerImage> partnerImage;
	
        public SliderImageViewPartnerAdapter(FragmentManager fragmentManager, ArrayList<PartnerImage> partnerImage) {
            super(fragmentManager);
            this.partnerImage = partnerImage;
        }

        @Override
        public int getCount() {
    	
    		
            return partnerImage != null ? partnerImage.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
        	
            // A new fragment is made for each position the pager requests.
            return SliderImageViewPartnerFragment.newInstance(partnerImage.get(position));
        }

		@Override
		public int getIconResId(int index) {
			// Returns no icon for any page.
			return 0;
		}
    
}
