// Stand-in for the list animation library's appearance animation adapter: wraps a BaseAdapter
// the same way as com.b.a.a.b (rows shown as they are, no animation) and keeps the list it is
// attached to.
package com.b.a.b.a;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class a extends com.b.a.a.b {
    private AbsListView listView;

    public a(BaseAdapter adapter) {
        super(adapter, null);
    }

    // Attaches the list that shows this adapter.
    public void a(AbsListView listView) {
        this.listView = listView;
    }
}
