package com.fenranor.common;

/**
 * Implementations must detach from the scene and also clean up any physics body and connector.
 */
public interface RemovableEntity {
	/**
	 * Use to remove an entity completely from Scene and Physics world
	 */
	void remove();
}
