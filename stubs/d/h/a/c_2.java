/*
 * Stand-in for blessed-android's BluetoothCentralManagerCallback (com.welie.blessed, BLE library):
 * what the central manager reports, on the manager's Handler. Every method is a no-op to override.
 */
package d.h.a;

import android.bluetooth.le.ScanResult;

public abstract class c_2 {

    /** Bluetooth adapter state changed. */
    public void a(int state) {
    }

    /** Connected, after service discovery. */
    public void b(d_2 peripheral) {
    }

    /** Connection attempt failed. */
    public void d(d_2 peripheral, i_2 status) {
    }

    /** Disconnected (SUCCESS after a local cancelConnection). */
    public void e(d_2 peripheral, i_2 status) {
    }

    /** Peripheral found by a scan. */
    public void g(d_2 peripheral, ScanResult scanResult) {
    }

    /** Scan failed. */
    public void h(m_2 failure) {
    }
}
