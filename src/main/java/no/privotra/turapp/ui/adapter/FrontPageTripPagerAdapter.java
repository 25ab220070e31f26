/*
 * Turns each row of a trips cursor into a FrontPageTripFragment page for a view pager, passing the
 * trip's id, name, image columns and its 1-based place among all rows. changeCursor swaps the
 * data. Because getItemPosition reports every page as gone, the pager rebuilds all pages from the
 * new cursor once it is told the data changed.
 */
package no.privotra.turapp.ui.adapter;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import no.privotra.turapp.ui.fragment.FrontPageTripFragment;

public class FrontPageTripPagerAdapter extends FragmentStatePagerAdapter {
	
	private Cursor cursor;
	
	public FrontPageTripPagerAdapter(FragmentManager fm, Cursor cursor) {
		super(fm);
		this.cursor = cursor;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		if (cursor == null) {
			return null;
		}
		cursor.moveToPosition(index);

		// The shown number is 1-based: index 0 of a 5-row cursor gives position 1 and lastPosition
		// 5.
		Integer position = index + 1;
		Integer lastPosition = cursor.getCount();
		
		Long tripId = cursor.getLong(cursor.getColumnIndex("TripId"));
		String tripName = cursor.getString(cursor.getColumnIndex("Name"));
		String imageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		String imagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
		fragment = FrontPageTripFragment.createInstance(tripId, tripName, position, lastPosition, imageName, imagePath);
		return fragment;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}
	
	@Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
	
	public void changeCursor(Cursor cursor) {
		this.cursor = cursor;
	}
}
