/*
 * Stand-in for blessed-android's BluetoothCentralManager (com.welie.blessed, BLE library): hands out
 * one peripheral per address, connects it to the band that answers at that address (band.PlainBand),
 * and reports connect, failure and disconnect to its callback, always posted on the given Handler.
 */
package d.h.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import band.PlainBand;

public class b_2 {

    private final c_2 callback;
    private final Handler handler;
    private final BluetoothManager bluetoothManager;
    private final Map<String, d_2> peripherals = new HashMap<>();
    private boolean closed;

    public b_2(Context context, c_2 callback, Handler handler) {
        this.callback = Objects.requireNonNull(callback);
        this.handler = Objects.requireNonNull(handler);
        this.bluetoothManager = context.getSystemService(BluetoothManager.class);
    }

    /** getPeripheral: the same peripheral for the same address. */
    public d_2 C(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IllegalArgumentException(address + " is not a valid bluetooth address (letters must be upper case)");
        }
        d_2 peripheral = peripherals.get(address);
        if (peripheral == null) {
            peripheral = new d_2(this, device(address));
            peripherals.put(address, peripheral);
        }
        return peripheral;
    }

    /** connectPeripheral: connects, discovers the services, then reports b(peripheral); d(peripheral, ...) when nothing answers. */
    public void B(d_2 peripheral, e_2 peripheralCallback) {
        Objects.requireNonNull(peripheral);
        Objects.requireNonNull(peripheralCallback);
        if (peripheral.state != d_2.DISCONNECTED) {
            return;
        }
        peripheral.state = d_2.CONNECTING;
        post(() -> {
            if (peripheral.state != d_2.CONNECTING) {
                return;
            }
            PlainBand band = PlainBand.find(peripheral.getAddress());
            if (band == null) {
                peripheral.state = d_2.DISCONNECTED;
                callback.d(peripheral, i_2.CONNECTION_FAILED_ESTABLISHMENT);
                return;
            }
            peripheral.attach(band, peripheralCallback);
            post(() -> {
                if (peripheral.state == d_2.CONNECTED) {
                    callback.b(peripheral);
                }
            });
        });
    }

    /** cancelConnection: drops the link and its pending commands, then reports e(peripheral, SUCCESS). */
    public void y(d_2 peripheral) {
        Objects.requireNonNull(peripheral);
        if (peripheral.state != d_2.CONNECTED && peripheral.state != d_2.CONNECTING) {
            return;
        }
        peripheral.state = d_2.DISCONNECTING;
        post(() -> {
            peripheral.detach();
            callback.e(peripheral, i_2.SUCCESS);
        });
    }

    /** close: drops every link; nothing is reported any more. */
    public void A() {
        closed = true;
        for (d_2 peripheral : peripherals.values()) {
            peripheral.detach();
        }
    }

    /** stopScan: this stand-in never scans. */
    public void Q() {
    }

    /** The system's record of the device (with its name) when it is connected, else a bare one. */
    private BluetoothDevice device(String address) {
        for (BluetoothDevice device : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return bluetoothManager.getAdapter().getRemoteDevice(address);
    }

    void post(Runnable task) {
        handler.post(() -> {
            if (!closed) {
                task.run();
            }
        });
    }
}
