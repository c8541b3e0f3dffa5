package ir.valvitia.online.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen-wide helpers shared by the activities.
 */
public class AppLogic {

    /**
     * Puts the app's font on every TextView (buttons and edit fields included) inside layout.
     */
    public void changeFonts(Context context, ViewGroup layout) {
        changeFonts(layout, Typeface.createFromAsset(context.getAssets(), "font/valvitiaFont.ttf"));
    }

    private void changeFonts(ViewGroup layout, Typeface face) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTypeface(face);
            else if (child instanceof ViewGroup)
                changeFonts((ViewGroup) child, face);
        }
    }
}
