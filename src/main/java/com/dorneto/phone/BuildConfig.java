package com.dorneto.phone;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
