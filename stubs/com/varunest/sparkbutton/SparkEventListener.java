/* Stand-in for SparkButton's SparkEventListener (com.github.varunest:sparkbutton): told when a tap
 * flips the button (onEvent); the other two mark the end and start of the (here absent) animation. */
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
