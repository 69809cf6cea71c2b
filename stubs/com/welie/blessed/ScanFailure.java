/* Stand-in for blessed-android's ScanFailure (com.welie.blessed, BLE library): why a scan failed (no scan is ever started here). */
package com.welie.blessed;

public enum ScanFailure {
    ALREADY_STARTED,
    INTERNAL_ERROR
}
