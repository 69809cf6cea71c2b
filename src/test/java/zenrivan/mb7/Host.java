package zenrivan.mb7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zenrivan.mb7.security.KeyProvider;
import zenrivan.mb7.watchfaces.R;

/**
 * The host's part, as Android does it on a device: it runs the local server, starts the activities
 * the app asks for, runs the main looper while the app's background work answers, and lets a run
 * find, read and tap what is on the screen.
 */
final class Host {

    final Application app = RuntimeEnvironment.getApplication();
    final LocalServer server;
    /** Intents the app started that no activity of its own answers (browser, share, market). */
    final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The app's AsyncTasks run one at a time, as on a device, and the host knows when they run. */
    private static final AtomicInteger tasks = new AtomicInteger();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    Host() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            worker.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        server = LocalServer.start(app.getString(R.string.princ1), KeyProvider.getSecretKey(app));
    }

    void close() {
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        stack.add(controller);
        return controller.get();
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given time, as the clock passes. */
    void run(long millis) {
        for (long done = 0; done < millis; done += 50) {
            step();
        }
    }

    /** Runs until the app and its background work have been quiet for a while. */
    void settle() {
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 12; i++) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || tasks.get() > 0 || workingInBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                busy = true;
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).start().resume();
                }
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            busy = true;
            ComponentName target = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
            if (target == null || !target.getPackageName().equals(app.getPackageName())) {
                external.add(next);
                continue;
            }
            try {
                start(Class.forName(target.getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return busy;
    }

    /** Whether the image loader or the list filter is at work on its own thread. */
    private static boolean workingInBackground() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ((thread.getName().startsWith("glide") || thread.getName().equals("Filter")) && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** The windows on screen, the topmost first: showing dialogs, then the top activity. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            windows.add(top().getWindow().getDecorView());
        }
        return windows;
    }

    /** The shown view whose text or description is the given one, topmost window first. */
    View find(String text) {
        for (View window : windows()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("Not on screen: " + text + "\n" + screen());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (text.equals(label(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString().trim();
        }
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    /** Taps the view with the given text, or the nearest clickable view holding it. */
    void tap(String text) {
        View view = find(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Every text shown, one line each, topmost window first. */
    String screen() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            collect(window, out);
            out.append("----\n");
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String label = label(view);
        if (label != null && !label.isEmpty()) {
            out.append(label).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen, dialogs over the activity, into a PNG file. */
    void savePng(File file) throws IOException {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> windows = windows();
        for (int i = windows.size() - 2; i >= 0; i--) {
            View dialog = windows.get(i);
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
