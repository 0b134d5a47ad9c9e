/*
 * One eagerly created shared instance whose public fields are read and written directly, without
 * locks.
 */
package com.galvivo.engineer;

/**
 * Engineer mode: when enabled, relative API paths go to apiHost instead of the main host. Off
 * unless something turns it on.
 */
public class EngineerConfig {

	private static final EngineerConfig instance = new EngineerConfig();

	public boolean enabled;
	public String apiHost;

	public static EngineerConfig getInstance() {
		return instance;
	}
}
