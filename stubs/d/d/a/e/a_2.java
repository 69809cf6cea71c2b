/* Stand-in for the runtime-permission helper's result element (d.d.a.e.a_2): one permission and
 * whether it was granted. */
package d.d.a.e;

public class a_2 {

    public final String permission;
    public final boolean granted;

    public a_2(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
