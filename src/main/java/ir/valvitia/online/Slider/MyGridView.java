/*
 * A GridView that, when its height is wrap_content, measures its height against a very large
 * AT_MOST limit. This lets it grow tall enough to lay out every row instead of scrolling them
 * itself. With any other height setting, the parent's height spec is passed through unchanged.
 */
package ir.valvitia.online.Slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // with wrap_content height, measure all rows so the grid is not scrollable on its own
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
    	int specHeight;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
        	// The shift right by 2 keeps the size within the 30 bits a MeasureSpec holds for size,
        	// because its top 2 bits store the mode.
        	specHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            specHeight = hSpec;
        }

        super.onMeasure(wSpec, specHeight);
    }

   
    
}
