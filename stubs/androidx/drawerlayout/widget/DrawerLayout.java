/*
 * Stand-in for AndroidX DrawerLayout (androidx.drawerlayout:drawerlayout), built on FrameLayout:
 * the child with layout_gravity start/left is the drawer. It stays hidden until opened and is then
 * shown over the dimmed content (raised above it); a tap beside the open drawer closes it.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** Told when the drawer opens or closes. */
    public interface DrawerListener {
        /**
         * The DrawerListener in AndroidX also declares onDrawerSlide and onDrawerStateChanged;
         * this one has only the opened and closed callbacks.
         */
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View drawer;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        // Only the first start or left child becomes the drawer, whereas AndroidX DrawerLayout
        // also takes an end or right child as a second drawer.
        if (drawer == null && (gravity == Gravity.START || gravity == Gravity.LEFT)) {
            drawer = child;
            drawer.setVisibility(View.GONE);
            drawer.setElevation(16 * getResources().getDisplayMetrics().density);
            // Touches on the drawer's own empty parts must not reach the content under it.
            drawer.setClickable(true);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void closeDrawers() {
        closeDrawer();
    }

    public boolean isDrawerOpen() {
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer() {
        if (drawer == null || isDrawerOpen()) {
            return;
        }
        // The drawer shows at once, with no slide. Listeners hear of it right away, while AndroidX
        // calls onDrawerOpened only once the slide has settled.
        drawer.setVisibility(View.VISIBLE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer() {
        if (!isDrawerOpen()) {
            return;
        }
        drawer.setVisibility(View.GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(drawer);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == drawer) {
            canvas.drawColor(0x99000000);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isOutsideOpenDrawer(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isOutsideOpenDrawer(ev)) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeDrawer();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOutsideOpenDrawer(MotionEvent ev) {
        return isDrawerOpen() && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight());
    }
}
