/*
 * Lets the user choose which entries of a named list are kept as a filtered selection. It loads
 * the full titles and URLs for mName and the saved selection from mName+"2" through DBHandler,
 * then adds a row with a label and a checkbox for each entry. Entries whose title matches a saved
 * one (ignoring case) start checked. The two maps keyed by entry index track the current checks,
 * and on back they replace the saved selection before the main screen is reopened.
 */
package ir.valvitia.online;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.valvitia.online.DB.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFiltering extends ActionBarActivity {

	private LinearLayout filterLL;
	private ListView mListView;
	private Typeface mFace;
	private List<String> mItems = new ArrayList<String>();
	private List<String> mUrls = new ArrayList<String>();
	private List<String> mFilteredItems = new ArrayList<String>();
	private List<String> mFilteredUrls = new ArrayList<String>();
	/**
	 * Both maps are keyed by the entry's index in mItems and always gain or lose the same key
	 * together.
	 */
	private HashMap<Integer,String> mNewOrderTitles = new HashMap<Integer,String>();
	private HashMap<Integer,String> mNewsOrderUrls = new HashMap<Integer,String>();
	private DBHandler DH;
	private String mName;
	private int mPosition;
	private CheckBox mCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicefiltering);
		
		Intent intent = getIntent();
		mName = intent.getStringExtra("Name");
		mPosition = intent.getIntExtra("Position", 0);
		
		filterLL = (LinearLayout)findViewById(R.id.filteringLL);
		mFace = Typeface.createFromAsset(getAssets(), "font/valvitiaFont.ttf");
		DH = new DBHandler(this);
		
		mItems=DH.getTitles(mName);
		mUrls=DH.getUrls(mName);
		mFilteredItems=DH.getTitles(mName+"2");
		mFilteredUrls=DH.getUrls(mName+"2");
		RelativeLayout.LayoutParams rlpara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Assumes mUrls lists the URL for each title at the same index as mItems.
		for (int i = 0; i < mItems.size(); i++) {
			TextView txt = new TextView(this);
			RelativeLayout rl = new RelativeLayout(this);
			rl.setLayoutParams(rlpara);
			txt.setLayoutParams(rlpara);			
			txt.setText(mItems.get(i));
			txt.setTypeface(mFace);
			CheckBox check = new CheckBox(this);
			// A title that is saved twice just puts the same key again, so the maps hold no
			// duplicates.
			for (int j=0; j<mFilteredItems.size(); j++)
			{
				if (mItems.get(i).equalsIgnoreCase(mFilteredItems.get(j)))
				{
					// Set before the listener is attached, so the listener does not fire here and
					// the maps are filled directly instead.
					check.setChecked(true);
					mNewOrderTitles.put(i, mItems.get(i));
					mNewsOrderUrls.put(i, mUrls.get(i));
				}
			}
			// the checkbox id is the item's index in mItems
			check.setId(i);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Uses the checkbox id as the index, so checking entry 3 puts mItems[3] and
					// mUrls[3] under key 3.
					if(isChecked)
					{
						mNewOrderTitles.put(buttonView.getId(), mItems.get(buttonView.getId()));
						mNewsOrderUrls.put(buttonView.getId(), mUrls.get(buttonView.getId()));
					}
					else
					{
						mNewOrderTitles.remove(buttonView.getId());
						mNewsOrderUrls.remove(buttonView.getId());
					}
				}
			});
			rl.addView(txt);
			rl.addView(check);
			filterLL.addView(rl);	
		}
	}
	
	@Override
	public void onBackPressed() {
		// The saved selection is cleared and then rewritten from the maps. If nothing is checked,
		// the table is simply left empty; rows are added in HashMap iteration order, not by index.
		DH.DeleteValues(mName+"2");
		for (Map.Entry<Integer, String> entry : mNewOrderTitles.entrySet()) {
		    DH.AddTitles(mName+"2", mName+"titles2", entry.getValue(),mName+"url2", mNewsOrderUrls.get(entry.getKey()));
		}
		// Does not call super.onBackPressed. It instead reopens the main activity with
		// FLAG_ACTIVITY_CLEAR_TOP, passing the list position back as "SiteCode".
		startActivity(new Intent(getApplicationContext(),ValviTiaMain.class).putExtra("SiteCode", mPosition).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

}
