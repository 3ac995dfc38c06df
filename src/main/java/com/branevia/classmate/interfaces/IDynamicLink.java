/*
 * Callback handing over a dynamic-link Uri with the Firebase task that produces its
 * ShortDynamicLink.
 */
package com.branevia.classmate.interfaces;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public interface IDynamicLink {
    void getLink(Uri dynamicLink, Task<ShortDynamicLink> listener);
}
