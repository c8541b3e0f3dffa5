/*
 * Shows a list of news entries, each row filled from one NewsItems with a title, a time and an
 * image. getView inflates news_list_row only when no recycled view is supplied. It caches the
 * three child views in a ViewHolder stored as the view tag and applies the shared font to both
 * text views. The title text depends on the item's type.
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
import ir.valvitia.online.Utils.NewsItems;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    private List<NewsItems> items;
    private ImageDownloader mImageDL;
    private Typeface mTypeFace;
    private Context mContext;

    /**
     * The inflater, downloader and typeface exist only for a non-null context, while the context
     * and list are stored either way; the list reference is kept, not copied.
     */
    public NewsListAdapter(Context context, List<NewsItems> items) {
        if (context != null) {
            mInflator = LayoutInflater.from(context);
            mImageDL = new ImageDownloader(context);
            mTypeFace = Typeface.createFromAsset(context.getAssets(), "font/valvitiaFont.ttf");
        }
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
            view = mInflator.inflate(R.layout.news_list_row, viewGroup, false);
            holder = new ViewHolder();
            holder.Title = (TextView) view.findViewById(R.id.newsListTitle);
            holder.Image = (ImageView) view.findViewById(R.id.newsListImage);
            holder.Time = (TextView) view.findViewById(R.id.newsListTime);
            holder.Title.setTypeface(mTypeFace);
            holder.Time.setTypeface(mTypeFace);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Non-audio items show just the title; audio items append " - " and the lid value unless
        // it equals the empty string, e.g. title "A" with lid "B" becomes "A - B", while lid ""
        // leaves "A". getType() must return non-null here, or equals throws.
        if(!items.get(i).getType().equals("audio"))
            holder.Title.setText(items.get(i).getTitle());
        else
            if("".equals(items.get(i).getLid()))
                holder.Title.setText(items.get(i).getTitle());
            else
                holder.Title.setText(items.get(i).getTitle()+" - "+items.get(i).getLid());


        // Time and image are rebound on every call so a recycled row gets item i's values instead
        // of the previous row's.
        holder.Time.setText(items.get(i).getTime());
        mImageDL.displayImage(holder.Image, items.get(i).getImageURL(), null);
        return view;
    }

    static class ViewHolder {
        TextView Title;
        ImageView Image;
        TextView Time;
    }
}
