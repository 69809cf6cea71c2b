/*
 * Stand-in for blessed-android's BluetoothPeripheralCallback (com.welie.blessed, BLE library):
 * what a peripheral reports, on the manager's Handler. Every method is a no-op to override.
 */
package d.h.a;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class e_2 {

    /** Bonding callbacks (a bond lost, failed, started, succeeded); never sent by this stand-in. */
    public void a(d_2 peripheral) {
    }

    public void b(d_2 peripheral) {
    }

    public void c(d_2 peripheral) {
    }

    public void d(d_2 peripheral) {
    }

    /** Notification (or read) of a characteristic's value. */
    public void e(d_2 peripheral, byte[] value, BluetoothGattCharacteristic characteristic, h_2 status) {
    }

    /** A characteristic write finished. */
    public void f(d_2 peripheral, byte[] value, BluetoothGattCharacteristic characteristic, h_2 status) {
    }

    /** A descriptor read finished. */
    public void g(d_2 peripheral, byte[] value, BluetoothGattDescriptor descriptor, h_2 status) {
    }

    /** A descriptor write finished. */
    public void h(d_2 peripheral, byte[] value, BluetoothGattDescriptor descriptor, h_2 status) {
    }

    /** The MTU changed. */
    public void i(d_2 peripheral, int mtu, h_2 status) {
    }

    /** Notifications of a characteristic were turned on or off. */
    public void j(d_2 peripheral, BluetoothGattCharacteristic characteristic, h_2 status) {
    }
}
