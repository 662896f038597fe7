package org.andengine.engine.handler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's UpdateHandlerList. Handlers may register and unregister others, or
 * themselves, from any thread while the list is being updated: one that is unregistered during an
 * update is not called again, one that is registered is called from the next update on.
 */
public class UpdateHandlerList {
	private final List<IUpdateHandler> mHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final Set<IUpdateHandler> mRegistered = ConcurrentHashMap.newKeySet();

	public void add(final IUpdateHandler pUpdateHandler) {
		mHandlers.add(pUpdateHandler);
		mRegistered.add(pUpdateHandler);
	}

	/** Removing null, or a handler that is not registered, does nothing. */
	public boolean remove(final IUpdateHandler pUpdateHandler) {
		if (pUpdateHandler == null) {
			return false;
		}
		mRegistered.remove(pUpdateHandler);
		return mHandlers.remove(pUpdateHandler);
	}

	public void clear() {
		mRegistered.clear();
		mHandlers.clear();
	}

	public void onUpdate(final float pSecondsElapsed) {
		// Runs handlers in registration order, while AndEngine runs the last registered first.
		for (final IUpdateHandler handler : mHandlers) {
			if (mRegistered.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
	}
}
