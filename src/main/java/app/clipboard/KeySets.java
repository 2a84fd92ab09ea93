package app.clipboard;

import java.util.concurrent.ConcurrentHashMap;

import m0.g_2;

public abstract class KeySets {

	public static final ConcurrentHashMap.KeySetView<l0.a_2, Boolean> activeKeys;

	static {
		ConcurrentHashMap.KeySetView keys = ConcurrentHashMap.newKeySet();
		g_2.d(keys, "newKeySet(...)");
		activeKeys = (ConcurrentHashMap.KeySetView) keys;
	}
}
