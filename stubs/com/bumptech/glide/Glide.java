/*
 * Stand-in for Glide 4 (com.github.bumptech.glide:glide), class Glide: the entry point that
 * gives a RequestManager for a Context.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
