/*
 * Places an automatic turret: a base sprite, a launcher sprite and a 1×1 rectangle that marks the
 * pivot. Each piece is backed by a Box2D body, and the launcher is pinned to a static joint body
 * by a revolute joint. A background thread wakes every 250 ms and asks Defense for the next
 * aircraft. For each aircraft found, it queues a rotation of the launcher and a missile launch
 * onto the engine's update thread. pause and resume only gate the targeting, disable stops and
 * joins the thread, and remove also tears down the joint, bodies and sprites.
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

public class AutomaticSAM extends Sprite implements Runnable {
    /**
     * Loop condition of the background thread, set true before it starts and cleared by disable;
     * the queued runnables also check it.
     */
    private boolean isGameRunning = false;
    /**
     * Volatile so that changes made by pause and resume are seen by the background thread.
     */
    private volatile boolean isPaused = false;

    private GameScene scene;

    private Sprite automaticSAM;
    private Rectangle automaticSAMJointRect;
    private Thread autoSAMThread;

    private Body phyAutomaticSAM;
    private Body phyAutomaticSAMBase;
    private Body phyJoint;

    private PhysicsConnector phyAutomaticSAMConnector, phyAutomaticSAMBaseConnector, phyJointConnector;

    private Joint joint;
    private RevoluteJointDef revoluteJointDef;

    public AutomaticSAM(final float pX, final float pY, final GameScene scene) {
        // Shifts the base up from pY by half the height of its texture.
        super(pX, ResourceManager.getInstance().mSAMBaseTextureRegion.getHeight() / 2 + pY, ResourceManager
                .getInstance().mSAMBaseTextureRegion, scene.getVertexBufferObjectManager());
        this.scene = scene;

        // The pivot point is the base's horizontal middle, 5 px below its local height, converted
        // to scene coordinates.
        final float jointCoordinate[] = convertLocalCoordinatesToSceneCoordinates(getWidth() / 2, getHeight() - 5);
        // The launcher is placed 10 px right of the pivot.
        automaticSAM = new Sprite(jointCoordinate[0] + 10, jointCoordinate[1], ResourceManager.getInstance().mSAMLauncherTextureRegion,
                scene.getVertexBufferObjectManager());
        scene.getChildByIndex(scene.GAME_LAYER1).attachChild(automaticSAM);
        // The launcher is attached before the base, so the base is drawn over it.
        scene.getChildByIndex(scene.GAME_LAYER1).attachChild(this);

        // Rectangles to handle joints
        automaticSAMJointRect = new Rectangle(jointCoordinate[0], jointCoordinate[1], 1, 1,
                scene.getVertexBufferObjectManager());
        automaticSAMJointRect.setColor(0f, 0f, 1f);
        scene.getChildByIndex(scene.GAME_LAYER1).attachChild(automaticSAMJointRect);

        // ================================================================================
        // Physics Code
        // ================================================================================

        createPhysics(scene.getPhysicsWorld(), scene.getVertexBufferObjectManager());

        // Both flags are set before start so that the first loop check in run already sees a
        // running, unpaused turret.
        isGameRunning = true;
        isPaused = false;
        autoSAMThread = new Thread(this);
        autoSAMThread.start();
    }

    private void createPhysics(final PhysicsWorld physicsWorld, final VertexBufferObjectManager vbo) {
        // No Interaction with world
        phyAutomaticSAMBase = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody,
                ResourceManager.FIXTURE_NEUTRAL);
        // With false, false, the base sprite takes neither position nor rotation from its static
        // body.
        phyAutomaticSAMBaseConnector = new PhysicsConnector(this, phyAutomaticSAMBase, false, false);
        physicsWorld.registerPhysicsConnector(phyAutomaticSAMBaseConnector);
        phyAutomaticSAMBase.setUserData(new UserData("Ally", "AutomaticSAM", this));

        // Launcher body that rotates over the base
        phyAutomaticSAM = PhysicsFactory.createBoxBody(physicsWorld, automaticSAM, BodyDef.BodyType.DynamicBody,
                ResourceManager.FIXTURE_NEUTRAL);
        // The launcher sprite copies only its body's rotation, so aiming turns it in place.
        phyAutomaticSAMConnector = new PhysicsConnector(automaticSAM, phyAutomaticSAM, false, true);
        physicsWorld.registerPhysicsConnector(phyAutomaticSAMConnector);
        phyAutomaticSAM.setUserData(new UserData("Ally", "AutomaticSAM", this));

        // No Interaction with world,but to act as joint
        phyAutomaticSAM.setFixedRotation(true);
        phyJoint = PhysicsFactory.createBoxBody(physicsWorld, automaticSAMJointRect, BodyDef.BodyType.StaticBody,
                ResourceManager.FIXTURE_NEUTRAL);
        phyJointConnector = new PhysicsConnector(automaticSAMJointRect, phyJoint, false, false);
        physicsWorld.registerPhysicsConnector(phyJointConnector);

        // Apply a joint
        revoluteJointDef = new RevoluteJointDef();
        // The anchor is the joint body's centre, the point that automaticSAMJointRect marks.
        revoluteJointDef.initialize(phyAutomaticSAM, phyJoint, phyJoint.getWorldCenter());
        joint = physicsWorld.createJoint(revoluteJointDef);

    }

    public void setAutomaticSAMAngle(final float pX, final float pY) {
        // Computed on the calling thread from the launcher sprite. Launcher at (100, 100) and
        // aircraft at (200, 200) give atan2(100, 100) ≈ 0.785 rad.
        final float angle = (float) Math.atan2(pY - automaticSAM.getY(), pX - automaticSAM.getX());
        scene.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Skip if the turret was removed after this was queued
                if (!isGameRunning)
                    return;
                // Keep waiting till the physics world is unlocked
                while (scene.getPhysicsWorld().isLocked()) {
                }

                // Rotate the fixture
                phyAutomaticSAM.setTransform(phyAutomaticSAM.getWorldCenter(), angle);
            }
        });
    }

    public float getAutomaticSAMAngle() {
        // Reads the launcher body's current rotation in radians, which is the value set by the
        // last setTransform that has run.
        return phyAutomaticSAM.getAngle();
    }

    public float[] getAutomaticSAMPoint() {
        // Local point (40, 10) on the launcher sprite; since the sprite rotates with its body, the
        // launch point moves with the aim.
        return automaticSAM.convertLocalCoordinatesToSceneCoordinates(40, 10);
    }

    public void launchNewMissile(final Entity target) {
        final float[] missilePoint = getAutomaticSAMPoint();
        // Position and angle are sampled now on the calling thread, while the missile itself is
        // created later on the update thread.
        final float missileAngle = getAutomaticSAMAngle();

        scene.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Skips the launch if disable ran between queueing and running.
                if (isGameRunning)
                    AntiAircraftMissile.createMissile(missilePoint[0], missilePoint[1], missileAngle, scene, target);
            }
        });
    }

    public void remove() {
        // disable comes first, so the thread is stopped and no launch is queued while the bodies
        // are being destroyed.
        disable();
        // The joint is destroyed before the bodies it links, because Box2D frees a body's joints
        // along with the body.
        scene.getPhysicsWorld().destroyJoint(joint);
        if (phyAutomaticSAMConnector != null) {
            scene.getPhysicsWorld().unregisterPhysicsConnector(phyAutomaticSAMConnector);
        }

        if (phyAutomaticSAM != null) {
            phyAutomaticSAM.setActive(false);
            scene.getPhysicsWorld().destroyBody(phyAutomaticSAM);
        }

        scene.getChildByIndex(scene.GAME_LAYER1).detachChild(automaticSAM);

        if (phyAutomaticSAMBaseConnector != null) {
            scene.getPhysicsWorld().unregisterPhysicsConnector(phyAutomaticSAMBaseConnector);
        }

        if (phyAutomaticSAMBase != null) {
            phyAutomaticSAMBase.setActive(false);
            scene.getPhysicsWorld().destroyBody(phyAutomaticSAMBase);
        }

        scene.getChildByIndex(scene.GAME_LAYER1).detachChild(this);

        if (phyJointConnector != null) {
            scene.getPhysicsWorld().unregisterPhysicsConnector(phyJointConnector);
        }

        if (phyJoint != null) {
            phyJoint.setActive(false);
            scene.getPhysicsWorld().destroyBody(phyJoint);
        }

        scene.getChildByIndex(scene.GAME_LAYER1).detachChild(automaticSAMJointRect);
        AntiAircraftMissile.removeAll(scene);
    }

    @Override
    public void run() {
        // The 250 ms sleep also runs while paused, so a paused turret keeps polling the flags
        // without targeting.
        while (isGameRunning) {
            if (!isPaused) {
                final Entity location = Defense.getInstance().getNextAircraftLocation();
                // A null location means there is nothing to aim at this round.
                if (location != null) {
                    setAutomaticSAMAngle(location.getX(), location.getY());
                    launchNewMissile(location);
                }
            }
            try {
                // An interrupt from disable ends the sleep early, and the loop then sees the
                // cleared flag and exits.
                Thread.sleep(250);
            } catch (final InterruptedException e) {
                // Do nothing
            }
        }
    }

    public void disable() {
        AntiAircraftMissile.removeAll(scene);
        isGameRunning = false;
        autoSAMThread.interrupt();
        try {
            // Waits for run to return, so no further rotations or launches are queued after
            // disable finishes.
            autoSAMThread.join();
        } catch (final InterruptedException e) {
            // Do nothing
        }
    }

    public void pause() {
        // Only stops targeting; the thread, bodies and missiles already in flight are left as they
        // are.
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }
}
