/*
 * A floating action button behavior with automatic hiding turned off in both constructors, so the
 * button does not hide itself as its anchor shrinks.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class FabManualHideBehavior extends FloatingActionButton.Behavior {

	public FabManualHideBehavior() {
		super();
		setAutoHideEnabled(false);
	}

	public FabManualHideBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAutoHideEnabled(false);
	}
}
