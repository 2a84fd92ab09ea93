package R;

/** One backup file listed on the WebDAV server; size -1 and modified "" when not reported. */
public final class BackupEntry {
    public final long size;
    public final String name;
    public final String modified;

    public BackupEntry(long size, String name, String modified) {
        this.size = size;
        this.name = name;
        this.modified = modified == null ? "" : modified;
    }
}
