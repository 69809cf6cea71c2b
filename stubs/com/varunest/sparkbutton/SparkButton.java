/* Stand-in for SparkButton (com.github.varunest:sparkbutton): a heart that a tap toggles between
 * checked (red) and unchecked (grey), telling the SparkEventListener; setChecked(..) tells no one. */
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {

    private static final int COLOR_CHECKED = Color.rgb(0xE5, 0x39, 0x35);
    private static final int COLOR_UNCHECKED = Color.rgb(0x9E, 0x9E, 0x9E);

    private final ImageView imageView;
    private final ShapeDrawable heart;
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to FrameLayout, so the library's attributes for the active and inactive
     * images and colours are ignored, leaving this fixed heart and its two colours.
     */
    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        heart = new ShapeDrawable(new PathShape(heartPath(), 24f, 24f));
        heart.setIntrinsicWidth(size);
        heart.setIntrinsicHeight(size);
        imageView = new ImageView(context);
        imageView.setImageDrawable(heart);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (listener != null) {
                    // Only onEvent is ever called here; the library also calls
                    // onEventAnimationStart and onEventAnimationEnd around its spark animation,
                    // which this stub does not have.
                    listener.onEvent(imageView, checked);
                }
            }
        };
        setOnClickListener(toggle);
        imageView.setOnClickListener(toggle);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        heart.getPaint().setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        heart.invalidateSelf();
        imageView.invalidate();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    /** A heart in a 24 x 24 box. */
    private static Path heartPath() {
        Path path = new Path();
        path.moveTo(12f, 21.35f);
        path.lineTo(10.55f, 20.03f);
        path.cubicTo(5.4f, 15.36f, 2f, 12.28f, 2f, 8.5f);
        path.cubicTo(2f, 5.42f, 4.42f, 3f, 7.5f, 3f);
        path.cubicTo(9.24f, 3f, 10.91f, 3.81f, 12f, 5.09f);
        path.cubicTo(13.09f, 3.81f, 14.76f, 3f, 16.5f, 3f);
        path.cubicTo(19.58f, 3f, 22f, 5.42f, 22f, 8.5f);
        path.cubicTo(22f, 12.28f, 18.6f, 15.36f, 13.45f, 20.04f);
        path.close();
        return path;
    }
}
