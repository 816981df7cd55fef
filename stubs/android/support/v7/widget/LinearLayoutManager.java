// Stand-in for the support library's LinearLayoutManager: the stand-in RecyclerView always lays
// its items out in one vertical column, so this only marks that choice.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
