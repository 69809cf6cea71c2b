package zenrivan.mb7.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import zenrivan.mb7.WatchFacePrefs;
import zenrivan.mb7.watchfaces.R;

/**
 * Tutorial: shown on the first run (from the splash) and from the drawer's help entry.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);

        findViewById(R.id.btn_tutorial_fine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WatchFacePrefs().setTutorialDone(MainActivity.this);
                // From the splash this screen is alone in its task and opens the list; from the
                // drawer the list is underneath, so closing is enough.
                if (isTaskRoot()) {
                    startActivity(new Intent(MainActivity.this, zenrivan.mb7.MainActivity.class));
                }
                finish();
            }
        });
    }
}
