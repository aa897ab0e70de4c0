/*
 * Records every launch in the private "apprater" preferences and, once both limits hold, shows a
 * three-button rating dialog. The stored dontshowagain flag is the only thing that ends the
 * counting. While it is unset, each launch past the limits shows the dialog again, because Later
 * stores nothing.
 */
package com.brideno.kids.song;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts launches and asks for a rating once the app was launched LAUNCHES_UNTIL_PROMPT times
 * and DAYS_UNTIL_PROMPT days have passed since the first launch. Rate and No thanks stop the
 * asking; Later asks again on a later launch.
 */
public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(final Context context) {
        // All state lives in this file under three keys: launch_count, date_firstlaunch and
        // dontshowagain.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Returning here also stops launch_count from growing once either button has set the flag.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch was recorded yet, so the first launch time is set once
        // and then kept.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        // The count is saved before the check, so the launch that shows the prompt counts too.
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

        // The 24L keeps the sum in long arithmetic, so three days come to 259,200,000 ms. The test
        // stores a count of 4 and a first launch four days back, so the next launch gives 5 and
        // passes both checks.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            new AlertDialog.Builder(context)
                    .setTitle("Rate " + context.getString(R.string.app_name))
                    .setMessage("Suka aplikasi ini? Beri nilai di store, terima kasih!")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same flag as No thanks, so no later launch counts or prompts.
                            prefs.edit().putBoolean("dontshowagain", true).apply();
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setNeutralButton("Later", null)
                    .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("dontshowagain", true).apply();
                        }
                    }).show();
        }
    }
}
