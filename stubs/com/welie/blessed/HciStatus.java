/* Stand-in for blessed-android's HciStatus (com.welie.blessed, BLE library): how a connection ended or failed. */
package com.welie.blessed;

public enum HciStatus {
    SUCCESS,
    CONNECTION_FAILED_ESTABLISHMENT
}
