package com.branevia.classmate.utils;

import java.util.UUID;

/**
 * Makes ids for records created on the device, such as notifications that arrive without one.
 */
public class RandomUniqueIDGenerator {

    private static RandomUniqueIDGenerator mInstance;

    private RandomUniqueIDGenerator() {
    }

    public static synchronized RandomUniqueIDGenerator getInstance() {
        if (mInstance == null)
            mInstance = new RandomUniqueIDGenerator();
        return mInstance;
    }

    /**
     * A random (version 4) UUID as text, e.g. "3f1c…-…".
     */
    public String generateUniqueID() {
        return UUID.randomUUID().toString();
    }
}
