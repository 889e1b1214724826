/*
 * Describes one selectable language: an English name, a label in the language's own script, a
 * language code with an optional region, and a flag drawable. Equality rests only on name and
 * language code, so a Language rebuilt from saved preferences can be found in the picker's list.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import java.util.Objects;

public class Language {
    String languageName;
    String languageCode;
    /**
     * Set to "" for plain codes, but left null by the no-argument constructor.
     */
    String countryCode;
    String languageTranslate;
    int flagResId;

    /**
     * Used by LanguageManager.getAppLanguage, which sets only name and code.
     */
    public Language() {
    }

    public Language(String languageName, String languageTranslate, String languageCode, int flagResId) {
        this.languageName = languageName;
        this.languageTranslate = languageTranslate;
        this.languageCode = languageCode;
        this.flagResId = flagResId;
        // "pt-BR" splits into languageCode "pt" and countryCode "BR", and "fr-CA" into "fr" and
        // "CA". Without a hyphen, "de" keeps its code and gets an empty country code.
        if (languageCode.contains("-")) {
            String[] parts = languageCode.split("-");
            this.languageCode = parts[0];
            this.countryCode = parts[1];
        } else {
            this.languageCode = languageCode;
            this.countryCode = "";
        }
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public int getFlag() {
        return this.flagResId;
    }

    public String getLangCode() {
        return this.languageCode;
    }

    public String getLangName() {
        return this.languageName;
    }

    public String getLangTranslate() {
        return this.languageTranslate;
    }

    public void setLangCode(String langCode) {
        this.languageCode = langCode;
    }

    public void setLangName(String langName) {
        this.languageName = langName;
    }

    /**
     * hashCode and equals use the same two fields, name and language code. The translated label,
     * flag and country code are ignored, so the US and UK English entries compare equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.languageName, this.languageCode});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Language that = (Language) obj;
        return this.languageName.equals(that.languageName) && this.languageCode.equals(that.languageCode);
    }
}
