/*
 * Value type for an installed model, with equality, hashing and text form over id, version and
 * file map, plus a string-quoting helper.
 */
package app.keyboard;

import java.util.Map;
import java.util.Objects;


/** 已安装模型的记录：id、版本与文件。 */
public final class InstallRecord {
    public final String id;
    public final String version;
    public final Map<String, String> files;

    public InstallRecord(String id, String version, Map<String, String> files) {
        this.id = id;
        this.version = version;
        this.files = files;
    }

    /** 用双引号包裹字符串，并转义其中的反斜杠与双引号。 */
    public static String quote(String value) {
        // Builds "a\"b\\c" from a"b\c; only backslash and double quote are escaped, and other
        // characters, newlines included, are copied unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append('"');
        for (int index = 0; index < value.length(); index++) {
            char current = value.charAt(index);
            if (current == '\\') {
                builder.append("\\\\");
            } else if (current == '"') {
                builder.append("\\\"");
            } else {
                builder.append(current);
            }
        }
        builder.append('"');
        return builder.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstallRecord)) {
            return false;
        }
        InstallRecord other = (InstallRecord) o;
        // Objects.equals compares each field by value and treats two nulls as equal.
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(version, other.version)) {
            return false;
        }
        if (!Objects.equals(files, other.files)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, so equal records produce equal hashes.
        int result = B0.b.c(id.hashCode() * 31, 31, version);
        return this.files.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The map is printed through its own toString, showing all entries.
        return "InstallRecord(id=" + id + ", version=" + version + ", files=" + files + ")";
    }
}
