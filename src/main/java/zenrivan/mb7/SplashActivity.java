/*
 * Shows the launch screen for splashDelay milliseconds, then picks where to go. If the stored
 * tutorial flag is "N", the tutorial starts. Otherwise MainActivity starts, with an "id" extra
 * taken from the launch URI when there is one. Both branches finish this activity, so Back does
 * not return to the splash.
 */
package zenrivan.mb7;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity di avvio (splash screen)
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private static int splashDelay=2000;
    public WatchFacePrefs prefs;
    /**
     * Created on the main thread, so the delayed Runnable runs on the main thread too.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Loading Screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefs = new WatchFacePrefs();
                if(prefs.getTutorial(SplashActivity.this).equals("N")){
                    Intent intent = new Intent(SplashActivity.this, zenrivan.mb7.tutorial.MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = getIntent();
                    intent.getAction();
                    Uri data = intent.getData();
                    Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                    if (data != null && !data.equals("")) {
                        String uriRead = data.toString();
                        // The id is the text after the last slash of the URI. Example:
                        // ".../watchface/123" gives "123", and a URI ending in "/" gives an empty
                        // id.
                        intent2.putExtra("id", uriRead.substring(uriRead.lastIndexOf("/") + 1, uriRead.length()));
                    }
                    startActivity(intent2);
                    finish();
                }
            }
        },splashDelay);

    }

    @Override
    protected void onDestroy() {
        // Left before the delay ran out: the app is not opened again behind the user's back.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
