/* Stand-in for StorageChooser's Content (com.codekidlabs:storagechooser), the picker's labels, as the
 * app calls it (d.b.a.a_2): j cancel, k create, l internal storage, m overview heading, n select. */
package d.b.a;

public class a_2 {

    String cancelLabel;
    String createLabel;
    String storageLabel;
    String headingLabel;
    String selectLabel;

    public a_2() {
    }

    public void j(String label) {
        cancelLabel = label;
    }

    public void k(String label) {
        createLabel = label;
    }

    public void l(String label) {
        storageLabel = label;
    }

    public void m(String label) {
        headingLabel = label;
    }

    public void n(String label) {
        selectLabel = label;
    }
}
