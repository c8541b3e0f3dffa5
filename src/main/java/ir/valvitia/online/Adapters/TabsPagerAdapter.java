/*
 * Supplies the pages of a tabbed pager, each page a LatestNews fragment given a feed URL. One of
 * two modes is chosen by the constructor. A non-empty service code gives a single page built from
 * that code. The other constructor leaves the code empty and takes parallel lists of tab titles
 * and URLs, one page per entry. Both read the item count from default shared preferences, falling
 * back to "50", for the top parameter.
 */
package ir.valvitia.online.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.valvitia.online.Fragments.LatestNews;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> tabTitles = new ArrayList<String>();
    private ArrayList<String> tabUrls = new ArrayList<String>();
    private String mTitle;
    private SharedPreferences mSharedPrefer;
    private String mCount;
    /**
     * The empty string marks tab-list mode; getCount, getPageTitle and getItem all branch on it.
     */
    private String serviceCode = "";
    private String barColor = "#FFFFFF";

    public TabsPagerAdapter(Context context, FragmentManager fm, String title, String serviceCode) {
        super(fm);
        this.mTitle = title;
        this.mSharedPrefer = PreferenceManager.getDefaultSharedPreferences(context);
        this.mCount = mSharedPrefer.getString("itemCount", "50");
        this.serviceCode = serviceCode;
    }

    public TabsPagerAdapter(Context context, FragmentManager fm, ArrayList<String> tabTitles, ArrayList<String> tabUrls, String title, String barColor) {
        super(fm);
        this.tabTitles = tabTitles;
        this.tabUrls = tabUrls;

        this.mTitle = title;
        this.mSharedPrefer = PreferenceManager.getDefaultSharedPreferences(context);
        this.mCount = mSharedPrefer.getString("itemCount", "50");
        this.barColor = barColor;
    }

    @Override
    public int getCount() {
        // Service mode always reports one page; e.g. serviceCode "12" gives 1 while the lists stay
        // empty.
        return "".equals(serviceCode) ? tabTitles.size() : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "".equals(serviceCode) ? tabTitles.get(position) : mTitle;
    }

    @Override
    public Fragment getItem(int index) {
        Fragment f = null;
        switch (index) {
            case 0:
                // In service mode every index builds the same getLast URL from the code, the
                // stored count and nf 28.
                if (!"".equals(serviceCode))
                    f = new LatestNews("http://203.0.113.26/DoCommand.aspx?fn=getLast&Code="+serviceCode+"&top=" + mCount + "&nf=" + 28, mTitle);
                else
                    f = new LatestNews(tabUrls.get(index) + "&top=" + mCount + "&nf=" + 28, mTitle, tabTitles.get(index), barColor);
                break;

            // Index 1 in tab mode adds no top parameter, and it appends &nf=28 only when the URL
            // lacks it: "x?a=1" becomes "x?a=1&nf=28", while "x?a=1&nf=28" is used as is.
            case 1:
                if (!"".equals(serviceCode))
                    f = new LatestNews("http://203.0.113.26/DoCommand.aspx?fn=getLast&Code="+serviceCode+"&top=" + mCount + "&nf=" + 28, mTitle);
                else
                    if (tabUrls.get(index).contains("&nf=28"))
                        f = new LatestNews(tabUrls.get(index), mTitle, tabTitles.get(index), barColor);
                    else
                        f = new LatestNews(tabUrls.get(index) + "&nf=28", mTitle, tabTitles.get(index), barColor);

                break;
            default:
                if (!"".equals(serviceCode))
                    f = new LatestNews("http://203.0.113.26/DoCommand.aspx?fn=getLast&Code="+serviceCode+"&top=" + mCount + "&nf=" + 28, mTitle);
                else
                    f = new LatestNews(tabUrls.get(index) + "&top=" + mCount + "&nf=" + 28, mTitle, tabTitles.get(index), barColor);
                break;
        }
        return f;
    }
}
