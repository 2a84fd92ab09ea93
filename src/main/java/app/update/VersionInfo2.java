/*
 * Update state that keeps the version string it was given.
 */
package app.update;

public final class VersionInfo2 implements State
{
    public final String version;
    
    public VersionInfo2(final String version, final String packageUrl) {
        this.version = version;
    }
}
