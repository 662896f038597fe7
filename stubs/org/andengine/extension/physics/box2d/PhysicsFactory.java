package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;

/** Stand-in for AndEngine's PhysicsFactory: fixture definitions and box bodies for entities. */
public final class PhysicsFactory {
	public static final float PIXEL_TO_METER_RATIO = 32;

	private PhysicsFactory() {
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction,
			final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	/** A body of pBodyType at the entity's scene centre and rotation, with one box of its scaled size. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyDef.BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final float[] sceneCenter = pEntity.getSceneCenterCoordinates();
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(sceneCenter[0] / PIXEL_TO_METER_RATIO, sceneCenter[1] / PIXEL_TO_METER_RATIO);
		bodyDef.angle = -MathUtils.degToRad(pEntity.getRotation());
		final Body body = pPhysicsWorld.createBody(bodyDef);

		final PolygonShape boxShape = new PolygonShape();
		boxShape.setAsBox(pEntity.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO,
				pEntity.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO);
		pFixtureDef.shape = boxShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		boxShape.dispose();
		return body;
	}
}
