/* Stand-in for the runtime-permission helper's callback holder (d.d.a.d_2): a_2 hears the outcome of
 * a request. */
package d.d.a;

import java.util.List;

public class d_2 {

    public interface a_2 {
        void a(boolean allGranted, List<d.d.a.e.a_2> results);
    }
}
