package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's DelayModifier: waits its duration. */
public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	@Override
	protected void onManagedUpdate(final float pPercentageDone, final IEntity pItem) {
	}
}
