/*
 * Stand-in for blessed-android's BluetoothCentralManager (com.welie.blessed, BLE library): hands out
 * one peripheral per address, connects it to the band that answers at that address (band.PlainBand),
 * and reports connect, failure and disconnect to its callback, always posted on the given Handler.
 */
package com.welie.blessed;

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

public class BluetoothCentralManager {

    private final BluetoothCentralManagerCallback callback;
    private final Handler handler;
    private final BluetoothManager bluetoothManager;
    private final Map<String, BluetoothPeripheral> peripherals = new HashMap<>();
    private boolean closed;

    public BluetoothCentralManager(Context context, BluetoothCentralManagerCallback callback, Handler handler) {
        this.callback = Objects.requireNonNull(callback);
        this.handler = Objects.requireNonNull(handler);
        this.bluetoothManager = context.getSystemService(BluetoothManager.class);
    }

    /** The same peripheral for the same address. */
    public BluetoothPeripheral getPeripheral(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IllegalArgumentException(address + " is not a valid bluetooth address (letters must be upper case)");
        }
        BluetoothPeripheral peripheral = peripherals.get(address);
        if (peripheral == null) {
            peripheral = new BluetoothPeripheral(this, device(address));
            peripherals.put(address, peripheral);
        }
        return peripheral;
    }

    /** Connects, discovers the services, then reports onConnectedPeripheral; onConnectionFailed when nothing answers. */
    public void connectPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralCallback peripheralCallback) {
        Objects.requireNonNull(peripheral);
        Objects.requireNonNull(peripheralCallback);
        if (peripheral.state != BluetoothPeripheral.DISCONNECTED) {
            return;
        }
        peripheral.state = BluetoothPeripheral.CONNECTING;
        post(() -> {
            if (peripheral.state != BluetoothPeripheral.CONNECTING) {
                return;
            }
            PlainBand band = PlainBand.find(peripheral.getAddress());
            if (band == null) {
                peripheral.state = BluetoothPeripheral.DISCONNECTED;
                callback.onConnectionFailed(peripheral, HciStatus.CONNECTION_FAILED_ESTABLISHMENT);
                return;
            }
            peripheral.attach(band, peripheralCallback);
            post(() -> {
                if (peripheral.state == BluetoothPeripheral.CONNECTED) {
                    callback.onConnectedPeripheral(peripheral);
                }
            });
        });
    }

    /** Drops the link and its pending commands, then reports onDisconnectedPeripheral(peripheral, SUCCESS). */
    public void cancelConnection(BluetoothPeripheral peripheral) {
        Objects.requireNonNull(peripheral);
        if (peripheral.state != BluetoothPeripheral.CONNECTED && peripheral.state != BluetoothPeripheral.CONNECTING) {
            return;
        }
        peripheral.state = BluetoothPeripheral.DISCONNECTING;
        post(() -> {
            peripheral.detach();
            callback.onDisconnectedPeripheral(peripheral, HciStatus.SUCCESS);
        });
    }

    /** Drops every link; nothing is reported any more. */
    public void close() {
        closed = true;
        for (BluetoothPeripheral peripheral : peripherals.values()) {
            peripheral.detach();
        }
    }

    /** This stand-in never scans. */
    public void stopScan() {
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
