// Replaces androidx.profileinstaller's DexProfileData (renamed app.setup.LoaderEntry): one dex
// file's entry of a baseline profile; the code only names its array type.
package app.setup;

public final class LoaderEntry {
}
