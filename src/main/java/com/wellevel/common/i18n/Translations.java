/*
 * Loads one language's strings from a translation stream into a static table and looks them up by
 * wrapper:key codes. load sets the current language and replaces the table, then parses the lines:
 * '#' sets the wrapper, '%' sets the key, and '@' gives a value tagged with a language, stored
 * only when the tag matches. translate falls back to the code itself when no entry exists, and
 * needs load to have run first, since the table starts null.
 */
package com.wellevel.common.i18n;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class Translations {
	
	public enum Language {
		EN,
		FR,
		DE,
		IT,
		ES,
		NL,
		PL,
		CS,
		PT,
		ZH,
		JA,
		KO,
		RU,
		SV,
		NO,
		DA,
		HI,
		HE,
		FI
	}

	private static Language currentLanguage = null;

	private static Hashtable<String, String> strings = null;
	
	/**
	 * Display names written in each language's own script; getLanguageName searches this table.
	 */
	public static LanguageInfo LANGUAGES[] = new LanguageInfo[] {
		new LanguageInfo(Language.EN, "English"),
		new LanguageInfo(Language.FR, "Fran\u00e7ais"),
		new LanguageInfo(Language.DE, "Deutsch"),
		new LanguageInfo(Language.IT, "Italiano"),
		new LanguageInfo(Language.ES, "Espa\u00f1ol"),
		new LanguageInfo(Language.NL, "Nederlandse"),
		new LanguageInfo(Language.PL, "Polski"),
		new LanguageInfo(Language.CS, "\u010cesk\u00fd"),
		new LanguageInfo(Language.PT, "Portugu\u00eas"),
		new LanguageInfo(Language.ZH, "\u4e2d\u6587"),
		new LanguageInfo(Language.JA, "\u65e5\u672c"),
		new LanguageInfo(Language.KO, "\ud55c\uad6d\uc758"),
		new LanguageInfo(Language.RU, "P\u0443\u0441\u0441\u043a\u0438\u0439"),
		new LanguageInfo(Language.SV, "Svenska"),
		new LanguageInfo(Language.NO, "Norsk"),
		new LanguageInfo(Language.DA, "Danske"),
		new LanguageInfo(Language.HI, "\u0939\u093f\u0928\u094d\u0926\u0940"),
		new LanguageInfo(Language.HE, "\u05e2\u05d1\u05e8\u05d9\u05ea"),
		new LanguageInfo(Language.FI, "Suomen")
	};

	public static class LanguageInfo {

		public Language language;
		public String name;

		public LanguageInfo(Language language, String name) {
			this.language = language;
			this.name = name;
		}
	}

	public static void load(Language language, InputStream in) {
		currentLanguage = language;
		strings = new Hashtable<String, String>();
		parseStream(language, in);
	}

	private static void parseStream(Language language, InputStream stream) {
		try {
			String wrapper = null;
			String key = null;
			InputStreamReader ir = new InputStreamReader(stream, "UTF8");
			BufferedReader reader = new BufferedReader(ir);
			do {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				line = line.trim();
				// Blank lines and lines starting with '*' are skipped; any other unknown first
				// character stops parsing with an exception.
				if (line.length() > 0 && line.charAt(0) != '*') {
					switch (line.charAt(0)) {
					case '#':
						// wrapper
						wrapper = line.substring(1);
						break;
					case '%':
						// key
						key = line.substring(1);
						break;
					case '@':
						// translation for one language
						String lang = line.substring(1, 3);
						String value = line.substring(5, line.length() - 1);
						// The tag is compared with the enum name, so it must be upper case, such
						// as FR.
						if (lang.equals(language.toString())) {
							// Entries before any '#' or '%' line get "null" in the key, because
							// Java string concatenation writes a null wrapper or key that way.
							String fullKey = wrapper + ":" + key;
							// <br> markers become newlines in the stored text.
							strings.put(fullKey, value.replace("<br>", "\n"));
						}
						break;
					default:
						throw new RuntimeException(
								"error parsing translations");
					}
				}
			} while (true);
			reader.close();
		} catch (FileNotFoundException fex) {
			throw new RuntimeException(fex);
		} catch (UnsupportedEncodingException uex) {
			throw new RuntimeException(uex);
		} catch (IOException ioex) {
			throw new RuntimeException(ioex);
		}
	}

	public static Language getLanguage() {
		return currentLanguage;
	}

	public static String translate(String code) {
		String payload = null;
		payload = strings.get(code);
		if (payload == null) {
			payload = code;
		}
		return payload;
	}

	public static String getLanguageName() {
		String name = "English";
		// Falls back to English when no language is loaded or the current one is not in LANGUAGES.
		for (LanguageInfo info : LANGUAGES) {
			if (info.language == currentLanguage) {
				name = info.name;
				break;
			}
		}
		return name;
	}

}
