/*
 * Lists navigation map apps and lets the user pick the default one. Two string-array resources
 * supply the package names and the display names, matched by index. Each bind asks the
 * PackageManager which apps are installed: apps that aren't installed are greyed out, and the
 * installed app whose package matches the stored default gets a tick. Tapping an app that isn't
 * installed sends its display name to the listener. Tapping an installed app stores it as the
 * default. Both kinds of tap then rebind every row so the tick can move.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSettingAdapter extends RecyclerView.Adapter<MapSettingAdapter.ViewHolder> {
    private Context mContext;
    private String[] packageNameArray;
    private String[] appNameArray;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Layout position of the last tapped row. It is -1 until the first tap and is public so the
     * host can read it.
     */
    public int positionClick = -1;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MapSettingAdapter(Context mContext) {
        this.mContext = mContext;
        // Entry i of map_item is the package name for entry i of map_item_name, so the two arrays
        // must have the same length; getItemCount counts the name array.
        packageNameArray = mContext.getResources().getStringArray(R.array.map_item);
        appNameArray = mContext.getResources().getStringArray(R.array.map_item_name);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_installed_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        final String packageName = packageNameArray[i];
        // Installation is checked on every bind, so a row shows an install or removal the next
        // time it is bound.
        boolean avilible = isAvilible(mContext, packageName);
        // The click listener is attached only if one was set before binding. Rows bound earlier
        // stay without a click handler until they are rebound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured from i, so a
                    // recycled holder reports its current row. The package is checked again here
                    // because it may have been installed since the row was bound.
                    int position = viewHolder.getLayoutPosition();
                    positionClick = position;
                    String packageName = packageNameArray[position];
                    String appName = appNameArray[position];
                    if (!isAvilible(mContext, packageName)) {
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, appName);
                    } else {
                        setDefaultMapClick(packageName);
                    }
                    // Rebinds all rows because saving a new default can move the tick from one row
                    // to another.
                    notifyDataSetChanged();
                }
            });
        }
        viewHolder.tv_map_name.setText(appNameArray[i]);
        // NavigationUtils turns the stored default app into a package name, which is compared with
        // this row's package. Only installed rows can show the tick.
        String packName = NavigationUtils.getPackName(PreferenceUtils.getDefaultNaviApp(mContext));
        if (avilible) {
            viewHolder.tv_map_name.setTextColor(mContext.getResources().getColor(R.color.black_081022));
            viewHolder.tv_not_installed.setVisibility(View.GONE);
            if (packageNameArray[i].equals(packName)) {
                viewHolder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_selected.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_map_name.setTextColor(mContext.getResources().getColor(R.color.gray_999));
            viewHolder.tv_not_installed.setVisibility(View.VISIBLE);
            viewHolder.iv_selected.setVisibility(View.GONE);
        }
    }

    /**
     * Only two package names map to a default-app constant. Tapping any other installed package
     * leaves the stored default unchanged.
     */
    private void setDefaultMapClick(String packageName) {
        if (packageName.equals("com.autonavi.minimap")) {
            PreferenceUtils.setDefaultNaviApp(mContext, NavigationUtils.NaviApp.NAVI_AMAP);
        } else if (packageName.equals("com.baidu.BaiduMap")) {
            PreferenceUtils.setDefaultNaviApp(mContext, NavigationUtils.NaviApp.NAVI_BAIDU);
        }
    }

    @Override
    public int getItemCount() {
        return appNameArray.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_not_installed, tv_map_name;
        private ImageView iv_selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_not_installed = itemView.findViewById(R.id.tv_not_installed);
            tv_map_name = itemView.findViewById(R.id.tv_map_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Copies the package name of every installed package into a list and then searches that list,
     * so the cost grows with the number of installed packages and is paid on each bind and each
     * click. A null package list gives false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Called only for apps that are not installed, with the row's display name.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, String appName);
    }
}
