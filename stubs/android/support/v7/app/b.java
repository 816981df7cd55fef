// Stand-in for the support library's ActionBarDrawerToggle: listens to a DrawerLayout, calls
// a() when the drawer opens and b() when it closes, and keeps the action bar's home indicator in
// step with the drawer.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class b implements DrawerLayout.DrawerListener {

    private final Activity activity;
    // the drawer layout this toggle works on
    public final DrawerLayout b;
    // whether the home button toggles the drawer
    public boolean d = true;
    // whether a custom up indicator was set (then c_3 is not taken from the theme again)
    public boolean e;
    // the up indicator shown in the action bar
    public Drawable c_3;

    public b(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.b = drawerLayout;
        this.c_3 = d();
    }

    // Called when the drawer has opened.
    public void a() {
    }

    // Called when the drawer has closed.
    public void b() {
    }

    // Puts the indicator into the action bar and describes what the home button will do.
    public void c() {
        ActionBar bar = activity.getActionBar();
        if (bar == null) {
            return;
        }
        View drawer = b.b(Gravity.START);
        boolean open = drawer != null && DrawerLayout.f(drawer);
        bar.setHomeAsUpIndicator(c_3);
        if (d) {
            bar.setHomeActionContentDescription(open ? "Close navigation drawer" : "Open navigation drawer");
        }
    }

    // The theme's up indicator.
    public Drawable d() {
        TypedArray values = activity.getTheme()
                .obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        Drawable indicator = values.getDrawable(0);
        values.recycle();
        return indicator;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        c();
        a();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        c();
        b();
    }
}
