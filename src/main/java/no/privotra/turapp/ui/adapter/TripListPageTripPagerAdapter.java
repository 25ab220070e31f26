/*
 * Supplies a view pager with one TripListPageLandscapeFragmentTripFragment per row of a trips
 * cursor. Each page reads the trip's id, name, image, maximum height, hour range, difficulty and
 * four season flags from named columns at that row. A null cursor gives zero pages. The cursor is
 * fixed for the adapter's lifetime.
 */
package no.privotra.turapp.ui.adapter;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import no.privotra.turapp.ui.fragment.TripListPageLandscapeFragmentTripFragment;

public class TripListPageTripPagerAdapter extends FragmentStatePagerAdapter {
	
	private Cursor cursor;
	
	public TripListPageTripPagerAdapter(FragmentManager fm, Cursor cursor) {
		super(fm);
		this.cursor = cursor;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		if (cursor == null) {
			return null;
		}
		// The cursor is shared across calls, so every read below depends on this move to the
		// requested index happening first.
		cursor.moveToPosition(index);

		// The season columns hold integers, and only the value 1 is taken as true; 0 or any other
		// number gives false.
		fragment = TripListPageLandscapeFragmentTripFragment.createInstance(
				cursor.getLong(cursor.getColumnIndex("TripId")), 
				cursor.getString(cursor.getColumnIndex("Name")),
				cursor.getString(cursor.getColumnIndex("ImageName")),
				cursor.getString(cursor.getColumnIndex("ImagePath")),
				cursor.getInt(cursor.getColumnIndex("MaximumHeight")),
				cursor.getDouble(cursor.getColumnIndex("HoursFrom")),
				cursor.getDouble(cursor.getColumnIndex("HoursTo")),
				cursor.getInt(cursor.getColumnIndex("Difficulty")),
				cursor.getInt(cursor.getColumnIndex("IsSummerSeason")) == 1,
				cursor.getInt(cursor.getColumnIndex("IsWinterSeason")) == 1,
				cursor.getInt(cursor.getColumnIndex("IsSpringSeason")) == 1,
				cursor.getInt(cursor.getColumnIndex("IsAutumnSeason")) == 1);
		
		return fragment;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}
}
