/* Stand-in for Glide 4's Target (obfuscated as q.j.h_2); the stand-in passes none (null). */
package com.bumptech.glide.q.j;

public interface h_2<R> {
}
