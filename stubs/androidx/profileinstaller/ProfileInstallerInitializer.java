// Replaces androidx.profileinstaller.ProfileInstallerInitializer (an androidx.startup initializer):
// the object app.setup.DispatchTask kind 0 is given before it schedules the profile write.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
