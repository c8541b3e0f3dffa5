/*
 * Lists a fixed set of eight sites, each row pairing a drawable from mImages with the label at the
 * same index in mTexts. getView inflates site_navigation_row only for new views and keeps the
 * image and text views in a ViewHolder stored as the view tag. The shared font is set once per
 * inflated row. Recycled rows are rebound to their position on each call.
 */
package ir.valvitia.online.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.valvitia.online.R;
import ir.valvitia.online.Utils.ImageDownloader;

public class SiteListAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    /**
     * The row count is this array's length, and getView indexes mTexts with the same position, so
     * both arrays must stay the same length and in matching order.
     */
    private int[] mImages = new int[]{R.drawable.online,
            R.drawable.sport, R.drawable.click, R.drawable.nama,
            R.drawable.nava, R.drawable.sara, R.drawable.sima, R.drawable.ayam};
    private ImageDownloader mImageDL;
    private Typeface mFace;

    private Context mContext;

    private String[] mTexts = new String[]{"جام جم آنلاین",
            "جام جم ورزشی", "کلیک", "جام جم نما",
            "جام جم نوا", "جام جم سرا", "جام جم سیما", "جام جم ایام"};

    public SiteListAdapter(Context context) {
        if (context != null) {
            mInflator = LayoutInflater.from(context);
            mImageDL = new ImageDownloader(context);
            mFace = Typeface.createFromAsset(context.getAssets(), "font/valvitiaFont.ttf");
        }
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflator.inflate(R.layout.site_navigation_row, viewGroup, false);
            holder = new ViewHolder();
            holder.Image = (ImageView) view.findViewById(R.id.siteImage);
            holder.Text = (TextView) view.findViewById(R.id.siteText);
            holder.Text.setTypeface(mFace);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The drawable is set as the view's background rather than its image content, and, like
        // the text, it is set on every call so recycled rows show position i.
        holder.Image.setBackgroundResource(mImages[i]);

        holder.Text.setText(mTexts[i]);


        return view;
    }

    static class ViewHolder {
        ImageView Image;
        TextView Text;
    }
}
