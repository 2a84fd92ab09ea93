// Replaces androidx.emoji2's EmojiCompat.MetadataRepoLoaderCallback (onLoaded/onFailed) merged, as the
// shrinker left it, with static helpers: the font file mapping of androidx.core's
// TypefaceCompatUtil.mmap and androidx.emoji2's MetadataListReader.read (readMetadata).
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class LoaderCallback {
    /** store is the loaded metadata repository (app.auth.QuickReplyStore). */
    public abstract void onLoaded(Object store);

    public abstract void onFailed(Throwable throwable);

    /** Maps the file behind uri read-only; null when it cannot be opened. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", null)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * androidx.emoji2's MetadataListReader.read: finds the emoji metadata ('Emji' entry of the font's
     * OpenType 'meta' table) and returns its root table.
     */
    public static emojidata.MetadataTable readMetadata(java.nio.ByteBuffer font) throws IOException {
        java.nio.ByteBuffer b = font.duplicate();
        b.order(java.nio.ByteOrder.BIG_ENDIAN);
        b.position(4);
        int numTables = b.getShort() & 0xffff;
        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }
        b.position(12);
        long metaOffset = -1L;
        for (int i = 0; i < numTables; i++) {
            int tag = b.getInt();
            b.getInt();
            long offset = b.getInt() & 0xffffffffL;
            b.getInt();
            if (tag == 0x6d657461) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset != -1L) {
            b.position((int) (metaOffset + 12));
            long mapsCount = b.getInt() & 0xffffffffL;
            for (long i = 0; i < mapsCount; i++) {
                int tag = b.getInt();
                long dataOffset = b.getInt() & 0xffffffffL;
                b.getInt();
                if (tag == 0x456d6a69 || tag == 0x656d6a69) {
                    java.nio.ByteBuffer data = font.duplicate();
                    data.position((int) (metaOffset + dataOffset));
                    return emojidata.MetadataTable.getRootAsMetadataList(data);
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
