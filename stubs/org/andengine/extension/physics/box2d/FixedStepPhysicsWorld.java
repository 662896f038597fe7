package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for AndEngine's FixedStepPhysicsWorld: steps 1/stepsPerSecond at a time, as many steps
 * as the elapsed time covers.
 */
public class FixedStepPhysicsWorld extends PhysicsWorld {
	private final float mTimeStep;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		mTimeStep = 1.0f / pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mSecondsElapsedAccumulator += pSecondsElapsed;
		while (mSecondsElapsedAccumulator >= mTimeStep) {
			step(mTimeStep);
			mSecondsElapsedAccumulator -= mTimeStep;
		}
	}
}
