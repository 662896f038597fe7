/*
 * Timer handler that can be frozen: while paused, updates are dropped before they reach
 * TimerHandler, so elapsed time stops adding up and continues from the same point after resume.
 */
package com.fenranor.scene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class CustomTimerHandler extends TimerHandler {
	private boolean mPause = false;

	public CustomTimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		super(pTimerSeconds, pAutoReset, pTimerCallback);
	}

	public void pause() {
		mPause = true;
	}

	public void resume() {
		mPause = false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mPause) {
			super.onUpdate(pSecondsElapsed);
		}
	}
}
