package zenrivan.mb7;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, with the local server as its backend. The device's
 * settings live in target/device between runs. Options: -Dlink=URL opens a watch-face link,
 * -Dtaps="text|text" taps the views showing those texts in turn. Prints the screen and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private static final File DEVICE = new File("target/device/shared_prefs");

    @Test
    public void start() throws IOException {
        Host host = new Host();
        File prefs = new File(host.app.getDataDir(), "shared_prefs");
        copy(DEVICE, prefs);
        try {
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            host.start(SplashActivity.class, intent);
            host.run(2100);
            host.settle();
            for (String tap : System.getProperty("taps", "").split("\\|")) {
                if (!tap.isEmpty()) {
                    host.tap(tap);
                }
            }
            if (host.top() instanceof SplashActivity) {
                // A tap relaunched the app: run past the splash again.
                host.run(2100);
                host.settle();
            }
            System.out.println("== " + host.top().getClass().getName() + "\n" + host.screen());
            host.savePng(new File("target/screen.png"));
        } finally {
            host.close();
            copy(prefs, DEVICE);
        }
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
