/*
 * Holds a side label ("Ally" in these files), a name and the owning entity; the physics bodies
 * here carry one as their user data.
 */
package com.fenranor.common;

import org.andengine.entity.IEntity;

public class UserData {
	private String league; // Ally / Enemy
	private String name;
	private IEntity entity;

	public UserData(String league, String name, IEntity sprite) {
		this.league = league;
		this.name = name;
		this.entity = sprite;
	}

	public String getLeague() {
		return league;
	}

	public String getName() {
		return name;
	}

	public IEntity getEntity() {
		return entity;
	}
}
