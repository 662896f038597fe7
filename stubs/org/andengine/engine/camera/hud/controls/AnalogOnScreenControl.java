package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's AnalogOnScreenControl: keeps the knob within the base's circle. */
public class AnalogOnScreenControl extends BaseOnScreenControl {
	public AnalogOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion,
			final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates,
			final VertexBufferObjectManager pVertexBufferObjectManager,
			final IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates,
				pVertexBufferObjectManager, pAnalogOnScreenControlListener);
	}

	@Override
	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		final float distance = (float) Math.sqrt(pRelativeX * pRelativeX + pRelativeY * pRelativeY);
		if (distance > 0.5f) {
			super.onUpdateControlKnob(pRelativeX * 0.5f / distance, pRelativeY * 0.5f / distance);
		} else {
			super.onUpdateControlKnob(pRelativeX, pRelativeY);
		}
	}

	public interface IAnalogOnScreenControlListener extends IOnScreenControlListener {
		/**
		 * This stub never calls it, while AndEngine's control calls it on a click once control
		 * clicks are enabled.
		 */
		void onControlClick(AnalogOnScreenControl pAnalogOnScreenControl);
	}
}
