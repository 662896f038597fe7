package org.andengine.entity.scene.menu;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's MenuScene: its items are touch areas; a DOWN or MOVE on one selects it,
 * an UP on one clicks it. buildAnimations stacks the items, first on top, centred in the camera.
 */
public class MenuScene extends CameraScene {
	private final List<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		super(pCamera);
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		mMenuItems.add(pMenuItem);
		attachChild(pMenuItem);
		registerTouchArea(pMenuItem);
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/**
	 * Lays the items out at once, stacked with no gap and no animation. AndEngine's MenuScene
	 * leaves this layout to its menu scene animator.
	 */
	public void buildAnimations() {
		float totalHeight = 0;
		for (final IMenuItem menuItem : mMenuItems) {
			totalHeight += menuItem.getHeight();
		}
		float top = getCamera().getCenterY() + totalHeight * 0.5f;
		for (final IMenuItem menuItem : mMenuItems) {
			menuItem.setPosition(getCamera().getCenterX(), top - menuItem.getHeight() * 0.5f);
			top -= menuItem.getHeight();
		}
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (!handled && mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		return handled;
	}

	@Override
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		if (!(pTouchArea instanceof IMenuItem) || !mMenuItems.contains(pTouchArea)) {
			return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
			if (mSelectedMenuItem != null && mSelectedMenuItem != menuItem) {
				mSelectedMenuItem.onUnselected();
			}
			mSelectedMenuItem = menuItem;
			menuItem.onSelected();
		} else if (pSceneTouchEvent.isActionUp()) {
			menuItem.onUnselected();
			mSelectedMenuItem = null;
			if (mOnMenuItemClickListener != null) {
				return mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		} else {
			menuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		return true;
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
