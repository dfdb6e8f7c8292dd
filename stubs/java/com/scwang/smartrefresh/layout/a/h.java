// Stand-in for SmartRefreshLayout's RefreshLayout interface, under the short name (com.scwang.smartrefresh.layout.a.h) the code imports.
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.b.c;

public interface h {
    ViewGroup getLayout();

    boolean isRefreshing();

    h finishRefresh();

    h setOnRefreshListener(c listener);
}
