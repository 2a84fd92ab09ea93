// Replaces androidx.profileinstaller's DexProfileData (renamed app.setup.LoaderEntry): one dex
// file's entry of a baseline profile, by its key and checksum.
package app.setup;

public final class LoaderEntry {
    public final String dexKey;
    public final long checksum;

    public LoaderEntry(String dexKey, long checksum) {
        this.dexKey = dexKey;
        this.checksum = checksum;
    }
}
