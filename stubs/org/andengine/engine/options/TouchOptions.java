package org.andengine.engine.options;

/** Stand-in for AndEngine's TouchOptions. */
public class TouchOptions {
	private boolean mNeedsMultiTouch;

	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}

	public boolean needsMultiTouch() {
		return mNeedsMultiTouch;
	}
}
