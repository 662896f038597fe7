package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;

/**
 * Stand-in for AndEngine's PhysicsConnector: after each physics step it copies its body's position
 * (metres times 32) to its entity and, when asked, the body's angle to the entity's rotation.
 */
public class PhysicsConnector {
	private final IEntity mEntity;
	private final Body mBody;
	private final boolean mUpdatePosition;
	private final boolean mUpdateRotation;

	public PhysicsConnector(final IEntity pEntity, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		mEntity = pEntity;
		mBody = pBody;
		mUpdatePosition = pUpdatePosition;
		mUpdateRotation = pUpdateRotation;
	}

	public IEntity getEntity() {
		return mEntity;
	}

	public Body getBody() {
		return mBody;
	}

	public void onUpdate() {
		if (mUpdatePosition) {
			final Vector2 position = mBody.getPosition();
			mEntity.setPosition(position.x * PhysicsFactory.PIXEL_TO_METER_RATIO, position.y * PhysicsFactory.PIXEL_TO_METER_RATIO);
		}
		if (mUpdateRotation) {
			mEntity.setRotation(-MathUtils.radToDeg(mBody.getAngle()));
		}
	}
}
