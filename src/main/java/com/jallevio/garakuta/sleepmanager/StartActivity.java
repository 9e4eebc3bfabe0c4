/*
 * Routes app launch between the first-run introduction and the main screen, based on the
 * "is_first_start" flag in SleepPrefs, which defaults to true. The first launch starts
 * MainIntroActivity for a result. Only RESULT_OK clears the flag and opens MainActivity, so
 * leaving the introduction any other way shows it again on the next launch. Either way this
 * activity finishes itself.
 */
package com.jallevio.garakuta.sleepmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.util.SleepPrefs;

public class StartActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirst = SleepPrefs.getPrefs(this).getBoolean("is_first_start", true);
        if (isFirst) {
            // Activityの呼び出し(For Tutorial)
            Intent mainIntro = new Intent(this, MainIntroActivity.class);
            // The activity does not finish here; it stays until onActivityResult gets the intro's
            // result under the same request code.
            startActivityForResult(mainIntro, 4369);
        }
        else {
            // Activityの呼び出し(For Main)
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            StartActivity.this.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4369) {
            if (resultCode == RESULT_OK) {
                final SharedPreferences.Editor editor = SleepPrefs.getPrefs(this).edit();
                editor.putBoolean("is_first_start", false);
                editor.apply();

                // Activityの呼び出し(For Main)
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                StartActivity.this.startActivity(intent);
            }
            // finish runs for every result under this request code, so a cancelled introduction
            // also closes the app's entry screen.
            finish();
        }
    }
}
