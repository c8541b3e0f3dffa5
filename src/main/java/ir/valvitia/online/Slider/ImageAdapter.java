/*
 * Supplies a grid with a fixed set of category drawables, one ImageView per entry of mThumbIds, in
 * array order. The count is the array length, and getView picks the drawable by position. getItem
 * and getItemId return no data, so position is the only key to an entry.
 */
package ir.valvitia.online.Slider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ir.valvitia.online.R;

public class ImageAdapter extends BaseAdapter {
	
    private Context mContext;

	/**
	 * The array order fixes what each cell shows: position 0 shows R.drawable.film and position
	 * 18, the last of the 19 entries, shows R.drawable.varzesh.
	 */
	private Integer[] mThumbIds = {
    		R.drawable.film,
    		R.drawable.karikator,
            R.drawable.ashpazi,
            R.drawable.music,
            R.drawable.khabar,
            R.drawable.radio,
            R.drawable.elm,
            R.drawable.sabkzendegi,
            R.drawable.eghtesad,
            R.drawable.salamat,
            R.drawable.defamoghaddas,
            R.drawable.sargarmi,
            R.drawable.safar,
            R.drawable.fanavari,
            R.drawable.tarikh,
            R.drawable.footbal,
            R.drawable.havades,
            R.drawable.jomalatnab,
            R.drawable.varzesh
        };

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams is the type a GridView expects on its children;
            // MATCH_PARENT on both axes fills the cell.
            imageView.setLayoutParams(new AbsListView.LayoutParams
            		(AbsListView.LayoutParams.MATCH_PARENT, 
            				AbsListView.LayoutParams.MATCH_PARENT));
            // CENTER draws the drawable at its own size with no scaling, cropping it if it is
            // larger than the cell.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // Recycled views come from this method, so they are ImageViews and the cast holds.
            imageView = (ImageView) convertView;
        }

        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
   
}
