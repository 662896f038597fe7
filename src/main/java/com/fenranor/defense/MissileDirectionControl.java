/*
 * Turns a circular on-screen joystick into a firing direction in degrees. Each knob move pins the
 * knob to the rim and reports the drag's angle to the listener, while the base control's own
 * listener does nothing.
 */
package com.fenranor.defense;

import com.fenranor.common.ResourceManager;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class MissileDirectionControl extends AnalogOnScreenControl
{
	private IMissileDirectionControlListener listener;

	public MissileDirectionControl(final float pX, final float pY, final VertexBufferObjectManager vbo, final Camera camera, IMissileDirectionControlListener listener)
	{
		super(pX, pY, camera, ResourceManager.getInstance().mCircleTextureRegion, ResourceManager.getInstance().mTargetTextureRegion, 0.1f, vbo, new IAnalogOnScreenControlListener()
		{
			@Override
			public void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY)
			{
			}

			@Override
			public void onControlClick(AnalogOnScreenControl pAnalogOnScreenControl)
			{

			}
		});

		this.listener = listener;
		// This reports a value for the centred knob; the explicit 0 that follows is what the
		// listener ends up with.
		onUpdateControlKnob(0, 0);
		listener.onMissileDirectionChange(0);
	}

	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY)
	{
		final float actualAngle = MathUtils.atan2(pRelativeY, pRelativeX);
		// Radius 0.5 puts the knob on the rim whatever the drag length.
		super.onUpdateControlKnob((float) Math.cos(actualAngle) * 0.5F, (float) Math.sin(actualAngle) * 0.5F);

		// The branches turn this angle, measured from (0, -1), into one measured from the x axis:
		// (0.5, 0) gives 90, then 0, so 0 is reported; (-0.5, 0.5) gives -135, then -135, so 135
		// is reported.
		float angle =  MathUtils.radToDeg((float) Math.atan2(pRelativeX, -pRelativeY));

		if (angle >= 0 && angle <= 90)
		{
			angle = 90 - angle;
		}
		else if (angle < 0 && angle >= -90)
		{
			angle = 90 + (-angle);
		}
		else if (angle > 90 && angle <= 180)
		{
			angle = 90 - angle;
		}
		else if (angle < -90 && angle >= -180)
		{
			angle = -((180 - (-angle)) + 90);
		}

		// The bounds are inclusive, so a drag exactly along an axis is mapped like its neighbours.
		listener.onMissileDirectionChange(-angle);
	}

	protected void onHandleControlKnobReleased()
	{

	}

	public interface IMissileDirectionControlListener extends IOnScreenControlListener
	{
		public void onMissileDirectionChange(float angle);
	}
}
