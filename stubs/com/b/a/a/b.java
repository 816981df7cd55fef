// Stand-in for the list animation library's adapter decorator: wraps a BaseAdapter and shows its
// rows unchanged (no animation), handing every call on to the wrapped adapter.
package com.b.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class b extends BaseAdapter {
    private final BaseAdapter adapter;
    // the owner of the list
    private final a owner;

    public b(BaseAdapter adapter, a owner) {
        this.adapter = adapter;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
