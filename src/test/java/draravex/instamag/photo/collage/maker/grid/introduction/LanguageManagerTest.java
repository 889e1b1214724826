/*
 * Checks that LanguageManager defaults to English, switches a context's locale when a language is
 * set, and keeps that choice, so a new manager on the same context reads it back.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languageIsEnglishUntilOneIsChosenThenTheChosenOneIsKept() {
        LanguageManager manager = new LanguageManager(context);
        assertEquals("en", manager.getAppLanguage().getLangCode());
        // setLocale returns a context whose configuration carries the chosen locale; the first
        // locale in that list is the one compared.
        assertEquals("en", manager.setLocale(context).getResources().getConfiguration().getLocales().get(0).getLanguage());

        Language french = new Language();
        french.setLangName("Français");
        french.setLangCode("fr");
        Context localized = manager.setNewLocale(context, french);
        assertEquals(new Locale("fr"), localized.getResources().getConfiguration().getLocales().get(0));

        // A fresh manager is built to show the choice is kept outside the first instance, not only
        // in its fields.
        Language saved = new LanguageManager(context).getAppLanguage();
        assertEquals("Français", saved.getLangName());
        assertEquals("fr", saved.getLangCode());
        // The first manager's setLocale now also applies French, since it works from the saved
        // choice.
        assertEquals(new Locale("fr"), manager.setLocale(context).getResources().getConfiguration().getLocales().get(0));
    }
}
