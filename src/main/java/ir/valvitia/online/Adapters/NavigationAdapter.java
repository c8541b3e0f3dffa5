/*
 * Supplies navigation-list rows from two fixed labels: each row inflates navigation_row once,
 * keeps its TextView in a Holder stored as the view tag, and shows the label at its position.
 */
package ir.valvitia.online.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.valvitia.online.R;

public class NavigationAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Both the row count and the row text come from this array, so adding an entry adds a row.
     */
    private String[] navTexts = new String[]{"فیلترینگ",
            "تنظیمات"};
    private Context context;
    private Typeface face;

    public NavigationAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        face = Typeface.createFromAsset(this.context.getAssets(), "font/valvitiaFont.ttf");
    }

    @Override
    public int getCount() {
        return navTexts.length;
    }

    @Override
    public Object getItem(int i) {
        // The position itself serves as both the item and its id.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.navigation_row, viewGroup, false);
            holder = new Holder();
            holder.navText = (TextView) view.findViewById(R.id.navText);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // The label is set on every call because a recycled view still holds an earlier row's
        // text.
        holder.navText.setText(navTexts[i]);

        return view;
    }

    static class Holder {
        TextView navText;
    }
}
