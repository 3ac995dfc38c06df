package com.wikitude.architect;

// Stands in for the Wikitude SDK (com.wikitude.architect.ArchitectView): only the cache clean-up
// is called. The stand-in renders nothing and so keeps no cache.

import android.content.Context;

public class ArchitectView {

    public static void deleteRootCacheDirectory(Context context) {
    }
}
