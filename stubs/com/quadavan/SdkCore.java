// Stands in for the core state of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan;

public class SdkCore {

    private static SdkCore sInstance;

    /**
     * UI customisation for the SDK's layouts; null means the built-in look.
     */
    public BKUIPreferences uiPreferences;

    public static synchronized SdkCore getInstance() {
        if (sInstance == null) {
            sInstance = new SdkCore();
        }
        return sInstance;
    }
}
