/* Stand-in for Glide 4's Target; the stand-in passes none (null). */
package com.bumptech.glide.request.target;

public interface Target<R> {
}
