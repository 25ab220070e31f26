/*
 * Builds the landscape trip page: the trip's name and a gallery difficulty icon, over a ViewPager
 * with one page per trip image. The trip comes from the application by the id in the fragment's
 * arguments. ImagePagerAdapter inflates each page when the pager asks for it. Each page starts its
 * own background image load and shows that image's text and credits. The pager removes pages it no
 * longer needs through destroyItem.
 */
package no.privotra.turapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.task.LoadImageAsyncTask;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.util.ResourceUtil;

/**
 * Facts tab of the trip page in landscape: a gallery of the trip's images, each with its text and
 * credits, under the trip's name and difficulty.
 */
public class TripPageLandscapeFragment extends TurAppBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_page_landscape, container, false);
		// Same lookup as the facts tab: the id under EXTRA_TRIP in the arguments, which gives 0 if
		// it is absent.
		Trip trip = getTurApp().getTrip(getArguments().getLong(TripActivity.EXTRA_TRIP));

		TextView nameTextView = (TextView) view.findViewById(R.id.fragment_trip_page_landscape_name_textview);
		nameTextView.setText(trip.name.toUpperCase());

		ImageView difficultyImageView = (ImageView) view.findViewById(R.id.fragment_trip_page_landscape_difficulty_imageview);
		// This gallery variant takes the whole trip, while the facts tab passes only
		// trip.difficulty to the simple variant.
		difficultyImageView.setImageResource(ResourceUtil.getGalleryDifficultyDrawableResourceId(trip));

		// Plain views as pages, since the support library in use has no nested fragments.
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_trip_page_landscape_viewpager);
		viewPager.setAdapter(new ImagePagerAdapter(inflater, trip.images()));

		return view;
	}

	/**
	 * An inner, non-static class, so instantiateItem can call the enclosing fragment's
	 * getTurApp().
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private List<TripImage> images;

		public ImagePagerAdapter(LayoutInflater inflater, List<TripImage> images) {
			this.inflater = inflater;
			this.images = images;
		}

		@Override
		public int getCount() {
			// One page per image. A trip with no images gives a pager with no pages.
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TripImage image = images.get(position);
			// Inflated with attachToRoot false and then added by hand below, so the page itself,
			// rather than the container, is the key that is returned.
			View page = inflater.inflate(R.layout.fragment_trip_page_landscape_image, container, false);

			ImageView imageView = (ImageView) page.findViewById(R.id.fragment_trip_page_landscape_image_imageview);
			LoadImageAsyncTask task = new LoadImageAsyncTask(getTurApp(), imageView, image.name, image.path);
			// Each call starts a new task. A page that is destroyed and later instantiated again
			// loads its image once more.
			task.execute();

			TextView textTextView = (TextView) page.findViewById(R.id.fragment_trip_page_landscape_image_text_textview);
			textTextView.setText(image.text);

			TextView creditsTextView = (TextView) page.findViewById(R.id.fragment_trip_page_landscape_image_credits_textview);
			creditsTextView.setText(image.credits);

			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view returned by instantiateItem, so removing it from the
			// container undoes that method.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison holds because instantiateItem returns the view itself as the
			// page's key.
			return view == object;
		}
	}
}
