/* Stand-in for Attribouter (me.jfenn:attribouter): from(..).withFile(xml).show() opens
 * AttribouterActivity, the about screen built from that XML resource. */
package me.jfenn.attribouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Attribouter {

    static final String EXTRA_FILE = "me.jfenn.attribouter.EXTRA_FILE";

    private final Context context;
    private int fileRes;

    private Attribouter(Context context) {
        this.context = context;
    }

    public static Attribouter from(Context context) {
        return new Attribouter(context);
    }

    public Attribouter withFile(int xmlRes) {
        fileRes = xmlRes;
        return this;
    }

    /**
     * Only the XML file is passed on; nothing is fetched from GitHub as Attribouter does.
     */
    public void show() {
        Intent intent = new Intent(context, AttribouterActivity.class);
        intent.putExtra(EXTRA_FILE, fileRes);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
