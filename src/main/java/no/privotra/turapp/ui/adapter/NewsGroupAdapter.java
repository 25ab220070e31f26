/*
 * Lists article groups, one row per group: a date heading, then one inflated child view per
 * article. Each child shows the title in upper case and the description as plain text with image
 * tags removed. When the description holds a src attribute, the first such URL is loaded into the
 * child's image view by a background task.
 */
package no.privotra.turapp.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Article;
import no.privotra.turapp.domain.ArticleGroup;
import no.privotra.turapp.task.LoadImageFromUrlAsyncTask;

public class NewsGroupAdapter extends ArrayAdapter<ArticleGroup> {
	
	/**
	 * Uses the default date style of the default locale, and one instance serves every row of this
	 * adapter.
	 */
	private DateFormat dateFormat = SimpleDateFormat.getDateInstance();
	
	public NewsGroupAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched outside the branch because it also inflates each article child below, not only a
		// new row.
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.listitem_article_group, null);
		} else {
			view = convertView;
		}

		ArticleGroup articleGroup = getItem(position);
		
		TextView textView = (TextView) view.findViewById(R.id.listitem_article_group_textview);
		textView.setText(dateFormat.format(articleGroup.date));
		
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.listitem_article_group_linearlayout);
		// Children are rebuilt on every bind, so clearing first keeps a recycled row from showing
		// the previous group's articles.
		linearLayout.removeAllViews();
		
		for (int i = 0; i < articleGroup.articles.size(); i++) {
			Article article = articleGroup.articles.get(i);
			
			View articleView = inflater.inflate(R.layout.listitem_article, null);
			
			TextView titleTextView = (TextView) articleView.findViewById(R.id.listitem_article_title_textview);
			titleTextView.setText(Html.fromHtml(article.title.toUpperCase()));

			TextView contentTextView = (TextView) articleView.findViewById(R.id.listitem_article_content_textview);
			// Image tags are stripped before the HTML is converted so they add nothing to the
			// text; trim then drops leading and trailing whitespace.
			contentTextView.setText(Html.fromHtml(article.description.replaceAll("<img.+?>", ""))
					.toString().trim());

			// Load the first image referenced in the article description, if any
			Integer start = article.description.indexOf("src=\"") + "src=\"".length();
			// When src=" is absent, indexOf gives -1 and start is 4, and a match at index 0 gives
			// 5, so both skip the load. For `<img src="a">`, start is 10 and the closing quote is
			// at 11, giving the URL "a".
			if (start > "src=\"".length()) {
				Integer end = article.description.indexOf("\"", start.intValue());
				String imageUrl = article.description.substring(start.intValue(), end.intValue());

				ImageView imageView = (ImageView) articleView.findViewById(R.id.listitem_article_imageview);
				LoadImageFromUrlAsyncTask loadImageFromUrlAsyncTask = new LoadImageFromUrlAsyncTask(getContext(), imageView, imageUrl);
				loadImageFromUrlAsyncTask.execute();
			}
			linearLayout.addView(articleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
		return view;
	}

}
