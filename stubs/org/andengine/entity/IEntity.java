package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.engine.handler.IUpdateHandler;

/** Stand-in for AndEngine's IEntity: the members the game and the stand-in call through it. */
public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();

	float getRotation();

	void setRotation(float pRotation);

	boolean isVisible();

	void setVisible(boolean pVisible);

	IEntity getParent();

	void setParent(IEntity pEntity);

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	/**
	 * Declared here on its own: AndEngine's IEntity extends IUpdateHandler, which this stub's
	 * IEntity does not.
	 */
	void onUpdate(float pSecondsElapsed);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	float[] convertLocalCoordinatesToParentCoordinates(float pX, float pY);

	float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);

	float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY);

	float[] getSceneCenterCoordinates();
}
