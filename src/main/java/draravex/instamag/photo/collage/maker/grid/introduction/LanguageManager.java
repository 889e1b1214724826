/*
 * Persists the chosen language in the default SharedPreferences and builds Contexts whose
 * configuration uses that language's Locale. setNewLocale saves and applies a new choice;
 * setLocale reapplies the stored one. Only name and language code are stored, never the country
 * code, so a restored language always gets a language-only Locale. For example, saving the pt-BR
 * entry stores "Portuguese"/"pt", and a later setLocale builds Locale("pt").
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageManager {
    private final SharedPreferences preferences;

    public LanguageManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void saveLanguage(Language language) {
        // Each key is written with its own synchronous commit(), so both values are on disk before
        // the method returns.
        preferences.edit().putString("language_name", language.getLangName()).commit();
        preferences.edit().putString("language_code", language.getLangCode()).commit();
    }

    private Context createLocalizedContext(Context context, Language language) {
        Locale locale;
        // A null country code (from the no-argument constructor) is treated the same as an empty
        // one.
        if (language.getCountryCode() == null || language.getCountryCode().isEmpty()) {
            locale = new Locale(language.getLangCode());
        } else {
            locale = new Locale(language.getLangCode(), language.getCountryCode());
        }
        // This changes the JVM-wide default Locale as a side effect. The localized resources only
        // take effect in the returned Context, which is built from a copy of the current
        // configuration.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public Language getAppLanguage() {
        // Falls back to "English"/"en" when nothing has been saved yet; the country code stays
        // null.
        Language language = new Language();
        language.setLangName(preferences.getString("language_name", "English"));
        language.setLangCode(preferences.getString("language_code", "en"));
        return language;
    }

    public Context setLocale(Context context) {
        return createLocalizedContext(context, getAppLanguage());
    }

    public Context setNewLocale(Context context, Language language) {
        saveLanguage(language);
        return createLocalizedContext(context, language);
    }
}
