/* Stand-in for SparkButton's SparkEventListener (com.github.varunest:sparkbutton): told when a tap
 * flips the button (a); b and c mark the end and start of the (here absent) animation. */
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {
    void a(ImageView button, boolean buttonState);

    void b(ImageView button, boolean buttonState);

    void c(ImageView button, boolean buttonState);
}
