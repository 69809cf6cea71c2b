/* Stand-in for blessed-android's ScanFailure (com.welie.blessed, BLE library): why a scan failed (no scan is ever started here). */
package d.h.a;

public enum m_2 {
    ALREADY_STARTED,
    INTERNAL_ERROR
}
