/* Stand-in for Glide 4's GlideException (obfuscated as load.o.q): why a load failed. */
package com.bumptech.glide.load.o;

public class q extends Exception {

    public q(String message) {
        super(message);
    }
}
