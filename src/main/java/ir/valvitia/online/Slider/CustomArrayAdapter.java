/*
 * Binds a list of CustomData items to slider rows. Each row shows a title in a font loaded from
 * the app's assets, and an image fetched by its URL through ImageDownloader. Rows are recycled
 * through a Holder stored as the view's tag, so child views are looked up only when a row is first
 * inflated.
 */
package ir.valvitia.online.Slider;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.valvitia.online.R;
import ir.valvitia.online.Utils.ImageDownloader;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<CustomData> {
	
	private LayoutInflater mInflater;
	private Typeface mFace;
	
	public CustomArrayAdapter(Context context, ArrayList<CustomData> items) {
		super(context, R.layout.slider_item, items);
		mInflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once per adapter and shared by every row it builds.
		mFace = Typeface.createFromAsset(context.getAssets(), "font/valvitiaFont.ttf");
	}
	
	private ImageDownloader mImageDL;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mImageDL = new ImageDownloader(getContext());
		
		Holder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.slider_item, parent, false);
			
			holder = new Holder();
			holder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.newsTitle.setTypeface(mFace);
			holder.newsImage = (ImageView) convertView.findViewById(R.id.newsImage);
			
			// The tag carries the Holder, so a recycled row reuses its looked-up views instead of
			// searching for them again.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
	
		holder.newsTitle.setTypeface(mFace);
		holder.newsTitle.setText(getItem(position).getNewsTitle());
		// Alpha runs from 0 to 255, so 98 leaves the title background about 38% opaque.
		holder.newsTitle.getBackground().setAlpha(98);
		// A fixed placeholder is set first, so a recycled row does not keep the previous item's
		// picture while the new one loads.
		holder.newsImage.setImageResource(R.drawable.sima);
		
		mImageDL.displayImage(holder.newsImage, getItem(position).getNewsImage(), null);
		
		return convertView;
	}
		

	private static class Holder {
		public TextView newsTitle;
		public ImageView newsImage;
	}
}
