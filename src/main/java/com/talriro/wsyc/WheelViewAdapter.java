package com.talriro.wsyc;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {

	/**
	 *  Gets items count
	 *  @return the count of displayable items
	 */
	int getItemsCount();
	
    /**
     * Get a View that displays the data at the specified position
     * in the data set. You can either create a View manually or
     * inflate it from an XML layout file.
     * @param index Index of an item in a parent wheel
     * @param convertView Recycled view from another location
     * @param parent Parent wheel
     * @return Item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets the view for an empty item
     * @param convertView Recycled view from another location
     * @param parent Parent wheel
     * @return Empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer The object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
