/*
 * Feeds a list or grid of news-category rows from a list of NewsItems. getCount sizes the list
 * from it. getView inflates firstpage_row only when no view is recycled, caches the row's children
 * in a ViewHolder stored as the view tag, then fills the title and passes the item's image URL to
 * the ImageDownloader. The inflater, downloader and typeface are created once in the constructor
 * and shared by every row.
 */
package ir.valvitia.online.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.valvitia.online.R;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Utils.NewsItems;

import java.util.ArrayList;
import java.util.List;

public class FirstPageAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    private List<NewsItems> mCat = new ArrayList<>();
    private int[] mImages = new int[]{R.drawable.online,
            R.drawable.sport, R.drawable.click, R.drawable.nama,
            R.drawable.nava, R.drawable.sara, R.drawable.sima, R.drawable.ayam};
    private ImageDownloader mImageDL;
    private Typeface mFace;
    private float mWidth;
    private Context mContext;

    /**
     * Builds the shared helpers only for a non-null context; the list reference is kept as passed,
     * not copied.
     */
    public FirstPageAdapter(Context context, List<NewsItems> catList) {
        if (context != null) {
            mInflator = LayoutInflater.from(context);
            this.mCat = catList;
            mImageDL = new ImageDownloader(context);
            mFace = Typeface.createFromAsset(context.getAssets(), "font/valvitiaFont.ttf");
        }
    }

    @Override
    public int getCount() {
        // Row count follows the held list; if the context was null the list is never assigned, so
        // the field's initial empty list gives a count of 0.
        return mCat.size();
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
        // A null view means nothing to recycle, so the row is inflated and its children are looked
        // up once; the font is set here so recycled rows keep it.
        if (view == null) {
            view = mInflator.inflate(R.layout.firstpage_row, viewGroup, false);
            holder = new ViewHolder();
            holder.Image = (ImageView) view.findViewById(R.id.firstPageRowImage);
            holder.Text = (TextView) view.findViewById(R.id.firstPageRowText);
            holder.layout = (FrameLayout) view.findViewById(R.id.firstPageFrame);
            holder.Text.setTypeface(mFace);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The image URL is requested on every call, recycled row or not, so a reused row is asked
        // to show item i's image rather than relying on its earlier content.
        mImageDL.displayImage(holder.Image, mCat.get(i).getImageURL(), null);

        holder.Text.setText(mCat.get(i).getTitle());


        return view;
    }

    static class ViewHolder {
        ImageView Image;
        TextView Text;
        FrameLayout layout;
    }
}
