package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's BaseOnScreenControl: a HUD with a base sprite at the given place and a
 * knob on it. A touch on the base (and that pointer's later MOVEs and UP, wherever they are) moves
 * the knob through onUpdateControlKnob, with the point relative to the base's centre divided by
 * its size (each -0.5..0.5); UP calls onHandleControlKnobReleased. The listener gets the knob's
 * values (each -1..1) every pTimeBetweenUpdates seconds.
 */
public abstract class BaseOnScreenControl extends HUD {
	private static final int INVALID_POINTER_ID = -1;

	private final Sprite mControlBase;
	private final Sprite mControlKnob;
	private float mControlValueX;
	private float mControlValueY;
	private int mActivePointerID = INVALID_POINTER_ID;

	public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion,
			final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates,
			final VertexBufferObjectManager pVertexBufferObjectManager, final IOnScreenControlListener pOnScreenControlListener) {
		setCamera(pCamera);
		mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		mControlKnob = new Sprite(pX, pY, pControlKnobTextureRegion, pVertexBufferObjectManager);
		attachChild(mControlBase);
		attachChild(mControlKnob);
		registerTouchArea(mControlBase);
		setTouchAreaBindingOnActionDownEnabled(true);
		registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				pOnScreenControlListener.onControlChange(BaseOnScreenControl.this, mControlValueX, mControlValueY);
			}
		}));
	}

	protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		if (pSceneTouchEvent.isActionDown()) {
			if (mActivePointerID == INVALID_POINTER_ID) {
				mActivePointerID = pointerID;
				updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
			}
		} else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			if (mActivePointerID == pointerID) {
				mActivePointerID = INVALID_POINTER_ID;
				onHandleControlKnobReleased();
			}
		} else if (mActivePointerID == pointerID) {
			updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	private void updateControlKnob(final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final float relativeX = Math.max(0, Math.min(1, pTouchAreaLocalX / mControlBase.getWidth())) - 0.5f;
		final float relativeY = Math.max(0, Math.min(1, pTouchAreaLocalY / mControlBase.getHeight())) - 0.5f;
		onUpdateControlKnob(relativeX, relativeY);
	}

	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		mControlValueX = 2 * pRelativeX;
		mControlValueY = 2 * pRelativeY;
		final float[] baseCenter = mControlBase.getSceneCenterCoordinates();
		mControlKnob.setPosition(baseCenter[0] + pRelativeX * mControlBase.getWidthScaled(),
				baseCenter[1] + pRelativeY * mControlBase.getHeightScaled());
	}

	protected void onHandleControlKnobReleased() {
		onUpdateControlKnob(0, 0);
	}

	public interface IOnScreenControlListener {
		void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
	}
}
