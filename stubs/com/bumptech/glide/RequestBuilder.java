/*
 * Stand-in for Glide 4's RequestBuilder: into(view) clears the view, fetches the URL with OkHttp
 * on a background thread, decodes it with BitmapFactory and, on the main thread, tells the
 * listener and shows the image (only if the listener returns false, as Glide does). A newer
 * request for the same view replaces an older one, whose answer is then dropped.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<TranscodeType> {

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    /** The latest request of each view; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder<?>> current = new WeakHashMap<>();

    private final Context context;
    private final String url;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        current.put(view, this);
        view.setImageDrawable(null);
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                Bitmap bitmap = fetch();
                main.post(() -> deliver(view, new BitmapDrawable(context.getResources(), bitmap)));
            } catch (Exception e) {
                main.post(() -> fail(view, new GlideException(url + ": " + e.getMessage())));
            }
        });
    }

    private Bitmap fetch() throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new Exception("not an image");
            }
            return bitmap;
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(ImageView view, Drawable drawable) {
        if (current.get(view) != this) {
            return;
        }
        current.remove(view);
        if (listener == null
                || !listener.onResourceReady((TranscodeType) drawable, url, null, DataSource.REMOTE, true)) {
            view.setImageDrawable(drawable);
        }
    }

    private void fail(ImageView view, GlideException error) {
        if (current.get(view) != this) {
            return;
        }
        current.remove(view);
        if (listener != null) {
            listener.onLoadFailed(error, url, null, true);
        }
    }
}
