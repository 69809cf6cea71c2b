/*
 * Checks the .bin copy screen end to end. A health app package is installed, and a face file with
 * its image is written to external storage. The screen is then opened with the binBipNew extra,
 * and both files are picked and confirmed. The test reads back the stamped source file and the two
 * copies in the health app's folder.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import zenrivan.mb7.util.HexDecoder;
import zenrivan.mb7.watchfaces.R;

/** Copying a .bin and its image into the health app's folder. */
public class CaricaBinTest extends AppTest {

    @Test
    public void binIsStampedAndCopiedWithItsImage() throws Exception {
        PackageInfo health = new PackageInfo();
        health.packageName = "com.xiaomi.hm.health";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        health.versionCode = 6401;
        shadowOf(host.app.getPackageManager()).installPackage(health);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // A hundred bytes of 7 make any change visible: stamping may rewrite only the head, so
        // byte 32 must still be 7.
        byte[] face = new byte[100];
        Arrays.fill(face, (byte) 7);
        File bin = new File(root, "face.bin");
        Files.write(bin.toPath(), face);
        File image = new File(root, "face.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});

        host.start(CaricaBin.class, new Intent().putExtra("binBipNew", true));
        host.settle();
        host.tap("face.bin");
        host.tap("face.png");
        tapText(R.string.select);

        byte[] stamped = Files.readAllBytes(bin.toPath());
        // The file on storage is checked, not a copy, so stamping changes the picked file in place
        // before it is copied.
        assertArrayEquals(HexDecoder.hexToBytes("484D4449414C00FFFFFFFFFFFFFFFFFF24001A0400007C63FFFFFFFFFFFFFFFF"), Arrays.copyOf(stamped, 32));
        assertEquals(7, stamped[32]);
        // The copies land in one subfolder of watch_skin_local whose name is not checked; only the
        // first entry is opened.
        File[] copies = new File(root, "Android/data/com.xiaomi.hm.health/files/watch_skin_local").listFiles()[0].listFiles();
        Arrays.sort(copies);
        assertEquals(2, copies.length);
        for (File copy : copies) {
            // Each copy is matched by its extension: the .bin must equal the stamped file, and
            // anything else must equal the image.
            assertArrayEquals(Files.readAllBytes((copy.getName().endsWith(".bin") ? bin : image).toPath()), Files.readAllBytes(copy.toPath()));
        }
        // The help text must be on screen once copying is done.
        host.find(text(R.string.aiuto_2));
    }
}
