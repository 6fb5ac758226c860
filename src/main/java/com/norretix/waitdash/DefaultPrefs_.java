/*
 * Gives typed, defaulted access to one private SharedPreferences file named "DefaultPrefs" through
 * the AndroidAnnotations SharedPreferencesHelper base. Reads go through the top-level methods:
 * each returns a field wrapper bound to a fixed key and a default. Writes go through the nested
 * editor obtained from edit(), whose methods name the same keys, chain puts, and are committed
 * with apply(). The reader and editor halves share nothing but the key strings, so a key must be
 * spelled identically in both or written values will never be read back.
 */
package com.norretix.waitdash;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class DefaultPrefs_
    extends SharedPreferencesHelper
{


    /**
     * MODE_PRIVATE keeps the file readable only by this app. Every instance built from any Context
     * of the app opens the same named file, so separate instances see each other's applied writes.
     */
    public DefaultPrefs_(Context context) {
        super(context.getSharedPreferences("DefaultPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call makes a fresh editor over the same preferences, so nothing is buffered between
     * calls. A typical write is edit().portNum().put(9100).apply(). Puts made on an editor stay
     * unsaved until apply() is called on it.
     */
    public DefaultPrefs_.DefaultPrefsEditor_ edit() {
        return new DefaultPrefs_.DefaultPrefsEditor_(getSharedPreferences());
    }

    /**
     * Reading is done with the returned field's get(). It yields the stored value, or false when
     * the key has never been written.
     */
    public BooleanPrefField useSub() {
        return booleanField("useSub", false);
    }

    public StringPrefField mainDidIP() {
        return stringField("mainDidIP", "");
    }

    /**
     * A call such as portNum().get() returns 9000 until another value is stored. The command port
     * just below defaults to the next number, 9001, so the two defaults never collide. A changed
     * value is not checked against the other port here.
     */
    public IntPrefField portNum() {
        return intField("portNum", 9000);
    }

    public IntPrefField commandportNum() {
        return intField("commandportNum", 9001);
    }

    public IntPrefField displaytype() {
        return intField("displaytype", 1);
    }

    public IntPrefField bgtype() {
        return intField("bgtype", 1);
    }

    public StringPrefField backgroundfile() {
        return stringField("backgroundfile", "default.png");
    }

    /**
     * The int defaults are only used for missing keys. A stored value of any int, including 0 or a
     * negative one, is returned as is without range checks.
     */
    public IntPrefField fontsize() {
        return intField("fontsize", 28);
    }

    /**
     * The default is a hex colour string. The value is stored as free text, so nothing here checks
     * its format before a reader parses it.
     */
    public StringPrefField fontcolor() {
        return stringField("fontcolor", "#FFFFFF");
    }

    public IntPrefField fontsize2() {
        return intField("fontsize2", 10);
    }

    public StringPrefField fontcolor2() {
        return stringField("fontcolor2", "#FFFFFF");
    }

    public IntPrefField maxcallnumber() {
        return intField("maxcallnumber", 3);
    }

    public StringPrefField serialnum() {
        return stringField("serialnum", "");
    }

    public IntPrefField authtype() {
        return intField("authtype", 0);
    }

    public StringPrefField authstartdate() {
        return stringField("authstartdate", "");
    }

    public StringPrefField authenddate() {
        return stringField("authenddate", "");
    }

    public IntPrefField alertType() {
        return intField("alertType", 1);
    }

    /**
     * The default text contains a %s placeholder. Any replacement message stored under this key
     * must keep exactly one such placeholder if callers fill it with String.format.
     */
    public StringPrefField alertMessage() {
        return stringField("alertMessage", "[%s]번, 고객님, 호출입니다.");
    }

    public StringPrefField notimsg() {
        return stringField("notimsg", "오늘도 저희 매장을 찾아주셔서 감사합니다.");
    }

    public IntPrefField notispeed() {
        return intField("notispeed", 1);
    }

    public IntPrefField notisize() {
        return intField("notisize", 8);
    }

    public StringPrefField noticolor() {
        return stringField("noticolor", "#FFFFFF");
    }

    public StringPrefField btAddress() {
        return stringField("btAddress", "");
    }

    public IntPrefField shopType() {
        return intField("shopType", 1);
    }

    public StringPrefField shopName() {
        return stringField("shopName", "");
    }

    public StringPrefField store1Name() {
        return stringField("store1Name", "");
    }

    public StringPrefField store2Name() {
        return stringField("store2Name", "");
    }

    public StringPrefField store3Name() {
        return stringField("store3Name", "");
    }

    public BooleanPrefField showTime() {
        return booleanField("showTime", false);
    }

    /**
     * Typed editor for the same keys. Every method returns a field whose put() or remove() hands
     * back this editor, so several changes can be chained and then saved in one apply().
     */
    public static final class DefaultPrefsEditor_
        extends EditorHelper<DefaultPrefs_.DefaultPrefsEditor_>
    {

        /**
         * Package-private so editors are only obtained through edit(), which passes in the
         * matching preferences object.
         */
        DefaultPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * The key here must match the reader's "useSub". A mismatch would write a value that
         * useSub().get() never sees, and that method would keep returning false.
         */
        public BooleanPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> useSub() {
            return booleanField("useSub");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> mainDidIP() {
            return stringField("mainDidIP");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> portNum() {
            return intField("portNum");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> commandportNum() {
            return intField("commandportNum");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> displaytype() {
            return intField("displaytype");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> bgtype() {
            return intField("bgtype");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> backgroundfile() {
            return stringField("backgroundfile");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> fontsize() {
            return intField("fontsize");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> fontcolor() {
            return stringField("fontcolor");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> fontsize2() {
            return intField("fontsize2");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> fontcolor2() {
            return stringField("fontcolor2");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> maxcallnumber() {
            return intField("maxcallnumber");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> serialnum() {
            return stringField("serialnum");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> authtype() {
            return intField("authtype");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> authstartdate() {
            return stringField("authstartdate");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> authenddate() {
            return stringField("authenddate");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> alertType() {
            return intField("alertType");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> alertMessage() {
            return stringField("alertMessage");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> notimsg() {
            return stringField("notimsg");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> notispeed() {
            return intField("notispeed");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> notisize() {
            return intField("notisize");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> noticolor() {
            return stringField("noticolor");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> btAddress() {
            return stringField("btAddress");
        }

        public IntPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> shopType() {
            return intField("shopType");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> shopName() {
            return stringField("shopName");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> store1Name() {
            return stringField("store1Name");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> store2Name() {
            return stringField("store2Name");
        }

        public StringPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> store3Name() {
            return stringField("store3Name");
        }

        /**
         * Pairs with showTime() above. Until a value is applied through this field, readers get
         * the default false.
         */
        public BooleanPrefEditorField<DefaultPrefs_.DefaultPrefsEditor_> showTime() {
            return booleanField("showTime");
        }

    }

}
