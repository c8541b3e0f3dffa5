package ir.valvitia.online;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.valvitia.online.Slider.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppTest {

    @Test
    public void firstRunShowsLabelsGridDrawerAndSlider() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        assertEquals(19, ((GridView) page.findViewById(R.id.serviceList)).getAdapter().getCount());
        assertEquals(8, ((ListView) page.findViewById(R.id.left_drawer)).getAdapter().getCount());
        HorizontalListView slider = (HorizontalListView) page.findViewById(R.id.hlvCustomList);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(8, ((HorizontalListView) page.findViewById(R.id.latestCustomList)).getAdapter().getCount());
    }
}
