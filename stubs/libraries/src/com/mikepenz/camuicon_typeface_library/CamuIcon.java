/*
 * Stand-in for the app maker's icon font library (com.mikepenz.camuicon_typeface_library.CamuIcon),
 * which no registry here serves: only the members this app calls. An Iconics 2.7.2 ITypeface with
 * the mapping prefix "cmu" and one Icon constant for every cmu_ name the app uses. The font is
 * assets/fonts/camuicon.ttf, an unmodified copy of Debian's DejaVu Sans (licence beside it in
 * assets/fonts/camuicon-LICENSE.txt); each icon is a character of that font chosen to fit its name.
 */
package com.mikepenz.camuicon_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class CamuIcon implements ITypeface {

    private static final String TTF_FILE = "fonts/camuicon.ttf";
    private static final String MAPPING_PREFIX = "cmu";

    private static Typeface typeface = null;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        // Iconics looks icons up by their full name ("cmu_home"); an unknown name throws
        // IllegalArgumentException, which Iconics catches and logs as a wrong icon name.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<String, Character>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return MAPPING_PREFIX;
    }

    @Override
    public String getFontName() {
        return "CamuIcon";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<String>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "DejaVu fonts (glyphs); stand-in mapping";
    }

    @Override
    public String getUrl() {
        return "https://dejavu-fonts.github.io/";
    }

    @Override
    public String getDescription() {
        return "Stand-in icon font: DejaVu Sans characters mapped to the app's cmu_ icon names";
    }

    @Override
    public String getLicense() {
        return "Bitstream Vera License (DejaVu changes are in the public domain)";
    }

    @Override
    public String getLicenseUrl() {
        return "https://dejavu-fonts.github.io/License.html";
    }

    /**
     * Loads the font from the app's assets on the first call and keeps it for later calls.
     */
    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            synchronized (CamuIcon.class) {
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
                }
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        cmu_bubble_chat('\u2709'),  // ✉ envelope: messages
        cmu_calendar('\u25A6'),     // ▦ grid of days
        cmu_clipboard('\u25A4'),    // ▤ lined sheet
        cmu_clock('\u25F7'),        // ◷ clock face
        cmu_down('\u25BC'),         // ▼ down triangle
        cmu_editstroke('\u270E'),   // ✎ pencil
        cmu_hamburger('\u2630'),    // ☰ three bars
        cmu_high_school('\u2656'),  // ♖ tower: a building
        cmu_home('\u2302'),         // ⌂ house
        cmu_lock('\u26B7'),         // ⚷ key
        cmu_logout('\u21E5'),       // ⇥ arrow out to a bar
        cmu_open_book('\u270D'),    // ✍ writing hand: study
        cmu_reply('\u21A9'),        // ↩ arrow back
        cmu_search('\u26B2'),       // ⚲ magnifier-like ring
        cmu_send_button('\u27A4'),  // ➤ arrowhead
        cmu_settings('\u2699'),     // ⚙ gear
        cmu_students('\u263A'),     // ☺ face: a person
        cmu_tickmark('\u2713'),     // ✓ tick
        cmu_visitor('\u2659'),      // ♙ figure: a visitor
        cmu_wallet('\u00A4'),       // ¤ currency sign
        cmu_wrongmark('\u2717');    // ✗ cross

        char character;

        // Held once for every icon, so getTypeface() always hands back the same font object.
        private static ITypeface typeface;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CamuIcon();
            }
            return typeface;
        }
    }
}
