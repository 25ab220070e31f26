/*
 * A custom action bar that inflates its layout into itself, with a title, a left button, a right
 * button and a row of equal-width tabs with a striped divider. The left button either finishes the
 * activity or opens a slide-out menu. Its listeners must be stored with the setDefault methods
 * before setIsBackButtonEnabled runs, because that method attaches whichever listener is stored at
 * that moment. Tabs are addressed by their child position in the tab container, which addTab,
 * selectTab and removeTabs all share.
 */
package no.privotra.turapp.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.korovyansk.android.slideout.SlideoutActivity;
import com.negusoft.holoaccent.AccentHelper;
import com.negusoft.holoaccent.AccentPalette;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.activity.ColorUtils;
import no.privotra.turapp.ui.activity.MenuActivity;

public class MyActionBar extends LinearLayout {
	
	/**
	 * Stays null until its setter runs; attaching it while null leaves the image with no click
	 * listener.
	 */
	private OnClickListener backButtonOnClickListener;
	private OnClickListener menuButtonOnClickListener;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MyActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyActionBar(Context context) {
		super(context);
		init(context);
	}
	
	// widget logic
	public void setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.actionbar_title_textview);
		// Upper-casing uses the default locale, and a null title throws NullPointerException.
		textView.setText(title.toUpperCase());
	}
	
	public void setDefaultBackButtonOnClickListener(final Activity activity) {
		backButtonOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}
	
	public void setDefaultMenuButtonOnClickListener(final Activity activity) {
		menuButtonOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Converts 40 dp to pixels for the current screen, for example 80 px at density
				// 2.0. The result goes to SlideoutActivity.prepare along with the inner content
				// view id before the menu starts.
				final int menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
				SlideoutActivity.prepare(activity, R.id.inner_content, menuWidth);
				Intent i = new Intent(activity, MenuActivity.class);
				i.putExtra(MenuActivity.EXTRA_CANONICAL_CLASS_NAME, activity.getClass().getCanonicalName());
				activity.startActivity(i);
				// Zero for both animation resources turns off the activity transition.
				activity.overridePendingTransition(0, 0);
			}
		};
	}
	
	public void setIsBackButtonEnabled(Boolean isBackButtonEnabled) {
		ImageView imageView = (ImageView) findViewById(R.id.actionbar_imageview);
		
		// The Boolean is unboxed here, so null throws NullPointerException.
		if (isBackButtonEnabled) {
			imageView.setImageResource(R.drawable.topmenu_goback);
			imageView.setOnClickListener(backButtonOnClickListener);
		} else {
			imageView.setImageResource(R.drawable.topmenu_openmenu);
			imageView.setOnClickListener(menuButtonOnClickListener);
		}
	}

	public void setRightButton(Integer drawableResourceId, OnClickListener onClickListener) {
		ImageView imageView = (ImageView) findViewById(R.id.actionbar_imageview_2);
		imageView.setImageResource(drawableResourceId);
		imageView.setOnClickListener(onClickListener);
	}
	
	/**
	 * The index should equal the child position this tab gets, since selectTab matches the index
	 * against child positions.
	 */
	public void addTab(final Integer index, String title, final OnClickListener onClickListener) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout tabContainer = (LinearLayout) findViewById(R.id.actionbar_tab_container);
				
		// A new divider drawable is built and set on the container on every addTab call.
		Drawable d = new Drawable() {
			
			public Paint paint = new Paint();
			
			@Override
			public int getIntrinsicWidth() {
				return getResources().getDimensionPixelSize(R.dimen.tab_separator_width);
			}
			
			@Override
			public void draw(Canvas canvas) {
				Rect b = getBounds();
				
				RectF f = new RectF(b);
				// Draws four stripes, each starting a quarter further right and running to the
				// right edge, so later stripes paint over earlier ones. For a width of 8, the
				// stripes start at x 0, 2, 4 and 6. Their colours go from darker to lighter shades
				// of the accent colour.
				float quarter = f.width() / 4f;
				
				int baseColor = AccentHelper.getPalette(getContext()).accentColor;
				
				this.paint.setColor(ColorUtils.getDarkerColor(baseColor, 0.4f));
				canvas.drawRect(f, this.paint);
				f.left += quarter;
				this.paint.setColor(ColorUtils.getDarkerColor(baseColor, 0.8f));
				canvas.drawRect(f, this.paint);
				f.left += quarter;
				this.paint.setColor(ColorUtils.getLighterColor(baseColor, 0.4f));
				canvas.drawRect(f, this.paint);
				f.left += quarter;
				this.paint.setColor(ColorUtils.getLighterColor(baseColor, 0.6f));
				canvas.drawRect(f, this.paint);
				f.left += quarter;
				
			}
			
			@Override
			public void setColorFilter(ColorFilter cf) {
			}
			
			@Override
			public void setAlpha(int alpha) {
			}
			
			@Override
			public int getOpacity() {
				// Reports the divider as translucent to the drawing system.
				return PixelFormat.TRANSLUCENT;
			}
		};
		tabContainer.setDividerDrawable(d);
		
		View tab = layoutInflater.inflate(R.layout.actionbartab, null);
		TextView textView = (TextView) tab.findViewById(R.id.actionbartab_title_textview);
		textView.setText(title);

		// Zero width with weight 1 makes all tabs share the container width equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		tab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The highlight moves to this tab before the caller's listener runs.
				selectTab(index);
				onClickListener.onClick(v);
			}
		});
		tabContainer.addView(tab, layoutParams);
	}
	
	public void selectTab(Integer index) {
		LinearLayout tabContainer = (LinearLayout) findViewById(R.id.actionbar_tab_container);
		
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View view = tabContainer.getChildAt(i);
			
			AccentPalette palette = AccentHelper.getPalette(getContext());
			// The selected tab gets a top-to-bottom gradient from the accent colour to its dark
			// variant; every other tab gets the flat accent colour.
			if (i == index) {
				int colors[] = { palette.accentColor, palette.accentColorDark };
				GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				view.setBackgroundDrawable(gradientDrawable);
			} else {
				view.setBackgroundColor(palette.accentColor);
			}
		}
	}
	
	public void removeTabs() {
		LinearLayout tabContainer = (LinearLayout) findViewById(R.id.actionbar_tab_container);
		// After clearing, new tabs start again at position 0.
		tabContainer.removeAllViews();
	}
	
	public void hide() {
		this.setVisibility(View.GONE);
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	// general logic
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Using this view as the root attaches the inflated children to it, which lets the later
		// findViewById calls find them.
		layoutInflater.inflate(R.layout.actionbar, this);
	}

}
