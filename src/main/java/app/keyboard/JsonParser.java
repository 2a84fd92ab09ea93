/*
 * Holds one input object and an int cursor whose meaning depends on the constructor. With a
 * String, parse drives a recursive-descent JSON reader: readValue dispatches on the first
 * non-blank character, and readString, readLiteral, peekChar and skipWhitespace all advance the
 * shared pos, so each call resumes where the previous one stopped. Objects become LinkedHashMap,
 * arrays ArrayList, strings String, numbers Long, and true, false and null become Boolean
 * constants or null. With an ArrayList, pos is a cursor that hasMore tests against the list size.
 * With an e.c_2 input, createDialog copies its fields into a new e.g_2, passing pos as the second
 * constructor argument.
 */
package app.keyboard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Depending on the constructor, holds dialog parameters, a list cursor or JSON text.
 */
public final class JsonParser {
    /**
     * An ArrayList, a JSON String or an e.c_2, depending on the constructor; every method casts it
     * to the type it needs, so calling a method meant for another kind of input throws
     * ClassCastException.
     */
    public final Object input;
    /**
     * Index of the next list item or character to read; in the Context constructor it instead
     * keeps the value returned by e.g_2.i, which createDialog passes on.
     */
    public int pos;

    /**
     * Starts the cursor at the first element; hasMore stays true until pos reaches the list size.
     */
    public JsonParser(ArrayList trie) {
        this.pos = 0;
        this.input = trie;
    }

    /**
     * pos keeps its default of 0, so parsing a String starts at its first character.
     */
    public JsonParser(Serializable serializable) {
        this.input = serializable;
    }

    /**
     * Example: for a three-element list this is true for pos 0, 1 and 2 and false from 3 on.
     */
    public final boolean hasMore() {
        return this.pos < ((ArrayList) this.input).size();
    }

    /**
     * Expects pos on the literal's first character; throws IOException unless t0.r_2.h0 accepts
     * the text at pos, otherwise moves pos just past the word, for example by 5 for false.
     */
    public final void readLiteral(String word, Boolean value) throws IOException {
        String text = (String) this.input;
        int i = this.pos;
        if (!t0.r_2.h0(text, i, false, word)) {
            throw new IOException(B0.b.e(this.pos, "bad literal at "));
        }
        this.pos = word.length() + this.pos;
    }

    /**
     * Builds a dialog from the e.c_2 input. A custom title view, when set, takes the place of the
     * title text and icon; otherwise each of those is stored on the controller and also pushed
     * into its TextView or ImageView when that view already exists. A list view is inflated only
     * when field g is set. The dialog is always cancelable, also by touching outside, has its
     * cancel and dismiss listeners set to null, and gets a key listener only when one is set.
     */
    public final e.g_2 createDialog() {
        final Object obj = this.input;
        e.g_2 mAlertDialog = new e.g_2(((e.c_2) obj).a, this.pos);
        final e.f alertController = mAlertDialog.g;
        View customTitleView = ((e.c_2) obj).e;
        if (customTitleView != null) {
            alertController.n = customTitleView;
        } else {
            CharSequence charSequence = ((e.c_2) obj).d;
            if (charSequence != null) {
                alertController.d_3 = charSequence;
                TextView textView = alertController.l;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = ((e.c_2) obj).c;
            if (drawable != null) {
                alertController.j = drawable;
                ImageView imageView = alertController.k;
                if (imageView != null) {
                    // 0 is View.VISIBLE, so the icon view is shown before its drawable is set.
                    imageView.setVisibility(0);
                    alertController.k.setImageDrawable(drawable);
                }
            }
        }
        if (((e.c_2) obj).g != null) {
            AlertController.RecycleListView recycleListView = (AlertController.RecycleListView) ((e.c_2) obj).b.inflate(alertController.r, null);
            int i;
            // Field i chooses which controller resource, s or t, is passed to e.e_2 as the item
            // layout, and below it also switches the list to single choice.
            if (((e.c_2) obj).i) {
                i = alertController.s;
            } else {
                i = alertController.t;
            }
            Object obj2 = ((e.c_2) obj).g;
            ListAdapter listAdapter = (ListAdapter) obj2;
            if (obj2 == null) {
                listAdapter = new e.e_2(((e.c_2) obj).a, i, android.R.id.text1, null);
            }
            alertController.o = listAdapter;
            alertController.p = ((e.c_2) obj).j;
            if (((e.c_2) obj).h != null) {
                // An item click listener is installed only when field h is set.
                recycleListView.setOnItemClickListener(new e.b((e.c_2) obj, alertController));
            }
            if (((e.c_2) obj).i) {
                // 1 is AbsListView.CHOICE_MODE_SINGLE.
                recycleListView.setChoiceMode(1);
            }
            alertController.e = recycleListView;
        }
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnCancelListener(null);
        mAlertDialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = ((e.c_2) obj).f;
        if (onKeyListener != null) {
            mAlertDialog.setOnKeyListener(onKeyListener);
        }
        return mAlertDialog;
    }

    /**
     * Entry point for String input: reads one value, then allows only whitespace after it.
     * Example: "[1] " returns a one-element list, while "[1] x" throws, reporting position 4,
     * where the x is.
     */
    public final Serializable parse() throws IOException {
        Serializable value = readValue();
        skipWhitespace();
        if (this.pos != ((String) this.input).length()) {
            throw new IOException(B0.b.e(this.pos, "trailing content at "));
        }
        return value;
    }

    /**
     * Expects pos on the opening quote, which it skips without checking, and returns with pos just
     * past the closing quote. Unescaped characters, control characters included, are copied as
     * they are; reaching the end before a closing quote throws IOException through peekChar.
     */
    public final String readString() throws IOException {
        this.pos++;
        StringBuilder out = new StringBuilder();
        while (true) {
            String str = (String) this.input;
            char c = peekChar();
            if (c == '\"') {
                break;
            }
            if (c != '\\') {
                out.append(c);
                this.pos++;
            } else {
                this.pos++;
                char esc = peekChar();
                if (esc == '\"') {
                    out.append('\"');
                } else if (esc == '/') {
                    out.append('/');
                } else if (esc == '\\') {
                    out.append('\\');
                } else if (esc == 'b') {
                    out.append('\b');
                } else if (esc == 'f') {
                    out.append('\f');
                } else if (esc == 'n') {
                    out.append('\n');
                } else if (esc == 'r') {
                    out.append('\r');
                } else if (esc == 't') {
                    out.append('\t');
                } else if (esc == 'u') {
                    // With pos on the u, four hex digits must follow, so pos + 5 may not exceed
                    // the length.
                    if (this.pos + 5 > str.length()) {
                        throw new IOException("unexpected end");
                    }
                    String hex = str.substring(this.pos + 1, this.pos + 5);
                    m0.g_2.d(hex, "substring(...)");
                    Y.b.h(16);
                    out.append((char) Integer.parseInt(hex, 16));
                    // Moves pos onto the last hex digit so that the shared pos++ below steps past
                    // it.
                    this.pos += 4;
                } else {
                    throw new IOException("bad escape '" + esc + "' at " + this.pos);
                }
                this.pos++;
            }
        }
        this.pos++;
        String builder = out.toString();
        m0.g_2.d(builder, "toString(...)");
        return builder;
    }

    /**
     * Skips leading whitespace and dispatches on the first character, recursing for nested objects
     * and arrays; each branch leaves pos just after the value it read.
     */
    public final Serializable readValue() throws IOException {
        skipWhitespace();
        if (this.pos >= ((String) this.input).length()) {
            throw new IOException("unexpected end");
        }
        char ch = ((String) this.input).charAt(this.pos);
        if (ch == '{') {
            LinkedHashMap obj = new LinkedHashMap();
            this.pos++;
            skipWhitespace();
            // An empty object such as { } returns at once; otherwise every member must begin with
            // a quoted key.
            if (peekChar() == '}') {
                this.pos++;
                return obj;
            }
            while (true) {
                skipWhitespace();
                String key = readString();
                skipWhitespace();
                if (peekChar() != ':') {
                    throw new IOException(B0.b.e(this.pos, "expected ':' at "));
                }
                this.pos++;
                // A repeated key replaces the earlier value, while LinkedHashMap keeps the key in
                // the position where it first appeared.
                obj.put(key, readValue());
                skipWhitespace();
                char c2 = peekChar();
                if (c2 == ',') {
                    this.pos++;
                } else if (c2 == '}') {
                    this.pos++;
                    return obj;
                } else {
                    throw new IOException(B0.b.e(this.pos, "expected ',' or '}' at "));
                }
            }
        } else if (ch == '[') {
            ArrayList arr = new ArrayList();
            this.pos++;
            skipWhitespace();
            // An empty array returns at once; after that, values must be separated by commas and
            // closed by ].
            if (peekChar() == ']') {
                this.pos++;
                return arr;
            }
            while (true) {
                arr.add(readValue());
                skipWhitespace();
                char c = peekChar();
                if (c == ',') {
                    this.pos++;
                } else if (c == ']') {
                    this.pos++;
                    return arr;
                } else {
                    throw new IOException(B0.b.e(this.pos, "expected ',' or ']' at "));
                }
            }
        } else if (ch == '\"') {
            return readString();
        } else {
            if (ch == 't') {
                readLiteral("true", Boolean.TRUE);
                return Boolean.TRUE;
            } else if (ch == 'f') {
                readLiteral("false", Boolean.FALSE);
                return Boolean.FALSE;
            } else if (ch == 'n') {
                readLiteral("null", null);
                return null;
            } else if (ch == '-' || ('0' <= ch && ch < ':')) {
                int start = this.pos;
                if (((String) this.input).charAt(start) == '-') {
                    this.pos++;
                }
                while (this.pos < ((String) this.input).length()) {
                    char c3 = ((String) this.input).charAt(this.pos);
                    if ('0' > c3 || c3 >= ':') {
                        break;
                    }
                    this.pos++;
                }
                String num = ((String) this.input).substring(start, this.pos);
                m0.g_2.d(num, "substring(...)");
                // A lone minus leaves no digits and throws here; example: "-7" gives Long -7.
                if (num.length() == 0 || num.equals("-")) {
                    throw new IOException(B0.b.e(start, "bad number at "));
                }
                // Digit runs beyond the long range make Long.parseLong throw NumberFormatException
                // rather than IOException.
                return Long.parseLong(num);
            } else {
                throw new IOException("unexpected '" + ch + "' at " + this.pos);
            }
        }
    }

    /**
     * Reads without advancing; at end of input it throws IOException, which is how every reader
     * above detects truncated JSON.
     */
    public final char peekChar() throws IOException {
        if (this.pos >= ((String) this.input).length()) {
            throw new IOException("unexpected end");
        }
        return ((String) this.input).charAt(this.pos);
    }

    /**
     * Advances while t0.j_2.l0 accepts the current character against the four blank characters
     * listed; stops at end of input without throwing.
     */
    public final void skipWhitespace() {
        while (this.pos < ((String) this.input).length() && t0.j_2.l0(" \t\r\n", ((String) this.input).charAt(this.pos))) {
            this.pos++;
        }
    }

    /**
     * Builds an e.c_2 around a ContextThemeWrapper and keeps the first e.g_2.i result in pos for
     * createDialog.
     */
    public JsonParser(Context context) {
        int i = e.g_2.i(context, 0);
        this.input = new e.c_2(new ContextThemeWrapper(context, e.g_2.i(context, i)));
        this.pos = i;
    }

    /**
     * A one-element list holding null, with pos already 1, so hasMore is false from the start.
     */
    public JsonParser() {
        this.input = Collections.singletonList((Object) null);
        this.pos = 1;
    }
}
