/* Stand-in for blessed-android's WriteType (com.welie.blessed, BLE library): how a characteristic is written, with the property it needs. */
package com.welie.blessed;

import android.bluetooth.BluetoothGattCharacteristic;

public enum WriteType {
    WITH_RESPONSE(BluetoothGattCharacteristic.PROPERTY_WRITE),
    WITHOUT_RESPONSE(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE),
    SIGNED(BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE);

    final int property;

    WriteType(int property) {
        this.property = property;
    }
}
