/*
 * Shows the attribution screen described by R.xml.about, then finishes this activity in the same
 * onCreate without setting a layout.
 */
package zenrivan.mb7;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.jfenn.attribouter.Attribouter;

import zenrivan.mb7.watchfaces.R;

/**
 * Pagina informazioni app
 * Utilizza libreria base esterna
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Attribouter.from(this).withFile(R.xml.about).show();
        finish();
    }
}
