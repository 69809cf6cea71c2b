/* Stand-in for blessed-android's HciStatus (com.welie.blessed, BLE library): how a connection ended or failed. */
package d.h.a;

public enum i_2 {
    SUCCESS,
    CONNECTION_FAILED_ESTABLISHMENT
}
