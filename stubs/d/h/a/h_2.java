/* Stand-in for blessed-android's GattStatus (com.welie.blessed, BLE library): the status a GATT operation ends with. */
package d.h.a;

public enum h_2 {
    SUCCESS,
    ERROR
}
