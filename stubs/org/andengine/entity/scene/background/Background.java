package org.andengine.entity.scene.background;

import org.andengine.util.adt.color.Color;

/** Stand-in for AndEngine's Background: a plain colour behind a scene; nothing is drawn. */
public class Background {
	/**
	 * The colour is ignored; AndEngine's Background keeps it and clears the screen with it.
	 */
	public Background(final Color pColor) {
	}

}
