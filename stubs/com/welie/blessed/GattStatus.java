/* Stand-in for blessed-android's GattStatus (com.welie.blessed, BLE library): the status a GATT operation ends with. */
package com.welie.blessed;

public enum GattStatus {
    SUCCESS,
    ERROR
}
