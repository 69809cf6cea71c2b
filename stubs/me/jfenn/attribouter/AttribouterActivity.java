/* Stand-in for Attribouter's about screen (me.jfenn:attribouter): lists, under the app's name, one
 * row "title\ntext" for every element of the XML resource that has a title and/or text attribute. */
package me.jfenn.attribouter;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class AttribouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = dp(16);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(this);
        heading.setText(getApplicationInfo().loadLabel(getPackageManager()));
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        heading.setPadding(0, 0, 0, pad);
        list.addView(heading);

        int fileRes = getIntent().getIntExtra(Attribouter.EXTRA_FILE, 0);
        XmlResourceParser parser = getResources().getXml(fileRes);
        try {
            // Attribouter builds dedicated views for its element types; here each element,
            // whatever its tag, becomes one plain text row from its title and text attributes.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String title = attribute(parser, "title");
                String text = attribute(parser, "text");
                if (title == null && text == null) {
                    continue;
                }
                TextView row = new TextView(this);
                if (title != null && text != null) {
                    row.setText(title + "\n" + text);
                } else {
                    row.setText(title != null ? title : text);
                }
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setPadding(0, pad / 2, 0, pad / 2);
                list.addView(row);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the about file", e);
        } finally {
            parser.close();
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** The attribute's value, with a string resource reference (@string/..) resolved. */
    private String attribute(XmlResourceParser parser, String name) {
        int res = parser.getAttributeResourceValue(null, name, 0);
        return res != 0 ? getString(res) : parser.getAttributeValue(null, name);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
