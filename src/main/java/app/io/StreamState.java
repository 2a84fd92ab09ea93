/*
 * Settings-backed record of a finished flag, an offset and a tap.
 */
package app.io;

import app.base.Singleton;
import app.settings.SettingsStore;

public final class StreamState extends SettingsStore
{
    public boolean finished;
    public long offset;
    public Singleton tap;
}
