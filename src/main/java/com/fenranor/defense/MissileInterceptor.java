/*
 * Builds a launcher from three bodies: a static base under this sprite, a dynamic launcher body
 * under a second sprite, and a static 1x1 pivot body, with a revolute joint holding the launcher
 * at the pivot. A background thread polls Defense every 300 ms for the next target, aims at it and
 * queues an InterceptorMissile from the launcher tip. Physics changes from that thread are posted
 * to the update thread, and each posted task checks isGameRunning first.
 */
package com.fenranor.defense;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MissileInterceptor extends Sprite implements Runnable
{
	private Sprite interceptor;

	private Body phyInterceptor;
	private Body phyInterceptorBase;
	private Rectangle interceptorJointRect;
	private Body phyJoint;

	private PhysicsConnector phyInterceptorConnector;
	private PhysicsConnector phyInterceptorBaseConnector;
	private PhysicsConnector phyJointConnector;

	private RevoluteJointDef revoluteJointDef;
	private Joint joint;

	private Thread interceptorThread;

	private boolean isGameRunning = false;
	private boolean isPaused = false;

	private GameScene scene;

	public MissileInterceptor(final float pX, final float pY, GameScene scene)
	{
		super(pX, pY + ResourceManager.getInstance().mInterceptorBaseTextureRegion.getHeight() / 2, ResourceManager.getInstance().mInterceptorBaseTextureRegion, scene.getVertexBufferObjectManager());

		this.scene = scene;

		// The pivot sits at the base's local point (width / 2, height - 15), converted to scene
		// coordinates and shared by the launcher sprite and the 1x1 pivot rectangle.
		final float[] jointCoordinate = this.convertLocalCoordinatesToSceneCoordinates(this.getWidth() / 2, this.getHeight() - 15);

		//child index 1 is the game layer
		interceptor = new Sprite(jointCoordinate[0], jointCoordinate[1], ResourceManager.getInstance().mInterceptorLauncherTextureRegion, scene.getVertexBufferObjectManager());
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(interceptor);

		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);

		interceptorJointRect = new Rectangle(jointCoordinate[0], jointCoordinate[1], 1, 1, scene.getVertexBufferObjectManager());
		interceptorJointRect.setColor(0.0f, 1.0f, 0.0f);
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(interceptorJointRect);

		createPhysics(scene.getPhysicsWorld(), scene.getVertexBufferObjectManager());

		isGameRunning = true;
		isPaused = false;
		interceptorThread = new Thread(this);
		interceptorThread.start();
	}

	private void createPhysics(PhysicsWorld physicsWorld, VertexBufferObjectManager vbo)
	{
		//interceptor base body
		phyInterceptorBase = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_NEUTRAL);
		// Neither flag is set, so the base sprite never follows its static body.
		phyInterceptorBaseConnector = new PhysicsConnector(this, phyInterceptorBase, false, false);
		physicsWorld.registerPhysicsConnector(phyInterceptorBaseConnector);
		phyInterceptorBase.setUserData(new UserData("Ally", "Interceptor", this));

		//interceptor missile launcher
		phyInterceptor = PhysicsFactory.createBoxBody(physicsWorld, interceptor, BodyDef.BodyType.DynamicBody, ResourceManager.FIXTURE_NEUTRAL);
		// Only rotation is copied to the launcher sprite; its position stays where the constructor
		// put it.
		phyInterceptorConnector = new PhysicsConnector(interceptor, phyInterceptor, false, true);
		physicsWorld.registerPhysicsConnector(phyInterceptorConnector);
		phyInterceptor.setUserData(new UserData("Ally", "Interceptor", this));
		// Fixed rotation keeps physics forces from turning the launcher, so its angle changes only
		// through setTransform in setInterceptorAngle.
		phyInterceptor.setFixedRotation(true);

		//joint body
		phyJoint = PhysicsFactory.createBoxBody(physicsWorld, interceptorJointRect, BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_NEUTRAL);
		phyJointConnector = new PhysicsConnector(interceptorJointRect, phyJoint, false, false);
		physicsWorld.registerPhysicsConnector(phyJointConnector);

		//create revolute joint to rotate the missile launcher
		revoluteJointDef = new RevoluteJointDef();
		// The joint anchors at the pivot body's centre, so the launcher turns about that point.
		revoluteJointDef.initialize(phyInterceptor, phyJoint, phyJoint.getWorldCenter());
		joint = physicsWorld.createJoint(revoluteJointDef);
	}

	public void setInterceptorAngle(final float pX, final float pY)
	{
		// Radians from the launcher to the target: an offset of (100, 100) gives atan2(100, 100) =
		// PI/4.
		final float angle = (float) Math.atan2((pY - interceptor.getY()), (pX - interceptor.getX()));

		//the world must not be modified during a physics step, so the body is moved on the update thread once the world is unlocked
		scene.getEngine().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Skip if the launcher was removed after this was queued
				if (!isGameRunning)
					return;
				while (scene.getPhysicsWorld().isLocked());
				phyInterceptor.setTransform(phyInterceptor.getWorldCenter(), angle);
			}
		});
	}

	public float getInterceptorAngle()
	{
		return phyInterceptor.getAngle();
	}

	public float[] getInterceptorPoint()
	{
		// The launcher-local point (100, 19), in scene coordinates, is where each missile spawns.
		return interceptor.convertLocalCoordinatesToSceneCoordinates(100,19);
	}

	public void launchNewMissile(final Entity target)
	{
		final float[] missilePoint = getInterceptorPoint();
		final float missileAngle =  getInterceptorAngle();

		scene.getEngine().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips the launch if disable ran between queueing and running.
				if (isGameRunning)
					InterceptorMissile.createMissile( missilePoint[0], missilePoint[1], missileAngle ,scene, target);
			}
		});
	}

	public void remove()
	{
		// Stopping the thread first means no new aim or launch tasks are posted while bodies are
		// being destroyed.
		disable();

		scene.getPhysicsWorld().destroyJoint(joint);

		if( phyInterceptorConnector != null)
		{
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyInterceptorConnector);
		}
		if( phyInterceptor != null)
		{
			phyInterceptor.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyInterceptor);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(interceptor);

		if( phyInterceptorBaseConnector != null)
		{
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyInterceptorBaseConnector);
		}
		if( phyInterceptorBase != null)
		{
			phyInterceptorBase.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyInterceptorBase);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);

		if( phyJointConnector != null)
		{
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyJointConnector);
		}
		if( phyJoint != null)
		{
			phyJoint.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyJoint);
		}

		scene.getChildByIndex(scene.GAME_LAYER1).detachChild(interceptorJointRect);

		InterceptorMissile.removeAll(scene);
	}

	public void run()
	{
		while(isGameRunning)
		{
			// While paused the loop keeps sleeping and rechecking, so resume takes effect within
			// about 300 ms.
			if(!isPaused)
			{
				Entity nextMissile = Defense.getInstance().getNextMissile();
				if(nextMissile != null)
				{
					setInterceptorAngle(nextMissile.getX(), nextMissile.getY());
					launchNewMissile(nextMissile);
				}
			}

			try
			{
				// The interrupt from disable cuts this sleep short; the exception is swallowed and
				// the loop condition ends the thread.
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void disable()
	{
		InterceptorMissile.removeAll(scene);

		isGameRunning = false;
		// join waits until run has returned, so once disable returns the polling thread posts
		// nothing more.
		interceptorThread.interrupt();
		try
		{
			interceptorThread.join();
		}
		catch (InterruptedException e)
		{
		}
	}

	public void pause()
	{
		// Only the polling stops; tasks already queued on the update thread still run.
		isPaused = true;
	}

	public void resume()
	{
		isPaused = false;
	}
}
