/*
 * Shows a fixed list of six key functions for one custom key action, marks the current choice with
 * a check icon, and returns the tapped choice to the caller. handleIntent reads the "action" and
 * "default" extras, from the launch intent or a later one, sets the title and redraws the list. A
 * row tap stores the choice, puts "action" and "func" into a result intent with RESULT_OK and
 * finishes. The adapter and view holder read keyFunctions and selectedKeyFunc from the activity
 * directly, so any change to them needs notifyDataSetChanged before the rows show it.
 */
package com.mivaro.aiheadset.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomKeyFunctionActivity extends BaseActivity
{
    /**
     * Row order equals list order; adapter positions index straight into this list, which onCreate
     * fills once.
     */
    private List<CustomKeyFunction> keyFunctions = new ArrayList<>();

    private RecyclerView keyFuncsRv;

    private MyAdpater myAdpater;

    private CustomKeyAction mKeyAction;

    /**
     * Compared with == in onBindViewHolder; when it is null (no "default" extra) no row shows the
     * check icon.
     */
    private CustomKeyFunction selectedKeyFunc;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(this.getWindow());
        this.setContentView(R.layout.activity_custom_key_functions);
        // On API 23 and up the root is padded by the status bar height so the content starts below
        // the transparent bar.
        if (Build.VERSION.SDK_INT >= 23) {
            // 透明状态栏
            View vRoot = findViewById(R.id.root_view);
            vRoot.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }

        keyFunctions.add(CustomKeyFunction.WAKEUP_BIU);
        keyFunctions.add(CustomKeyFunction.WAKEUP_SYSTEM_VOICE_ASSISTANT);
        keyFunctions.add(CustomKeyFunction.VOLUME_UP);
        keyFunctions.add(CustomKeyFunction.VOLUME_DOWN);
        keyFunctions.add(CustomKeyFunction.MEDIA_PREVIOUS);
        keyFunctions.add(CustomKeyFunction.MEDIA_NEXT);

        findViewById(R.id.btn_back)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View view)
                    {
                        onBackPressed();
                    }
                });

        keyFuncsRv = findViewById(R.id.rv_key_func);

        keyFuncsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myAdpater = new MyAdpater();
        keyFuncsRv.setAdapter(myAdpater);

        // Must come after the adapter is set, because handleIntent calls
        // myAdpater.notifyDataSetChanged.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        // A reused instance takes the new intent's action and default, replacing the earlier ones.
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent)
    {
        // The "action" extra is required here: getShowText is called on it at once.
        mKeyAction = (CustomKeyAction) intent.getSerializableExtra("action");
        ((TextView) (findViewById(R.id.title))).setText(mKeyAction.getShowText());
        selectedKeyFunc = (CustomKeyFunction) intent.getSerializableExtra("default");
        myAdpater.notifyDataSetChanged();
    }

    private void onItemClick(CustomKeyFunction keyFunction)
    {
        selectedKeyFunc = keyFunction;
        myAdpater.notifyDataSetChanged();
        // return the chosen function to the caller
        Intent intent = new Intent();
        // The action goes back with the function so the caller knows which key the choice belongs
        // to.
        intent.putExtra("action", mKeyAction);
        intent.putExtra("func", selectedKeyFunc);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView valueTv;
        ImageView checkedIv;

        public ViewHolder(@NonNull final View itemView)
        {
            super(itemView);
            valueTv = itemView.findViewById(R.id.tv_custom_key_item);
            checkedIv = itemView.findViewById(R.id.iv_custom_key_item_checked);
            // getAdapterPosition is read at click time, so a recycled holder maps to the row it
            // currently shows.
            final ViewHolder that = this;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onItemClick(keyFunctions.get(that.getAdapterPosition()));
                }
            });
        }
    }

    private class MyAdpater extends RecyclerView.Adapter<ViewHolder>
    {

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
        {
            final CustomKeyFunction keyFunction = keyFunctions.get(position);
            holder.valueTv.setText(keyFunction.getShowText());
            // Reference comparison: only the same object as the "default" extra or the tapped item
            // is shown checked.
            if (keyFunction == selectedKeyFunc) {
                holder.checkedIv.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIv.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
        {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches the row itself.
            return new ViewHolder(LayoutInflater.from(SelectCustomKeyFunctionActivity.this)
                    .inflate(R.layout.layout_custom_key_func_item, parent, false));
        }

        @Override
        public int getItemCount()
        {
            return keyFunctions.size();
        }
    }
}
