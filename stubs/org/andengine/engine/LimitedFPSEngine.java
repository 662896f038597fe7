package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

/** Stand-in for AndEngine's LimitedFPSEngine: an engine that ticks at most pFramesPerSecond times a second. */
public class LimitedFPSEngine extends Engine {
	private final int mFramesPerSecond;

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		mFramesPerSecond = pFramesPerSecond;
	}

	@Override
	protected int getTicksPerSecond() {
		return mFramesPerSecond;
	}
}
