/*
 * Shows one row per site, each listing the first five news titles at most from that site's list,
 * over a logo picked by row position. Tapping a title calls showNews, which opens the audio, video
 * or article screen depending on the item's type. It passes the item's id, title, link and header
 * as intent extras. Rows are recycled through a Holder kept in the view tag, so every bound field
 * is set again on each bind.
 */
package ir.valvitia.online.Slider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.valvitia.online.Audio;
import ir.valvitia.online.Model.News;
import ir.valvitia.online.NewsDetail;
import ir.valvitia.online.R;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Video;

import java.util.ArrayList;

public class LastNewsDataAdapter extends ArrayAdapter<LastNewsData> {

	private LayoutInflater mInflater;
	private Typeface mFace;
	private int pos=0;

	/**
	 * The layout given to the superclass is used only by ArrayAdapter's own getView; the override
	 * below inflates slider_item_last itself.
	 */
	public LastNewsDataAdapter(Context context, ArrayList<LastNewsData> items) {
		super(context, R.layout.slider_item, items);
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mFace = Typeface.createFromAsset(context.getAssets(),
				"font/valvitiaFont.ttf");
	}

	private ImageDownloader mImageDL;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding is caught and logged under the tag "Mr", and convertView is
		// returned as it stands; if inflation itself threw, that is null.
		try {
			mImageDL = new ImageDownloader(getContext());
			pos = position;
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.slider_item_last,
						parent, false);
				holder = new Holder();
				holder.newsTitle1 = (TextView) convertView
						.findViewById(R.id.newsTitle1);
				holder.newsTitle2 = (TextView) convertView
						.findViewById(R.id.newsTitle2);
				holder.newsTitle3 = (TextView) convertView
						.findViewById(R.id.newsTitle3);
				holder.newsTitle4 = (TextView) convertView
						.findViewById(R.id.newsTitle4);
				holder.newsTitle5 = (TextView) convertView
						.findViewById(R.id.newsTitle5);
				holder.newsImage = (ImageView) convertView
						.findViewById(R.id.slide_image);
				// setAlpha(int) takes 0 to 255, so 90 draws the logo at about 35% opacity; it is
				// set again after every bind.
				holder.newsImage.setAlpha(90);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The font is applied on every bind, for new and recycled rows alike.
			holder.newsTitle1.setTypeface(mFace);
			holder.newsTitle2.setTypeface(mFace);
			holder.newsTitle3.setTypeface(mFace);
			holder.newsTitle4.setTypeface(mFace);
			holder.newsTitle5.setTypeface(mFace);

			// Only title slots with a matching list entry are set here. Slots past the list size
			// are emptied below, so a recycled row keeps no other site's titles.
			if (getItem(position).getNewsList().size() >= 1) {
				holder.newsTitle1.setText(getItem(position).getNewsList()
						.get(0).getTitle());
			}
			if (getItem(position).getNewsList().size() >= 2) {
				holder.newsTitle2.setText(getItem(position).getNewsList()
						.get(1).getTitle());
			}
			if (getItem(position).getNewsList().size() >= 3) {
				holder.newsTitle3.setText(getItem(position).getNewsList()
						.get(2).getTitle());
			}
			if (getItem(position).getNewsList().size() >= 4) {
				holder.newsTitle4.setText(getItem(position).getNewsList()
						.get(3).getTitle());
			}
			if (getItem(position).getNewsList().size() >= 5) {
				holder.newsTitle5.setText(getItem(position).getNewsList()
						.get(4).getTitle());
			}
			// A tap on a title opens that item; a tap elsewhere on the row is the list's item click.
			TextView[] titles = {holder.newsTitle1, holder.newsTitle2, holder.newsTitle3,
					holder.newsTitle4, holder.newsTitle5};
			for (int i = 0; i < titles.length; i++) {
				// Example: a site with 3 items fills slots 0 to 2 above, and this loop clears
				// slots 3 and 4 and removes their listeners.
				if (i >= getItem(position).getNewsList().size()) {
					titles[i].setText("");
					titles[i].setOnClickListener(null);
					titles[i].setClickable(false);
					continue;
				}
				// Declared final so the anonymous listener can capture it; each slot's listener
				// keeps its own item.
				final News news = getItem(position).getNewsList().get(i);
				titles[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showNews(news);
					}
				});
			}

			// The logo depends only on the row position, not on the site name stored in the data.
			holder.newsImage.setImageResource(getSiteView(position));
			holder.newsImage.setAlpha(90);
		} catch (Exception ex) {
			Log.d("Mr", String.valueOf(ex.getMessage()));
		}
		return convertView;
	}

	private static class Holder {
		public TextView newsTitle1;
		public TextView newsTitle2;
		public TextView newsTitle3;
		public TextView newsTitle4;
		public TextView newsTitle5;
		public ListView list;
		public ImageView newsImage;
	}

	/**
	 * Maps row positions 0 to 7 to one logo each; any other position, 8 or more, falls back to the
	 * same logo as position 0.
	 */
	private int getSiteView(int position) {
		int siteId;

		switch (position) {
		case 0:
			siteId = R.drawable.logo_online;
			break;
		case 1:
			siteId = R.drawable.logo_sport;
			break;
		case 2:
			siteId = R.drawable.logo_click;
			break;
		case 3:
			siteId = R.drawable.logo_nama;
			break;
		case 4:
			siteId = R.drawable.logo_nava;
			break;
		case 5:
			siteId = R.drawable.logo_sara;
			break;
		case 6:
			siteId = R.drawable.logo_sima;
			break;
		case 7:
			siteId = R.drawable.logo_ayam;
			break;
		default:
			siteId = R.drawable.logo_online;
		}
		return siteId;

	}
	
	/**
	 * Media items, types 7, 8 and 22, go to Audio when getType says "audio" (types 7 and 22) and
	 * to Video otherwise, so type 8 opens Video. Every other type opens NewsDetail. The item id is
	 * sent both as UrlLink and as newsID.
	 */
	private void showNews (News news) {
		if (news.isMedia()) {
			// Only the media branch catches failures to start a screen, logging them under the tag
			// "Mr".
			try {
				if (news.getType().equals("audio"))
					getContext().startActivity(
							new Intent(
									getContext(),
									Audio.class)
									.putExtra(
											"UrlLink",
											news.getID())
									.putExtra(
											"Title",
											news.getTitle())
									.putExtra( "Lid",
											news.getLid())
									.putExtra("serviceTitle",
											"\u067e\u0631\u0628\u0627\u0632\u062f\u06cc\u062f\u0647\u0627")
									.putExtra("barColor",
											"#4c4c4c")
									.putExtra("Header",
											news.getTitle())
									.putExtra(
											"newsID",
											news.getID())
									.putExtra(
											"shareURL",
											news.getLink())
									.putExtra("newsType",
											news.getType()));
				else
					getContext()
							.startActivity(
									new Intent(
											getContext(),
											Video.class)
											.putExtra(
													"UrlLink",
													news.getID())
											.putExtra(
													"Title",
													news.getTitle())
											.putExtra( "Lid",
													news.getLid())
											.putExtra(
													"serviceTitle",
													"\u067e\u0631\u0628\u0627\u0632\u062f\u06cc\u062f \u0647\u0627")
											.putExtra(
													"barColor",
													"#4c4c4c")
											.putExtra(
													"Header",
													news.getTitle())
											.putExtra(
													"newsID",
													news.getID())
											.putExtra(
													"shareURL",
													news.getLink())
											.putExtra(
													"newsType",
													news.getType()));

			} catch (Exception ex) {
				Log.d("Mr", ex.getMessage());
			}
		} else {
			// The article screen gets no Lid or newsType extra, unlike the two media screens.
			getContext()
					.startActivity(
							new Intent(getContext(),
									NewsDetail.class)
									.putExtra(
											"UrlLink",
											news.getID())
									.putExtra("Title",
											news.getTitle())
									.putExtra("serviceTitle",
											"\u067e\u0631 \u0628\u0627\u0632\u062f\u06cc\u062f \u0647\u0627")
									.putExtra("barColor",
											"#4c4c4c")
									.putExtra("newsID",
											news.getID())
									.putExtra("Header",
											news.getTitle())
									.putExtra("shareURL",
											news.getLink()));
		}
		
	}

}
