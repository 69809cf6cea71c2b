/* Stand-in for Glide 4's RequestListener (obfuscated as q.e_2): told how a request ended. */
package com.bumptech.glide.q;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.o.q;
import com.bumptech.glide.q.j.h_2;

public interface e_2<R> {

    /** onLoadFailed; true means the listener took care of the view. */
    boolean b(q e, Object model, h_2<R> target, boolean isFirstResource);

    /** onResourceReady; true means the listener took care of the view. */
    boolean a(R resource, Object model, h_2<R> target, DataSource dataSource, boolean isFirstResource);
}
