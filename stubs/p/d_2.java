// Replaces androidx.appcompat.app.AppLocalesStorageHelper (obfuscated p.d_2): e = readLocales, the
// language tags stored in the app's locales record file ("" when there is none).
package p;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public final class d_2 {
    public static final String FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    public static String e(Context context) {
        String tags = "";
        try (FileInputStream in = context.openFileInput(FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "application_locales");
                    tags = value == null ? "" : value;
                    break;
                }
            }
        } catch (Exception e) {
            // A malformed file returns "" here and stays; AppLocalesStorageHelper logs the error
            // and then deletes the file.
            return "";
        }
        if (tags.isEmpty()) {
            context.deleteFile(FILE);
        }
        return tags;
    }
}
