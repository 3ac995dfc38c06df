package com.branevia.classmate.interfaces;

public class ProfileNotifier {
    private boolean mState;
    private int mValue;
    private ProfileChangeListener mListener;


    private static ProfileNotifier mInstance;

    /**
     * Created lazily on first call; the one instance and its listener live for the whole process.
     */
    public static ProfileNotifier getInstance() {
        if (mInstance == null) {
            mInstance = new ProfileNotifier();
        }
        return mInstance;
    }

    // Prevent instantiation of the class.
    private ProfileNotifier() {}

    // Stores the listener object.
    public void setListener(ProfileChangeListener nl) {
        // Replaces any earlier listener; only the latest one is notified.
        mListener = nl;
    }

    // Stores the new state and value, then calls the stateChanged
    // method on the listener object.
    public void changeState(boolean newState, int value) {
        // With no listener set, the new state and value are dropped, not stored.
        if (mListener != null) {
            mState = newState;
            mValue = value;

            // Only notify when non-null. Otherwise, throws a
            // null pointer exception.
            notifyStateChange();
        }
    }

    public int getValue(){
        return mValue;
    }

    public boolean getState() {
        return mState;
    }

    // Take the action on the interface that tells the client
    // program the state has changed.
    private void notifyStateChange() {
        mListener.stateChanged();
    }

    // Nested public interface accessible to other classes.
    public interface ProfileChangeListener {
        void stateChanged();
    }
}
