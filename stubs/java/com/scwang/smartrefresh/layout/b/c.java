// Stand-in for SmartRefreshLayout's OnRefreshListener, under the short name (com.scwang.smartrefresh.layout.b.c) the code imports.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    void onRefresh(h refreshLayout);
}
