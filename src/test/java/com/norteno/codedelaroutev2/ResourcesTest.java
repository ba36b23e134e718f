/*
 * Robolectric tests that check the app's packaged resources load and agree with the generated R
 * classes. One test walks every nested type of each listed R class by reflection and checks that
 * each field's id maps back to this package, its type name and its entry name. The others read
 * strings, booleans, dimensions, a layout, a menu, themes, drawables and an XML file through the
 * same Resources object. The context and res fields come from the Robolectric application, and
 * ids() turns an R inner class into its int values.
 */
package com.norteno.codedelaroutev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Every class listed here must resolve to this app's package, since the check below expects
     * the app package name for every field.
     */
    private static final Class<?>[] R_CLASSES = {
        com.norteno.codedelaroutev2.R.class,
        com.android.vending.billing.R.class,
        com.example.androidnative.R.class,
        com.google.android.gms.plus.R.class,
        com.zenbevio.purchasing.R.class,
        com.zenbevio.purchasing.googleplay.R.class,
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads each public field with getInt(null), so every field must be a static int; the order
     * follows getFields(), which has no fixed order.
     */
    private static int[] ids(Class<?> type) throws IllegalAccessException {
        Field[] fields = type.getFields();
        int[] ids = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ids[i] = fields[i].getInt(null);
        }
        return ids;
    }

    @Test
    public void everyFieldOfEveryRClassNamesAPackagedResource() throws Exception {
        int count = 0;
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    String where = r.getName() + "." + type.getSimpleName() + "." + field.getName();
                    assertEquals(where, "com.norteno.codedelaroutev2", res.getResourcePackageName(id));
                    assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                    // Entry names may hold dots that become underscores in field names, so the
                    // entry is mapped the same way; for example, Theme_AppInvite_Preview used
                    // below comes from an entry with dots.
                    assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                    count++;
                }
            }
        }
        // This pins the total across all listed R classes, so adding or removing any resource
        // fails here until the number is updated.
        assertEquals(234, count);
    }

    @Test
    public void stringsBoolsAndDimensReadThroughR() throws Exception {
        int[] strings = ids(R.string.class);
        // Pins the string count at 18 and then requires each string to be non-empty.
        assertEquals(18, strings.length);
        for (int id : strings) {
            assertFalse(res.getString(id).isEmpty());
        }
        assertTrue(res.getBoolean(R.bool.ga_autoActivityTracking));
        assertTrue(res.getBoolean(R.bool.ga_reportUncaughtExceptions));
        // The margins are expected to be 16dp: applyDimension scales 16 by the current density,
        // giving 16 px at density 1.0 or 32 at 2.0, and the zero delta demands an exact match.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
        assertEquals(margin, res.getDimension(R.dimen.activity_horizontal_margin), 0f);
        assertEquals(margin, res.getDimension(R.dimen.activity_vertical_margin), 0f);
    }

    @Test
    public void mainLayoutIsPaddedByTheMargins() {
        View root = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        // getDimensionPixelSize gives whole pixels, which is the form padding is stored in.
        int horizontal = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vertical = res.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        assertEquals(horizontal, root.getPaddingLeft());
        assertEquals(horizontal, root.getPaddingRight());
        assertEquals(vertical, root.getPaddingTop());
        assertEquals(vertical, root.getPaddingBottom());
    }

    @Test
    public void optionsMenuHoldsTheSettingsItem() {
        Menu menu = new RoboMenu(context);
        new MenuInflater(context).inflate(R.menu.main, menu);
        // The menu must hold exactly one item, and that item must carry the settings id and title.
        assertEquals(1, menu.size());
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertEquals(res.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
    }

    /**
     * Only these six attributes are compared, so two themes may still differ in any other
     * attribute.
     */
    private static final int[] THEME_ATTRS = {
        android.R.attr.windowBackground, android.R.attr.textColorPrimary, android.R.attr.colorBackground,
        android.R.attr.windowNoTitle, android.R.attr.windowFullscreen, android.R.attr.windowIsFloating,
    };

    /** What the theme resolves each of THEME_ATTRS to. */
    private List<String> resolved(int style) {
        Resources.Theme theme = new ContextThemeWrapper(context, style).getTheme();
        List<String> values = new ArrayList<>();
        for (int attr : THEME_ATTRS) {
            TypedValue value = new TypedValue();
            // Every attribute must resolve, and passing true follows references, so the final
            // values are what get compared.
            assertTrue(theme.resolveAttribute(attr, value, true));
            // Type, data and resourceId are joined into one string so whole lists can be compared
            // with equals.
            values.add(value.type + ":" + value.data + ":" + value.resourceId);
        }
        return values;
    }

    @Test
    public void themesApplyAndFollowTheirParents() {
        // Each pair requires an app style to resolve exactly like its expected parent; for
        // example, AppTheme must match AppBaseTheme, which must match Theme_Light.
        assertEquals(resolved(android.R.style.Theme_Light), resolved(R.style.AppBaseTheme));
        assertEquals(resolved(R.style.AppBaseTheme), resolved(R.style.AppTheme));
        assertEquals(resolved(android.R.style.Theme_Material_Light_Dialog),
                resolved(R.style.Theme_AppInvite_Preview_Base));
        assertEquals(resolved(R.style.Theme_AppInvite_Preview_Base), resolved(R.style.Theme_AppInvite_Preview));
        assertEquals(resolved(android.R.style.Theme_Black_NoTitleBar_Fullscreen),
                resolved(R.style.UnityThemeSelector));
    }

    @Test
    public void drawablesAndFilePathsLoad() throws Exception {
        int[] drawables = ids(R.drawable.class);
        assertEquals(8, drawables.length);
        for (int id : drawables) {
            assertNotNull(context.getDrawable(id));
        }
        XmlResourceParser parser = res.getXml(R.xml.file_paths);
        int entries = 0;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Depth 1 is the root and must be named paths; every deeper start tag counts as an
            // entry and needs a path attribute.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 1) {
                assertEquals("paths", parser.getName());
            } else if (event == XmlPullParser.START_TAG) {
                assertNotNull(parser.getAttributeValue(null, "path"));
                entries++;
            }
        }
        // Exactly one entry may sit under the root.
        assertEquals(1, entries);
    }
}
