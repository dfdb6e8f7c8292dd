/*
 * Lists the device's albums and returns the index of the one the user taps to the activity that
 * opened it. An AlbumCollection loads the albums and reports back through onAlbumLoad and
 * onAlbumReset, which swap its cursor into the list adapter. The collection's state is saved and
 * restored along with the activity's, and it is released in onDestroy. Tapping the toolbar text
 * closes the screen without a result.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.handleimagelib.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;

public class MatisseAlbumsSelectActivity extends AppCompatActivity implements View.OnClickListener,
        AlbumCollection.AlbumCallbacks{

    /**
     * Result extra key; its value is the tapped list position as an int, not a row id.
     */
    public static final String POSITION_CURSOR = "position_cursor";
    private ListView mListView;
    private AlbumsAdapter mAlbumsAdapter;
    private SelectionSpec mSpec;
    private TextView mToolbarRightView;
    private AlbumsSpinner mAlbumsSpinner;

    /**
     * Request code used by forwardActivityForResult; the caller's onActivityResult should match
     * against it.
     */
    public static final int REQUEST_CODE_ALBUM = 200;

    private final AlbumCollection mAlbumCollection = new AlbumCollection();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme comes from the shared selection settings and is set before super.onCreate and
        // setContentView so the inflated views use it.
        mSpec = SelectionSpec.getInstance();
        setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse_albums_select);
        initToolbar();
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter starts with no cursor; rows appear once onAlbumLoad supplies one.
        mAlbumsAdapter = new AlbumsAdapter(this, null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setReturnInfo(position);
            }
        });
        mListView.setAdapter(mAlbumsAdapter);
        // Callbacks are registered and saved state is restored before loadAlbums, so the first
        // load reports to this activity with the restored state.
        mAlbumCollection.onCreate(this, this);
        mAlbumCollection.onRestoreInstanceState(savedInstanceState);
        mAlbumCollection.loadAlbums();
    }

    /**
     * Sends back the position in the adapter's current cursor order; the caller must map it to an
     * album using the same ordering.
     */
    private void setReturnInfo(int position) {
        Intent intent = new Intent();
        intent.putExtra(POSITION_CURSOR, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        mToolbarRightView = (TextView) findViewById(R.id.common_toolbar_right_txt);
        mToolbarRightView.setClickable(true);
        mToolbarRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mToolbarRightView) {
            // Finishing without setResult leaves the result as RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAlbumCollection.onSaveInstanceState(outState);
    }

    public static void forwardActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, MatisseAlbumsSelectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        mAlbumsAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumReset() {
        // Clears the rows when the collection resets its data.
        mAlbumsAdapter.swapCursor(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAlbumCollection) {
            mAlbumCollection.onDestroy();
        }
    }

}
