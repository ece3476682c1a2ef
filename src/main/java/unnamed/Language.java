/*
 * Registry of UI languages, keyed by code in a static Hashtable and filled by the static
 * initializer. The initializer also derives AUTO from the device's microedition.locale property.
 * The first Language built for a code is the one registered, so later duplicates stay out of the
 * table. forTag and find resolve tags such as "pt-br" to a registered entry, falling back to the
 * bare language code, and values lists the entries with AUTO under its plain name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class Language {
	private static Hashtable languages = new Hashtable();

	public static final Language GERMAN;
	public static final Language ENGLISH;
	public static final Language SPANISH;
	public static final Language FRENCH;
	public static final Language ITALIAN;
	public static final Language DUTCH;
	public static final Language POLISH;
	public static final Language RUSSIAN;
	public static final Language UKRAINIAN;
	public static final Language CHINESE;

	public static final Language AUTO;
	private static Language autoLanguage;
	private String code;
	private String displayName;

    static {
		create("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
		create("cs", "\u010cesk\u00e9");
		create("da", "Danske");
		GERMAN = create("de", "Deutsch");
		ENGLISH = create("en", "English");
		create("el", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");
		SPANISH = create("es", "Espa\u00f1ol");
		FRENCH = create("fr", "Fran\u00e7aise");
		create("fi", "Suomalainen");
		create("hu", "Magyar");
		create("id", "Bahasa Indonesia");
		ITALIAN = create("it", "Italiano");
		create("ms", "Melayu");
		DUTCH = create("nl", "Nederlandse");
		create("no", "Norske");
		POLISH = create("pl", "Polska");
		create("pt", "Portugu\u00eas");
		RUSSIAN = create("ru", "\u0420\u0443cc\u043a\u0438\u0439");
		create("sk", "Slovensk\u00e9mu");
		create("sv", "Svenska");
		create("th", "\u0e44\u0e17\u0e22");
		create("tr", "T\u00fcrk");
		UKRAINIAN = create("uk", "\u0423\u043a\u0440\u0430\u0457\u043dc\u044c\u043a\u0435");
		create("vi", "Vi\u1ec7t");
		CHINESE = create("zh", "\u4e2d\u6587");

		String locale = System.getProperty("microedition.locale");
		// The locale is lowercased before lookup, and a missing or unknown locale makes English
		// the automatic choice.
		Language autoLanguage = (locale == null) ? null : forTag(locale.toLowerCase());
		if (autoLanguage == null) {
			autoLanguage = ENGLISH;
        }
		// This appends to the registered instance itself, so the matching constant (for example
		// ENGLISH) shows the suffix too.
		autoLanguage.displayName += " (AUTO)";
		AUTO = autoLanguage;

		int autoStart = autoLanguage.toString().indexOf(" (AUTO)");
		String autoName = AUTO.toString().substring(0, autoStart);
		// Strips the suffix to build a twin with the plain name and the same code. Because that
		// code is already taken, the constructor does not register the twin, yet it equals AUTO
		// and has the same hash.
		Language.autoLanguage = create(AUTO.code, autoName);
	  }

	private Language(String code, String displayName) {
		this.code = code;
		this.displayName = displayName;
		// Keeps the first instance for each code; a later instance with the same code is still
		// returned but never listed.
		if (!languages.containsKey(code)) {
			languages.put(code, this);
        }
	}

	public final String getCode() {
		return code;
    }

	private static Language create(String code, String displayName) {
		return new Language(code, displayName);
    }

	public static Language forTag(String tag) {

		// Expects a two-letter language part before the hyphen, so "pt-br" splits into "pt" and
		// "br".
		if (tag.indexOf("-") != -1) {
			return find(tag.substring(0, 2), tag.substring(3));
		}
		else {
			return find(tag, null);
        }
    }

	public final int hashCode() {
		int prime = 31;
		int result = prime;
		// Depends only on code, to match equals: the result is 31 * 31 + code.hashCode().
		result = (prime * result) + ((code == null) ? 0 : code.hashCode());

		return result;
    }

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
        }
		if (obj == null) {
			return false;
        }
		if (getClass() != obj.getClass()) {
			return false;
        }
		Language other = (Language) obj;
		if (code == null) {
			if (other.code != null) {
				return false;
			}
        }
		else if (!code.equals(other.code)) {
			return false;
        }
		return true;
    }

	public static Language[] values() {
		Enumeration e = languages.keys();
		Language[] ret = new Language[languages.size()];

		// Hashtable key order is unspecified, so callers get no fixed order.
		for (int i = 0; i < ret.length; ++i) {
			Language lang = (Language) languages.get(e.nextElement());

			// The AUTO entry is swapped for its twin, so the list shows the plain name without the
			// suffix.
			if (lang == AUTO) {
				ret[i] = autoLanguage;
			}
			else {
				ret[i] = lang;
            }
        }
		return ret;
    }

	private static Language find(String language, String country) {
		Language lang;

		if ("auto".equalsIgnoreCase(language)) {
			return AUTO;
		}
		if (country != null) {
			StringBuffer code = new StringBuffer();

			code.append(language);
			code.append("-");
			code.append(country);
			// The full tag, such as "pt-br", is tried first. On a miss the bare language code is
			// looked up, and an unknown code yields null.
			if ((lang = (Language) languages.get(code.toString())) != null) {
				return lang;
            }
        }
		else if (language.indexOf("-") != -1) {
			return (Language) languages.get(language.substring(0, 2));
        }
		lang = (Language)languages.get(language);
		return lang;
    }

	public final String toString() {
		return displayName;
    }

	public final String getTag() {
		return code;
    }
}
