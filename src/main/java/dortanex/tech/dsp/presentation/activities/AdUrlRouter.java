/*
 * Opens ad URLs outside the app with an ACTION_VIEW intent, returning false instead of throwing
 * when no app can take the URL.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdUrlRouter {

    public static final class UrlHandler {

        public static boolean handle(Context context, String url) {
            try {
                // NEW_TASK lets the intent start from a context that is not an Activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
