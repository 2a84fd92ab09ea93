/*
 * Multi-purpose holder whose four Object fields take different types depending on the constructor,
 * and each group of methods casts them to the types its constructor set. The int constructor backs
 * the map and list helpers or, with argument 5, the call deques and lazy executor; the Context and
 * Callback pair backs action-mode wrapping; the Typeface pair builds an emoji code point table;
 * the Context alone backs quick-reply items in preferences; the String tuple stores a plan with
 * two other strings and a Long. Calling a method on an instance built by another constructor fails
 * with a cast or null error, so the constructor decides which methods are usable.
 */
package app.auth;

import actionmode.ActionModeCallback;
import actionmode.ActionModeWrapper;

import app.clipboard.KeySets;
import app.clipboard.PanelItem;
import app.dict2.TextTransforms;
import app.keyboard.TaskRunner;
import app.result.SynchronizedLazy;



import emojidata.MetadataEntry;
import emojidata.MetadataTable;

import y0.i_2;
import okhttp3.internal.Util;

import maps.SmallArrayMap;

import menuitems.MenuItemModel;
import menus.MenuItemWrapper;
import menus.MenuModel;
import menus.MenuWrapper;

import app.dict.SpeechHotwordUtilsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class QuickReplyStore {
    public final Object storage;
    public Object appContext;
    public final Object favoritesPrefs;
    public Object lastUpdate;

    /**
     * Argument 5 creates three ArrayDeques and leaves appContext null for getExecutor to fill. Any
     * other value creates a list and two hash maps and leaves lastUpdate null.
     */
    public QuickReplyStore(int i) {
        if (i != 5) {
            this.appContext = new ArrayList();
            this.storage = new HashMap();
            this.favoritesPrefs = new HashMap();
            return;
        }
        this.storage = new ArrayDeque();
        this.favoritesPrefs = new ArrayDeque();
        this.lastUpdate = new ArrayDeque<>();
    }

    /**
     * Keeps the context and the platform callback. favoritesPrefs collects one wrapper per
     * callback, and lastUpdate caches menu wrappers per menu model.
     */
    public QuickReplyStore(Context context, ActionMode.Callback callback) {
        this.storage = context;
        this.appContext = callback;
        this.favoritesPrefs = new ArrayList();
        this.lastUpdate = new SmallArrayMap(0);
    }

    public QuickReplyStore(Typeface typeface, MetadataTable metadataTable) {
        this.lastUpdate = typeface;
        this.appContext = metadataTable;
        this.favoritesPrefs = new androidx.emoji2.text.q_2(1024);
        // Length of the metadata vector stored at field 6 of the table
        int listFieldOffset = metadataTable.offset(6);
        int listLength;
        if (listFieldOffset != 0) {
            int fieldPosition = listFieldOffset + metadataTable.position;
            // The table field holds a relative offset: the vector starts at fieldPosition plus the
            // int stored there, and the first int of the vector is its element count.
            int vectorPosition = ((ByteBuffer) metadataTable.buffer).getInt(fieldPosition) + fieldPosition;
            listLength = ((ByteBuffer) metadataTable.buffer).getInt(vectorPosition);
        } else {
            listLength = 0;
        }
        // Two chars per entry leave room for a supplementary code point, which toChars writes as a
        // surrogate pair, while a BMP code point fills only the first slot. For example, 3 entries
        // give a char[6], with entry 1 written from index 2.
        this.storage = new char[listLength * 2];
        // The count is read again in the same way, so it equals listLength and the loop stays
        // inside the array.
        int sizeFieldOffset = metadataTable.offset(6);
        int metadataListSize;
        if (sizeFieldOffset != 0) {
            int fieldPosition = sizeFieldOffset + metadataTable.position;
            int vectorPosition = ((ByteBuffer) metadataTable.buffer).getInt(fieldPosition) + fieldPosition;
            metadataListSize = ((ByteBuffer) metadataTable.buffer).getInt(vectorPosition);
        } else {
            metadataListSize = 0;
        }
        for (int i = 0; i < metadataListSize; i++) {
            androidx.emoji2.text.t_2 emojiMetadata = new androidx.emoji2.text.t_2(this, i);
            MetadataEntry entry = emojiMetadata.b();
            int codepointOffset = entry.offset(4);
            // Field 4 of the entry holds its code point, and an absent field gives 0.
            int codepoint = codepointOffset != 0 ? ((ByteBuffer) entry.buffer).getInt(codepointOffset + entry.position) : 0;
            int i2 = i * 2;
            Character.toChars(codepoint, (char[]) this.storage, i2);
            MetadataEntry lengthEntry = emojiMetadata.b();
            int lengthOffset = lengthEntry.offset(16);
            int codepointsLength;
            if (lengthOffset != 0) {
                int fieldPosition = lengthOffset + lengthEntry.position;
                int vectorPosition = ((ByteBuffer) lengthEntry.buffer).getInt(fieldPosition) + fieldPosition;
                codepointsLength = ((ByteBuffer) lengthEntry.buffer).getInt(vectorPosition);
            } else {
                codepointsLength = 0;
            }
            // An entry whose code point vector is absent or empty aborts construction.
            if (!(codepointsLength > 0)) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            // The same vector length is read a third time, and the entry goes to favoritesPrefs
            // with 0 and that length minus 1.
            MetadataEntry indexEntry = emojiMetadata.b();
            int indexOffset = indexEntry.offset(16);
            int listIndex;
            if (indexOffset != 0) {
                int fieldPosition = indexOffset + indexEntry.position;
                int vectorPosition = ((ByteBuffer) indexEntry.buffer).getInt(fieldPosition) + fieldPosition;
                listIndex = ((ByteBuffer) indexEntry.buffer).getInt(vectorPosition);
            } else {
                listIndex = 0;
            }
            ((androidx.emoji2.text.q_2) this.favoritesPrefs).a(emojiMetadata, 0, listIndex - 1);
        }
    }

    /**
     * Stores the application context rather than the one passed in. storage is a lazy value that
     * normalizeQuery reads as a map from code point to Character, and lastUpdate starts at the
     * current time.
     */
    public QuickReplyStore(Context context) {
        this.appContext = context.getApplicationContext();
        this.storage = new SynchronizedLazy(new TaskRunner(6, this));
        this.favoritesPrefs = context.getApplicationContext().getSharedPreferences("quickreply_favorites", 0);
        this.lastUpdate = new AtomicLong(System.currentTimeMillis());
    }

    /**
     * Only plan is null-checked; the other strings and the Long may be null.
     */
    public QuickReplyStore(String str, String str2, Long l, String str3) {
        Intrinsics.checkNotNullParameter(str2, "plan");
        this.appContext = str;
        this.storage = str2;
        this.lastUpdate = l;
        this.favoritesPrefs = str3;
    }

    /**
     * The method is synchronized, so concurrent first calls create only one pool. With zero core
     * threads, no upper bound and a SynchronousQueue, each task goes to an idle thread or a new
     * one, and a thread idle for 60 seconds ends.
     */
    public synchronized ExecutorService getExecutor() {
        if (((ThreadPoolExecutor) this.appContext) == null) {
            SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();
            String str = Util.okHttpName + " Dispatcher";
            Intrinsics.checkNotNullParameter(str, "name");
            this.appContext = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, synchronousQueue, Util.threadFactory(str, false));
        }
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.appContext;
        Intrinsics.checkNotNull(threadPoolExecutor);
        return threadPoolExecutor;
    }

    public void releaseAll() {
        for (Object value : ((HashMap) this.storage).values()) {
            androidx.fragment.app.u_2.a(value);
        }
    }

    public void finished(i_2 call) {
        Intrinsics.checkNotNullParameter(call, "call");
        ArrayDeque arrayDeque = (ArrayDeque) this.lastUpdate;
        synchronized (this) {
            // Each call must be removed exactly once, and finishing a call that is not in the
            // deque raises AssertionError.
            if (!arrayDeque.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            Iterator it = ((ArrayDeque) this.storage).iterator();
            Intrinsics.checkNotNullExpressionValue(it, "readyAsyncCalls.iterator()");
            if (it.hasNext()) {
                if (it.next() != null) {
                    throw new ClassCastException();
                }
                if (((ArrayDeque) this.favoritesPrefs).size() < 64) {
                    throw null;
                }
            }
            synchronized (this) {
                ((ArrayDeque) this.favoritesPrefs).size();
                ((ArrayDeque) this.lastUpdate).size();
            }
        }
        if (arrayList.size() <= 0) {
            return;
        }
        if (arrayList.get(0) == null) {
            getExecutor();
            throw null;
        }
        throw new ClassCastException();
    }

    public ActionModeWrapper getOrCreateMenuItem(ActionModeCallback actionModeCallback) {
        ArrayList arrayList = (ArrayList) this.favoritesPrefs;
        int size = arrayList.size();
        // Searches linearly by identity on wrappedMode, so a callback seen before gets its
        // existing wrapper. A miss creates a wrapper and appends it so later lookups find it.
        for (int i = 0; i < size; i++) {
            ActionModeWrapper actionModeWrapper = (ActionModeWrapper) arrayList.get(i);
            if (actionModeWrapper != null) {
                if (actionModeWrapper.wrappedMode == actionModeCallback) {
                    return actionModeWrapper;
                }
            }
        }
        ActionModeWrapper actionModeWrapper2 = new ActionModeWrapper((Context) this.storage, actionModeCallback);
        arrayList.add(actionModeWrapper2);
        return actionModeWrapper2;
    }

    public ArrayList collectEntries() {
        ArrayList arrayList = new ArrayList();
        // The order follows HashMap iteration, so it is unspecified.
        for (Object value : ((HashMap) this.storage).values()) {
            androidx.fragment.app.u_2.a(value);
            arrayList.add(value);
        }
        return arrayList;
    }

    public List copyList() {
        // An empty list returns the shared immutable empty list, so callers must not add to the
        // result. Otherwise they get a copy taken while holding the list's monitor.
        if (((ArrayList) this.appContext).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized (((ArrayList) this.appContext)) {
            return new ArrayList(((ArrayList) this.appContext));
        }
    }

    public String normalizeQuery(String str, String str2) {
        // A non-blank query is returned trimmed and the text is ignored. Only a blank query falls
        // back to a code derived from the text.
        String obj = StringsKt.trim(str2).toString();
        if (obj.length() != 0) {
            return obj;
        }
        Intrinsics.checkNotNullParameter(str, "text");
        int[] codePoints = str.codePoints().toArray();
        Intrinsics.checkNotNull(codePoints);
        SynchronizedLazy lazy = (SynchronizedLazy) this.storage;
        // Up to 12 code points when the text has mapped characters, otherwise 3
        int i = 3;
        for (int codePoint : codePoints) {
            if ((Character) ((Map) lazy.getValue()).get(Integer.valueOf(codePoint)) != null) {
                i = 12;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        // A mapped code point adds its replacement char, other letters and digits are lowercased,
        // and everything else is skipped. For example, with no mapped characters "Hi, Bob" yields
        // "hib".
        for (int nextInt : codePoints) {
            Character ch = (Character) ((Map) lazy.getValue()).get(Integer.valueOf(nextInt));
            if (ch != null) {
                sb.append(ch.charValue());
            } else if (Character.isLetterOrDigit(nextInt)) {
                sb.appendCodePoint(Character.toLowerCase(nextInt));
            }
            // The limit counts code points, not chars, so a supplementary letter counts once.
            if (sb.codePointCount(0, sb.length()) >= i) {
                break;
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    public ArrayList loadItems() {
        SharedPreferences sharedPreferences = (SharedPreferences) this.favoritesPrefs;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
        ArrayList arrayList;
        // The lock is on the preferences object, which removeItem also locks before calling this
        // method, so neither sees the other rewrite the list midway.
        synchronized (sharedPreferences) {
            String string = ((SharedPreferences) this.favoritesPrefs).getString("items", "");
            List parseLexiconEntries = SpeechHotwordUtilsKt.parseLexiconEntries(string != null ? string : "");
            Iterable<PanelItem> iterable = parseLexiconEntries;
            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parseLexiconEntries, 10));
            for (PanelItem panelItem : iterable) {
                // An item with a blank code gets one computed from its text. The empty query makes
                // normalizeQuery always derive it.
                if (StringsKt.isBlank(panelItem.code)) {
                    panelItem = PanelItem.copy(panelItem, null, normalizeQuery(panelItem.text, ""), 0, 23);
                }
                arrayList.add(panelItem);
            }
            // The list is written back, asynchronously with apply, only when it differs from what
            // was parsed, so an unchanged load causes no write.
            if (!arrayList.equals(parseLexiconEntries)) {
                ((SharedPreferences) this.favoritesPrefs).edit().putString("items", Y.m_2.p0(arrayList, "\n", null, new TextTransforms(16), 30)).apply();
            }
        }
        return arrayList;
    }

    public boolean dispatchItemClick(ActionModeCallback actionModeCallback, MenuItem menuItem) {
        // Wraps the item in a new MenuItemWrapper on each call, whereas menus are cached.
        return ((ActionMode.Callback) this.appContext).onActionItemClicked(getOrCreateMenuItem(actionModeCallback), new MenuItemWrapper((Context) this.storage, (MenuItemModel) menuItem));
    }

    public boolean dispatchCreateMenu(ActionModeCallback actionModeCallback, MenuModel supportMenu) {
        ActionModeWrapper orCreateMenuItem = getOrCreateMenuItem(actionModeCallback);
        // Menu wrappers are cached per model in lastUpdate, so repeated creates for one menu reuse
        // the same wrapper.
        Menu menu = (Menu) ((SmallArrayMap) this.lastUpdate).get(supportMenu);
        if (menu == null) {
            menu = new MenuWrapper((Context) this.storage, supportMenu);
            ((SmallArrayMap) this.lastUpdate).put(supportMenu, menu);
        }
        return ((ActionMode.Callback) this.appContext).onCreateActionMode(orCreateMenuItem, menu);
    }

    public void removeItem(String str) {
        SharedPreferences sharedPreferences = (SharedPreferences) this.favoritesPrefs;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
        synchronized (sharedPreferences) {
            // loadItems locks the same preferences object. Java monitors are reentrant, so the
            // nested lock does not block.
            Iterable<PanelItem> loadItems = loadItems();
            ArrayList arrayList = new ArrayList();
            for (PanelItem panelItem : loadItems) {
                // Every item with a matching id is dropped. An id with no match rewrites the list
                // unchanged.
                if (!Intrinsics.areEqual(panelItem.id, str)) {
                    arrayList.add(panelItem);
                }
            }
            ((SharedPreferences) this.favoritesPrefs).edit().putString("items", Y.m_2.p0(arrayList, "\n", null, new TextTransforms(16), 30)).commit();
        }
        // The listeners run after the lock is released, and the write above uses commit, so they
        // see the stored list.
        for (Object listener : KeySets.activeKeys) {
            ((kotlin.jvm.functions.Function0) listener).invoke();
        }
    }
}
