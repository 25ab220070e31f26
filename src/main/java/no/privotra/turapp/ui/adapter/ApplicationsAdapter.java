/*
 * Binds a list of App objects to list rows, each showing the app's name in upper case and an icon
 * fetched from the app's image URL by a background task. A row view is inflated only when the list
 * hands back no recycled view. The icon's ImageView tag holds the task currently loading into it,
 * so a later bind of the same row can cancel that task before starting its own.
 */
package no.privotra.turapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.App;
import no.privotra.turapp.task.LoadImageFromUrlAsyncTask;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;

public class ApplicationsAdapter extends ArrayAdapter<App> {

	/**
	 * Handed to each image task; getContext() is used only to reach the layout inflater.
	 */
	private TurAppBaseActivity context;
	
	public ApplicationsAdapter(TurAppBaseActivity context, List<App> applications) {
		// The simple layout id given to the superclass is not used for rows, since getView
		// inflates its own layout.
		super(context, android.R.layout.simple_list_item_1, applications);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_application, null);
		} else {
			view = convertView;
		}

		App application = getItem(position);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.listitem_application_icon_imageview);
		// A new image task starts on every bind, recycled rows included; the row's earlier task is
		// cancelled, so its image does not land in the reused row.
		LoadImageFromUrlAsyncTask earlierTask = (LoadImageFromUrlAsyncTask) imageView.getTag();
		if (earlierTask != null) {
			earlierTask.cancel(true);
		}
		LoadImageFromUrlAsyncTask task = new LoadImageFromUrlAsyncTask(context, imageView, application.imageUrl);
		imageView.setTag(task);
		task.execute();

		TextView textView = (TextView) view.findViewById(R.id.listitem_application_name_textview);
		textView.setText(application.name.toUpperCase());

		return view;
	}

}
