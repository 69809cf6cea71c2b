/*
 * Drives installing a face end to end. A device is reported as GATT-connected through the
 * Bluetooth shadows and backed by a PlainBand. A face is then chosen from the list and downloaded
 * from the local server, and tapping the band's entry sends it. The cases cover a completed
 * transfer, no connected band, an address with nothing answering behind it, and a band that
 * refuses one step.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import band.PlainBand;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import zenrivan.mb7.watchfaces.R;

/** Downloading a face and sending it to the band. */
public class InstallTest extends AppTest {

    private static final String ADDRESS = "C8:0F:10:AA:BB:01";

    /** A band the phone is connected to, as the system reports it. */
    private PlainBand band() {
        connected(ADDRESS);
        return PlainBand.add(ADDRESS);
    }

    private void connected(String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName("Xiaomi Smart Band 7");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // Reporting the device as connected on the GATT profile is what lets it be listed, and
        // tapped by address, after the download; without it the not-connected message of
        // withoutABandTheListSaysSo appears.
        shadowOf(host.app.getSystemService(BluetoothManager.class)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
    }

    private void install(String face) {
        openList(0);
        host.tap(face);
        host.tap(text(R.string.desc_scarica));
    }

    @Test
    public void faceIsDownloadedAndSentToTheBand() {
        PlainBand band = band();
        install("wf104");
        assertEquals(411, host.server.downloads("wf104"));

        host.tap(ADDRESS);
        host.run(1000);
        host.settle();

        assertEquals("\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89", ShadowToast.getTextOfLatestToast());
        // The band must end up holding exactly the bytes the local server serves for wf104.
        assertArrayEquals(LocalServer.binary("wf104"), band.received());
        assertTrue(band.verified());
    }

    @Test
    public void withoutABandTheListSaysSo() {
        install("wf104");

        host.find(String.format(text(R.string.non_connesso), "Zepp Life / Mi Fitness"));
    }

    @Test
    public void aBandThatDoesNotAnswerShowsTheError() {
        // Only the shadow connection is made and no PlainBand is added, so nothing answers at this
        // address.
        connected("C8:0F:10:AA:BB:09");
        install("wf104");

        host.tap("C8:0F:10:AA:BB:09");

        host.find(String.format(text(R.string.non_connesso), "Zepp/Amazfit"));
    }

    @Test
    public void aRefusedStepShowsTheError() {
        // The band rejects the step marked by this byte, and OK on the error dialog must lead back
        // to the list.
        band().refuse((byte) 0xD2);
        install("wf104");

        host.tap(ADDRESS);
        host.run(1000);
        host.settle();

        host.find("Err:invalid watchface/data");
        tapText(R.string.ok);
        assertTrue(host.top() instanceof MainActivity);
    }
}
