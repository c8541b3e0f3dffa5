package ir.valvitia.online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import ir.valvitia.online.Adapters.TabsPagerAdapter;

/**
 * One service's latest news, opened from MainPage's grid with the serviceCode and serviceName
 * extras. TabsPagerAdapter's single-service mode gives the one page.
 */
public class ServicePage extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_page);
        Intent mIntent = getIntent();
        String serviceName = mIntent.getStringExtra("serviceName");
        getSupportActionBar().setTitle(serviceName);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new TabsPagerAdapter(this, getSupportFragmentManager(), serviceName,
                mIntent.getStringExtra("serviceCode")));
    }
}
