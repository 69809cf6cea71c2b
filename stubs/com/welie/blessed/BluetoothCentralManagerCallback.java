/*
 * Stand-in for blessed-android's BluetoothCentralManagerCallback (com.welie.blessed, BLE library):
 * what the central manager reports, on the manager's Handler. Every method is a no-op to override.
 */
package com.welie.blessed;

import android.bluetooth.le.ScanResult;

public abstract class BluetoothCentralManagerCallback {

    /** Bluetooth adapter state changed. */
    public void onBluetoothAdapterStateChanged(int state) {
    }

    /** Connected, after service discovery. */
    public void onConnectedPeripheral(BluetoothPeripheral peripheral) {
    }

    /** Connection attempt failed. */
    public void onConnectionFailed(BluetoothPeripheral peripheral, HciStatus status) {
    }

    /** Disconnected (SUCCESS after a local cancelConnection). */
    public void onDisconnectedPeripheral(BluetoothPeripheral peripheral, HciStatus status) {
    }

    /** Peripheral found by a scan. */
    public void onDiscoveredPeripheral(BluetoothPeripheral peripheral, ScanResult scanResult) {
    }

    /** Scan failed. */
    public void onScanFailed(ScanFailure failure) {
    }
}
