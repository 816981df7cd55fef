// Stand-in for the support library's DrawerLayout: a FrameLayout holding a content frame and
// drawer children (those whose layout_gravity is start/left or end/right). A drawer is shown
// (VISIBLE, in front) when open and hidden (GONE) when closed; its visibility is its open state.
// There is no sliding or dragging: drawers open and close at once.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    // Told when a drawer opens or closes.
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    // 0 unlocked, 1 locked closed, 2 locked open
    private int lockMode;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    // Drawers start closed.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(View.GONE);
        }
    }

    // The lock mode of the drawer with that gravity.
    public int a(int gravity) {
        return lockMode;
    }

    // The drawer child with that gravity, or null.
    public View b(int gravity) {
        int wanted = horizontalGravity(gravity);
        if (wanted != Gravity.LEFT && wanted != Gravity.RIGHT) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (childGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    // The gravity's name, for messages.
    public static String c(int gravity) {
        if ((gravity & Gravity.START) == Gravity.START) {
            return "START";
        }
        if ((gravity & Gravity.END) == Gravity.END) {
            return "END";
        }
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }

    // Opens the drawer with that gravity.
    public void d(int gravity) {
        View drawer = b(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + c(gravity));
        }
        if (f(drawer)) {
            return;
        }
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.onDrawerOpened(drawer);
        }
    }

    // Closes that drawer.
    public void e(View drawerView) {
        if (!isDrawer(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (!f(drawerView)) {
            return;
        }
        drawerView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDrawerClosed(drawerView);
        }
    }

    // Whether that drawer is open.
    public static boolean f(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    private boolean isDrawer(View child) {
        int gravity = childGravity(child);
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    private int childGravity(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        return horizontalGravity(((FrameLayout.LayoutParams) params).gravity);
    }

    // LEFT or RIGHT for start/left/end/right gravities, resolved with the layout direction.
    private int horizontalGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
