// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.internal.model.AlbumCollection;

/** One row per album: its name and how many images it holds. */
public class AlbumsAdapter extends CursorAdapter {

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setTextColor(0xFF333333);
        TextView count = new TextView(context);
        count.setTextSize(14);
        count.setTextColor(0xFF999999);
        count.setPadding(pad / 2, 0, 0, 0);
        row.addView(name);
        row.addView(count);
        row.setTag(new TextView[]{name, count});
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView[] texts = (TextView[]) view.getTag();
        texts[0].setText(cursor.getString(cursor.getColumnIndex(AlbumCollection.COLUMN_NAME)));
        texts[1].setText("(" + cursor.getInt(cursor.getColumnIndex(AlbumCollection.COLUMN_COUNT)) + ")");
    }
}
