/*
 * Lets the user tick saved weather areas and remove them. onResume reloads the stored areas into
 * mCityListArray, leaving out the current-location entry, and refreshes the adapter that wraps
 * that same list. It then rebuilds mCheckedMap so it holds exactly one flag per loaded location
 * code, keeping earlier flags for codes that still exist. Check-all, uncheck-all and row toggles
 * only edit mCheckedMap, then repaint the visible checkboxes and the action-bar count. The delete
 * tab or menu item removes checked entries from the list and the provider, broadcasts the removed
 * codes and closes the screen; an empty list or a mode-change broadcast also closes it.
 */
package com.almero.weather.app;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.provider.HelperProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as its own click listener so that the bottom delete tab is routed to onReceiveDeleteOk.
 */
public class WeatherAreaListDelete extends ListActivity implements View.OnClickListener
{

    private WeatherAreaListAdapter mAreaAdapter;
    private HelperProvider mHelper;
    private Menu mMenu = null;
    private ArrayList<WeatherDataFeed> mCityListArray = null;
    private ListView mList;
    /**
     * True only between onResume and onPause; passed to every toast call made by the delete flow.
     */
    private boolean mRunState = false;
    /**
     * Maps location code to checked state; after onReceiveDelete it has one key per entry in
     * mCityListArray, and every value is non-null because the counting code unboxes it.
     */
    private HashMap<String, Boolean> mCheckedMap = new HashMap<String, Boolean>();
    /**
     * Codes removed by the last delete, reused for both the provider delete and the broadcast.
     */
    private ArrayList<String> mDeletedAreaArray = new ArrayList<String>();
    private ActionBarNTabContainerControl mActionBarNTabContainerCtrl;
    private ContextThemeWrapper pContext;
    
    LinearLayout mTabContainerPort;
    LinearLayout mDelTab;
    ImageView mDelImg;
    TextView  mDelTxt;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_delete_list);
        // Created before initView, which calls into this controller to set up the action bar and
        // tab container.
        mActionBarNTabContainerCtrl = new ActionBarNTabContainerControl(this);
        mHelper = HelperProvider.getInstance(this);
        
        mList = getListView();

        initView(savedInstanceState);
        
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(true);

        LOG.d(this, "width  = " + getResources().getConfiguration().screenWidthDp);
        LOG.d(this, "height  = " + getResources().getConfiguration().screenHeightDp);
    }

    public void initView(Bundle savedInstanceState) {
        mTabContainerPort = (LinearLayout) findViewById(R.id.deletebtnlayout);
        mDelTab = (LinearLayout)  findViewById(R.id.deletetab);
        mDelImg = (ImageView) findViewById(R.id.deleteimg);
        mDelTxt = (TextView)  findViewById(R.id.deletetext);
        // These tab views are enabled or dimmed later by updateCheckedAreaCount according to the
        // checked count.
        mDelTab.setOnClickListener(this);


        if (mActionBarNTabContainerCtrl != null) {
            mActionBarNTabContainerCtrl.initActionBarListDelete();
            mActionBarNTabContainerCtrl.initTabContainer(mTabContainerPort);
        }

    }

    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs on every menu preparation, rebuilding the custom action bar and re-attaching the
        // check-all listener.
        setActionBar();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case android.R.id.home :
              onBackPressed();
              break;
        // The menu delete item takes the same path as the bottom delete tab.
        case R.id.menu_delete:
              onReceiveDeleteOk();
              break;
            default:
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onPause()
    {
        mRunState = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        mRunState = true;
        super.onResume();

        // Order matters: the list is reloaded first, the adapter then shows it, onReceiveDelete
        // rebuilds the checked map against the new list and repaints, and checkListEmpty closes
        // the screen if nothing is left.
        loadFavorCityList();
        updateWeatherList();
        onReceiveDelete();
        checkListEmpty();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        registerReceiver(false);
    }

    /**
     * Clears the existing list in place instead of replacing it, because the adapter keeps a
     * reference to this same ArrayList and only gets notifyDataSetChanged afterwards.
     */
    private void loadFavorCityList() {
        if (mCityListArray != null) {
            mCityListArray.clear();
        } else {
            mCityListArray = new ArrayList<WeatherDataFeed>();
        }

        Cursor cursor = WeatherUtil.getWeatherListCursor(this);
        if (cursor != null && cursor.moveToFirst()) {
            do{
                WeatherDataFeed feed = mHelper.loadDetailedWeatherFromProvider(cursor);
                if(feed != null) {
                    // The current-location entry is skipped, so it can never be offered for
                    // deletion here.
                    if(!"cityId:current_location".equals(feed.getLocationCode())) {
                        mCityListArray.add(feed);
                    }
                }
            }while(cursor.moveToNext());
        }

        // Closed even when moveToFirst fails, as happens for an empty result.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Requires loadFavorCityList to have run first, since mCityListArray is null until then.
     */
    private void checkListEmpty() {
        if(mCityListArray.size() == 0) {
            LOG.d(this, "checkListEmpty - list size 0");
            finish();
        }
    }
    
    /**
     * Counts map values that are true; for example {A:true, B:false, C:true} gives 2.
     */
    private int getDeleteCheckedCount() {
        Set<String> keys = mCheckedMap.keySet();
        int nCount = 0;
        
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            if (mCheckedMap.get(key))
                nCount++;
        }
        return nCount;
    }
    /**
     * Writes the label and checked count into the action-bar custom view, ticks the total checkbox
     * only when every area is checked, and enables the delete tab at full opacity only when at least
     * one area is checked.
     */
    private void updateCheckedAreaCount() {

        int count = getDeleteCheckedCount();
        
        View customView= getActionBar(). getCustomView();
        
        if( customView != null ) {
        ((TextView)customView.findViewById(R.id.delete_name)).setText(this.getResources().getString(R.string.delete));
        ((TextView)customView.findViewById(R.id.delete_count_text)).setText(String.valueOf(count));
        
            if( mCityListArray != null ){
                // With 3 areas and 3 checked, the total box is ticked; with 1 of 3 checked it is
                // cleared.
                ((CheckBox)customView.findViewById(R.id.total_checkbox_area)).setChecked(count == mCityListArray.size());
            }else {
                ((CheckBox)customView.findViewById(R.id.total_checkbox_area)).setChecked(false);
                
            }
        }
        // Sets the list height to the listview_delete_height dimension in pixels, with a layout
        // weight of screenHeightDp minus 54.
        mList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.listview_delete_height),this.getResources().getConfiguration().screenHeightDp - 54));

        // At zero checked, the delete tab is disabled and its icon drawn at 0.20 alpha, so delete
        // cannot start from the tab with nothing selected.
        if (count == 0) {
            ((CheckBox)customView.findViewById(R.id.total_checkbox_area)).setChecked(false);
                mDelTab.setEnabled(false);
                mDelImg.setAlpha(0.20f);
                mDelTxt.setTextColor(this.getResources().getColor(R.color.tab_del_text_uncheck_normal));
        }
        else 
        {
            mDelTab.setEnabled(true);
            mDelImg.setAlpha(1.0f);
            mDelTxt.setTextColor(this.getResources().getColor(R.color.tab_del_text_check_normal));
        }
         
        
    }

    /**
     * Only visible rows exist as ListView children, so the child index is pos - first; for
     * example, with first = 4, position 6 is child 2. Rows scrolled off screen get their state
     * from getView when they are rebound.
     */
    private void updateAllCheckedArea() {
        int first = mList.getFirstVisiblePosition();
        int last = mList.getLastVisiblePosition();

        WeatherDataFeed feed = null;
        View rowOtherView  = null;
        for(int pos = first;pos <= last;pos++) {
            rowOtherView = (View)mList.getChildAt(pos - first);
            feed = (WeatherDataFeed) mList.getItemAtPosition(pos);
            if(feed == null || feed.getLocationCode() == null) continue;

            if(mCheckedMap.get(feed.getLocationCode()) != null &&
                    mCheckedMap.get(feed.getLocationCode()) == true) {
                ((CheckBox)rowOtherView.findViewById(R.id.checkbox_area)).setChecked(true);
            } else {
                ((CheckBox)rowOtherView.findViewById(R.id.checkbox_area)).setChecked(false);
            }
        }
        updateCheckedAreaCount();
    }
    
    /**
     * The adapter is built once, around mCityListArray; later calls only notify it, because the
     * list is changed in place.
     */
    private void updateWeatherList() {

        if (mAreaAdapter != null ){
            mAreaAdapter.notifyDataSetChanged();
        } else {
            mAreaAdapter = new WeatherAreaListAdapter(this, R.layout.list_area_row, mCityListArray);
            mList.setAdapter(mAreaAdapter);
            if(mCityListArray.size() > 0 && mAreaAdapter != null) {
                mAreaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds mCheckedMap from the current list: codes no longer in the list are dropped and new
     * codes start unchecked. For example, old {A:true, X:true} with list [A, B] becomes {A:true,
     * B:false}.
     */
    private void onReceiveDelete() {
        HashMap<String, Boolean> hmSavedCheckMap = new HashMap<String, Boolean>();
        Set<String> keys = mCheckedMap.keySet();
        
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            
            hmSavedCheckMap.put(key, mCheckedMap.get(key));
        }
        
        // Cleared only after the copy above, so earlier flags are still available while the map is
        // refilled.
        mCheckedMap.clear();
        Iterator<WeatherDataFeed> list_iterator = mCityListArray.iterator();
        while(list_iterator.hasNext()) {
            WeatherDataFeed feed = list_iterator.next();
            String key = feed.getLocationCode();
            boolean set = false;
            if(hmSavedCheckMap.containsKey(key)) {
                set = hmSavedCheckMap.get(key);
            }
            mCheckedMap.put(key, set);
        }

        updateAllCheckedArea();
    }

    /**
     * Only the values of existing keys are replaced during the key iteration, so the map's
     * structure does not change while it is being iterated.
     */
    private void onReceiveUncheckAll() {
        Set<String> keys = mCheckedMap.keySet();
        
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            
            mCheckedMap.put(key, false);
        }
        
        updateAllCheckedArea();
    }

    /**
     * Keys come from the list rather than the map, so every loaded area ends up checked.
     */
    private void onReceiveCheckAll() {
        Iterator<WeatherDataFeed> iterator = mCityListArray.iterator();
        while(iterator.hasNext()) {
            WeatherDataFeed feed = iterator.next();
            String key = feed.getLocationCode();
            
            mCheckedMap.put(key, true);
        }
        updateAllCheckedArea();
    }

    private void onReceiveDeleteCancel() {
        finish();
    }

    /**
     * For each checked code, removes the first list entry with that code, drops the key and
     * records it. If anything was removed, it deletes the codes from the provider, shows a toast,
     * closes the screen and broadcasts the codes; if nothing was checked, it only shows the
     * no-selection toast. An empty list does nothing.
     */
    private void onReceiveDeleteOk() {
        if(mCityListArray.size() > 0) {
            int deleted_count = 0;

            mDeletedAreaArray.clear();

            // iterate over a snapshot of the keys, entries are removed inside the loop
            Object[] hmKeys = mCheckedMap.keySet().toArray();
            for (Object hmKey : hmKeys) {
                String key = (String) hmKey;
                boolean delete = mCheckedMap.get(key);
                if(delete) {
                    for(int index = 0;index < mCityListArray.size();index++) {
                        if(mCityListArray.get(index).getLocationCode().equals(key)) {
                            mCityListArray.remove(index);
                            break;
                        }
                    }
                    mCheckedMap.remove(key);

                    deleted_count++;
                    mDeletedAreaArray.add(key);

                    LOG.d(this, "onReceiveDeleteOk deleted area:" + key + ", deleted count:" + deleted_count);
                }
            }
            if(deleted_count > 0) {
                mHelper.deleteWeatherFromProvider(mDeletedAreaArray);
                // The all-deleted message is used only when no areas remain and no
                // current-position weather exists either.
                if (mCityListArray.size() == 0 && !WeatherUtil.isExistCurPosWeather(this)) {
                    WeatherUtil.showToast(this, R.string.popup_msg_all_delete_checked, mRunState);
                } else {
                    WeatherUtil.showToast(this, R.string.popup_msg_delete_checked, mRunState);
                    
                }


                mAreaAdapter.notifyDataSetChanged();

                // finish only schedules the close, so the broadcast below is still sent.
                onReceiveDeleteCancel();

                WeatherUtil.sendBroadcastDeletedLocation(this, mDeletedAreaArray);
            } else {
                WeatherUtil.showToast(this, R.string.popup_msg_no_checked, mRunState);
            }
            checkListEmpty();
        }

    }

    /**
     * The total checkbox listener checks every area when the box is ticked while fewer than all
     * are checked, for example 2 of 3, and unchecks all when the box is cleared.
     */
    private void setActionBar() {
        if (mActionBarNTabContainerCtrl == null) {
            LOG.d(this, " setActionBar action null" );

        } else {
            View customView = mActionBarNTabContainerCtrl.initCustomActionBar();
            updateCheckedAreaCount();

            final CheckBox tCheck = (CheckBox)customView.findViewById(R.id.total_checkbox_area);
            tCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCount = getDeleteCheckedCount();
                    
                    if (nCount < mCityListArray.size() && tCheck.isChecked()) {
                        onReceiveCheckAll();
                    }
                    else if ( ( !tCheck.isChecked() ) ) {
                        onReceiveUncheckAll();
                    }
                }
            });
        
          }
        
    }
    /**
     * Passing true registers the mode-change receiver; passing false unregisters it.
     */
    private void registerReceiver(boolean bSet) {
        if (bSet) {
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction("com.almero.intent.action.MODE_CHANGED");
            registerReceiver(mReceiver, commandFilter);
        } else {
            if (mReceiver != null)
                unregisterReceiver(mReceiver);
        }
    }

    /**
     * Any mode-change broadcast closes the screen, whatever state it is in.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.almero.intent.action.MODE_CHANGED")) {
                    finish();
                }
            }
        }
    };

    /**
     * Shares the activity's list object, so removals made by the activity show after
     * notifyDataSetChanged.
     */
    class WeatherAreaListAdapter extends ArrayAdapter<WeatherDataFeed>
    {
        protected ArrayList<WeatherDataFeed> items;
        protected Context context;

        public WeatherAreaListAdapter(Context context, int textViewResourceId, ArrayList<WeatherDataFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused, and a new row is inflated only when none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.search_delete_list_area_row, null);

            }
            final CheckBox check = ((CheckBox)v.findViewById(R.id.checkbox_area));
            // The listener flips the flag for the code at this row's position and refreshes the
            // count, without repainting other rows.
            check.setClickable(false);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCheckedMap.get(items.get(position).getLocationCode())) {
                        mCheckedMap.put(items.get(position).getLocationCode(), false);
                    } else {
                        mCheckedMap.put(items.get(position).getLocationCode(), true);
                    }

                    updateCheckedAreaCount();
                }
            });
            WeatherDataFeed feed = items.get(position);
            if(feed != null) {
                TextView CityNameTV = (TextView) v.findViewById(R.id.txt_area_name);
                TextView StateNameTV = (TextView) v.findViewById(R.id.txt_area_address);

                if (CityNameTV != null) {
                    CityNameTV.setText(feed.getCityName());
                }

                if (StateNameTV != null) {
                    StateNameTV.setText(feed.getState());
                }

                // Recycled rows carry old check state, so the box is set explicitly each time; a
                // code missing from the map shows as unchecked.
                if(feed != null && feed.getLocationCode() != null) {
                    if(mCheckedMap.get(feed.getLocationCode()) != null &&
                            mCheckedMap.get(feed.getLocationCode()) == true) {
                        ((CheckBox)v.findViewById(R.id.checkbox_area)).setChecked(true);
                    } else {
                        ((CheckBox)v.findViewById(R.id.checkbox_area)).setChecked(false);
                    }
                }
            } else {
                LOG.d(this, "getView - feed is null");
            }

            // The row's touch listener returns true, so every touch on the row is consumed by this
            // listener.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            return v;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete tab id is handled; clicks from other views are ignored.
        switch(v.getId()){
          case R.id.deletetab:
              this.onReceiveDeleteOk();
              break;
          }
    }


}
