package com.fenranor.defense;

import com.fenranor.common.ResourceManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MissileLaunchControl extends TiledSprite
{
	private boolean missileLaunchButtonPressed;
	private Thread missileLaunchThread = null;
	
	private MissileLaunchControlListener listener;
	
	
	public MissileLaunchControl(final float pX, final float pY, final VertexBufferObjectManager vbo, final Camera camera, MissileLaunchControlListener listener)
	{
		super(pX, pY, ResourceManager.getInstance().mMissileBtnTextureRegion, vbo);
		
		this.listener = listener;
		
		this.setCurrentTileIndex(0);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		if (pSceneTouchEvent.isActionDown())
		{
			this.setCurrentTileIndex(1);

			missileLaunchButtonPressed = true;
			// Fires once right away, then every 200 ms while the button is held. A later press
			// replaces this thread, and hiding the HUD or taking the button off it ends it, since
			// the release can no longer reach the button.
			missileLaunchThread = new Thread()
			{
				public void run()
				{
					while (missileLaunchButtonPressed && missileLaunchThread == this
							&& getParent() != null && getParent().isVisible())
					{
						listener.launchNewMissile();

						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			};

			missileLaunchThread.start();
		}
		else if (pSceneTouchEvent.isActionUp())
		{
			// Clearing the flag ends the loop; the interrupt cuts the current sleep short.
			missileLaunchButtonPressed = false;

			if (missileLaunchThread != null)
			{
				missileLaunchThread.interrupt();
				missileLaunchThread = null;
			}

			this.setCurrentTileIndex(0);
		}

		return true;
	}
	
	public interface MissileLaunchControlListener
	{
		public void launchNewMissile();
	}
}
