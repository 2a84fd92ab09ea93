package app.webdav;

import R.BackupEntry;

import java.util.Comparator;

/** Orders backups newest first by name (the names carry yyyyMMdd-HHmm), then by size. */
public final class BackupEntryComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        BackupEntry x = (BackupEntry) a;
        BackupEntry y = (BackupEntry) b;
        int byName = y.name.compareTo(x.name);
        return byName != 0 ? byName : Long.compare(y.size, x.size);
    }
}
