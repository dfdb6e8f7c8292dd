/*
 * Manages a city-picker overlay built from the list that CityUtils produces when it is
 * constructed. The first show inflates the layout, wires a main city list and a side letter index,
 * and adds the view to the given parent. Later shows only make it visible again. Picking a city
 * reports the name to OnListener and hides the overlay, and tapping or dragging over the index
 * scrolls the city list to the first city with that header. The isAdded flag and the cached views
 * are the shared state that keeps inflation to a single time.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CityView {

    private static final String TAG = "CityView";

    /**
     * Tells show whether the views below already exist; mCityView, mCityListView and
     * mCurrentCityView are only set once this becomes true.
     */
    private boolean isAdded = false;
    private Context mContext;

    private View mCityView;
    private OnListener mOnListener;

    private List<CityBean> mCities;
    private ListView mCityListView;
    private TextView mCurrentCityView;

    /**
     * Reads and sorts the cities at construction, so every show uses this one list.
     */
    public CityView(Context context) {
        mContext = context;
        mCities = CityUtils.readCities(mContext);
        isAdded = false;
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    /**
     * Does nothing before the first show, because the view does not yet exist.
     */
    public void hide() {
        if (mCityView == null) {
            return;
        }

        mCityView.setVisibility(View.INVISIBLE);
        if (mOnListener != null) {
            mOnListener.hide();
        }
    }

    /**
     * @param root         把 root 作为view 的 parent
     * @param currCityName 当前定位到的城市
     */
    public void show(RelativeLayout root, String currCityName) {
        if (root == null) {
            return;
        }

        // Re-show path: updates the current city text and scrolls back to the first row, but does
        // not re-add the view or rebuild adapters.
        if (isAdded) {
            mCityView.setVisibility(View.VISIBLE);
            if (mOnListener != null) {
                mOnListener.show();
            }

            mCurrentCityView.setText(currCityName);
            mCityListView.setSelection(0);
            return;
        }

        mCityView = LayoutInflater.from(mContext).inflate(R.layout.map_city, null);
        mCityListView = (ListView) mCityView.findViewById(R.id.city_list);
        mCurrentCityView = (TextView) mCityView.findViewById(R.id.current_city);
        mCurrentCityView.setText(currCityName);

        final CityAdapter cityAdapter = new CityAdapter(mContext);
        cityAdapter.setDatas(mCities);
        mCityListView.setAdapter(cityAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int viewPosition, long l) {
                // Subtracts header view rows so the adapter index matches the data index, and the
                // range check drops taps on headers or footers.
                int position = viewPosition - mCityListView.getHeaderViewsCount();
                if (position >= 0 && position < cityAdapter.getCount()) {
                    CityBean bean = cityAdapter.getItem(position);
                    String name = bean.getName();
                    if (mOnListener != null) {
                        mOnListener.onItemClick(name);
                    }
                    mCityView.setVisibility(View.INVISIBLE);
                    if (mOnListener != null) {
                        mOnListener.hide();
                    }
                    return;
                }
            }
        });

        final ListView cityIndexListView = (ListView) mCityView.findViewById(R.id.city_index_list);
        final CityIndexAdapter cityIndexAdapter = new CityIndexAdapter(mContext);
        cityIndexListView.setAdapter(cityIndexAdapter);
        cityIndexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                setCityIndexSelection(position, cityIndexAdapter);
            }
        });
        // Runs on every touch event, including moves, so dragging a finger along the index keeps
        // scrolling the list; returning false lets the ListView still handle the touch and its
        // item clicks.
        cityIndexListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                int position = cityIndexListView.pointToPosition(x, y);
                setCityIndexSelection(position, cityIndexAdapter);
                return false;
            }
        });

        root.addView(mCityView);
        isAdded = true;
    }

    private void setCityIndexSelection(int position, CityIndexAdapter cityIndexAdapter) {
        // pointToPosition gives a negative value when the finger is between or outside index rows;
        // the range check ignores that.
        if (position >= 0 && position < cityIndexAdapter.getCount()) {
            String cityIndex = cityIndexAdapter.getItem(position);
            int len = mCities.size();
            int selection = -1;
            // Because the cities are sorted with equal headers together, the first match is the
            // start of that letter's group; with no match the list does not move.
            for (int i = 0; i < len; i++) {
                String header = mCities.get(i).getHeader();
                if (cityIndex.toUpperCase().equals(header.toUpperCase())) {
                    selection = i;
                    break;
                }
            }

            if (selection >= 0) {
                mCityListView.setSelectionFromTop(selection, 0);
            }
        }
    }

    public interface OnListener {

        void onItemClick(String name);

        void show();

        void hide();

    }

}
