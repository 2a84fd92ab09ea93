package app.keyboard;

import app.dict2.EngineMode;

/**
 * Lookup table for a switch over {@link EngineMode}, indexed by ordinal; only
 * ordinal 2 has a case.
 */
public abstract class SwitchMapHolder {
  public static final int[] ENGINE_MODE_SWITCH_MAP;

  static {
    int[] cases = new int[EngineMode.values().length];
    try {
      // Ordinal 2 maps to case 1. Every other ordinal stays 0, the default branch.
      cases[2] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    ENGINE_MODE_SWITCH_MAP = cases;
  }

}
