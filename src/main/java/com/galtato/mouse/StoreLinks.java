/*
 * Builds Play Store web links from the running package name and hands them to the system, either
 * as plain text sent through a chooser or as a view intent that opens the page.
 */
package com.galtato.mouse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to the app store: sharing this app, and opening its page, the maker's page and the page
 * of the app that the back dialog offers.
 */
public class StoreLinks {
    private static final String STORE = "https://play.google.com/store/";

    private static String appLink(Activity activity) {
        // For the package com.galtato.mouse this gives the store URL ending in
        // apps/details?id=com.galtato.mouse.
        return STORE + "apps/details?id=" + activity.getPackageName();
    }

    private static void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareLinkGP(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, appLink(activity));
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void goToApp(Activity activity) {
        view(activity, appLink(activity));
    }

    /** The maker's listing: a store search for the publisher that the package names (com.galtato). */
    public static void goToStore(Activity activity) {
        // The dot is escaped because split takes a regex; index 1 is the second segment, so
        // com.galtato.mouse gives pub:galtato, and a package name with no dot would throw.
        view(activity, STORE + "search?c=apps&q=pub:" + activity.getPackageName().split("\\.")[1]);
    }

    /** The app that the back dialog's title names. */
    public static void HairClipper(Activity activity) {
        // Uri.encode turns the space into %20, so the query becomes q=Hair%20Clipper.
        view(activity, STORE + "search?c=apps&q=" + Uri.encode("Hair Clipper"));
    }
}
