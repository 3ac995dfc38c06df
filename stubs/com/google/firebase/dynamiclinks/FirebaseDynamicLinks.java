// Stands in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), whose short links come from Google's
// server through Play services, neither of which can be had here. Short links are made and resolved in this
// process: each long link gets a short one under its own domain, kept in a table that resolves it back.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Deep link of each short link made here, by its host and path (the scheme is left out). */
    private final Map<String, Uri> mDeepLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** Answers the deep link of the link that opened the app, or null data when the intent holds none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null) {
            return Tasks.forResult(null);
        }
        Uri deepLink;
        synchronized (mDeepLinks) {
            deepLink = mDeepLinks.get(link.getHost() + link.getPath());
        }
        if (deepLink == null && link.isHierarchical() && link.getQueryParameter("link") != null) {
            deepLink = Uri.parse(link.getQueryParameter("link"));
        }
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(deepLink));
    }

    Task<ShortDynamicLink> shorten(String domain, Uri longLink, Uri deepLink) {
        final Uri shortLink = new Uri.Builder().scheme("https").authority(domain)
                .path(Long.toString(longLink.toString().hashCode() & 0xffffffffL, 36)).build();
        synchronized (mDeepLinks) {
            mDeepLinks.put(shortLink.getHost() + shortLink.getPath(), deepLink);
        }
        return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }
        });
    }
}
