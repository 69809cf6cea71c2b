/* Stand-in for TriStateToggleButton (it.beppi:tristatetogglebutton-library): a switch with three
 * positions, off (grey, knob left), mid (amber, knob centre) and on (green, knob right); a tap moves
 * off -> mid -> on -> off. Starts at mid. */
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View that holds one ToggleStatus, moves it one step on each performClick and redraws.
 * onMeasure asks for 56 by 28 dp plus padding, and onDraw paints a half-transparent track and a
 * full-colour knob whose place depends on the status.
 */
public class TriStateToggleButton extends View {

    public enum ToggleStatus {
        on, mid, off
    }

    private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);
    private static final int COLOR_MID = Color.rgb(0xFF, 0xB3, 0x00);
    private static final int COLOR_ON = Color.rgb(0x43, 0xA0, 0x47);

    private ToggleStatus status = ToggleStatus.mid;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public TriStateToggleButton(Context context) {
        this(context, null);
    }

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public ToggleStatus getToggleStatus() {
        return status;
    }

    /** 0 = off, 1 = mid, any other value = on. */
    public void setToggleStatus(int value) {
        if (value == 0) {
            status = ToggleStatus.off;
        } else if (value == 1) {
            status = ToggleStatus.mid;
        } else {
            status = ToggleStatus.on;
        }
        invalidate();
    }

    @Override
    public boolean performClick() {
        switch (status) {
            case off:
                status = ToggleStatus.mid;
                break;
            case mid:
                status = ToggleStatus.on;
                break;
            default:
                status = ToggleStatus.off;
                break;
        }
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (56 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int color;
        float position;
        switch (status) {
            case off:
                color = COLOR_OFF;
                position = 0f;
                break;
            case mid:
                color = COLOR_MID;
                position = 0.5f;
                break;
            default:
                color = COLOR_ON;
                position = 1f;
                break;
        }
        float radius = height / 2f;
        track.set(left, top + height * 0.2f, left + width, top + height * 0.8f);
        paint.setColor(color);
        paint.setAlpha(128);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setAlpha(255);
        float cx = left + radius + (width - 2 * radius) * position;
        canvas.drawCircle(cx, top + radius, radius, paint);
    }
}
