/*
 * Stand-in for blessed-android's BluetoothPeripheralCallback (com.welie.blessed, BLE library):
 * what a peripheral reports, on the manager's Handler. Every method is a no-op to override.
 */
package com.welie.blessed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class BluetoothPeripheralCallback {

    /** Bonding callbacks (a bond lost, failed, started, succeeded); never sent by this stand-in. */
    public void onBondLost(BluetoothPeripheral peripheral) {
    }

    public void onBondingFailed(BluetoothPeripheral peripheral) {
    }

    public void onBondingStarted(BluetoothPeripheral peripheral) {
    }

    public void onBondingSucceeded(BluetoothPeripheral peripheral) {
    }

    /** Notification (or read) of a characteristic's value. */
    public void onCharacteristicUpdate(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    /** A characteristic write finished. */
    public void onCharacteristicWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    /** A descriptor read finished. */
    public void onDescriptorRead(BluetoothPeripheral peripheral, byte[] value, BluetoothGattDescriptor descriptor, GattStatus status) {
    }

    /** A descriptor write finished. */
    public void onDescriptorWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattDescriptor descriptor, GattStatus status) {
    }

    /** The MTU changed. */
    public void onMtuChanged(BluetoothPeripheral peripheral, int mtu, GattStatus status) {
    }

    /** Notifications of a characteristic were turned on or off. */
    public void onNotificationStateUpdate(BluetoothPeripheral peripheral, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }
}
