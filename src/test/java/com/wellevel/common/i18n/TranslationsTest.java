/*
 * Tests how Translations.load reads a text file for one language and how translate looks up
 * "WRAPPER:KEY" names. The first test feeds an inline file in two languages and checks that only
 * the chosen language is kept; the second loads each language's resource file and checks one known
 * key. load sets the state that translate and getLanguage read, so each load replaces the previous
 * language.
 */
package com.wellevel.common.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.wellevel.common.i18n.Translations.Language;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationsTest {

	private static InputStream text(String lines) {
		return new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void loadKeepsOnlyTheLanguageUnderWrapperAndKey() {
		// A "*" line is a comment; "#" opens a wrapper, "%" a key (here also one indented by
		// spaces), and "@LANG=" gives that key's text in one language. The order of the language
		// lines within a key does not matter, and <br> stands for a line break.
		String file = "* comment\n\n#MENU\n%OPEN\n@EN=\"Open\"\n@FR=\"Ouvrir\"\n"
				+ "  %HELP\n@FR=\"Aide\"\n@EN=\"First<br>second\"\n#FORM\n%OPEN\n@EN=\"Open form\"\n";
		Translations.load(Language.EN, text(file));
		assertEquals("Open", Translations.translate("MENU:OPEN"));
		assertEquals("First\nsecond", Translations.translate("MENU:HELP"));
		assertEquals("Open form", Translations.translate("FORM:OPEN"));
		// A key with no text gives back its own name.
		assertEquals("MENU:CLOSE", Translations.translate("MENU:CLOSE"));

		// After loading French the English texts are gone: FORM:OPEN, which has only an English
		// line, gives back its name.
		Translations.load(Language.FR, text(file));
		assertEquals(Language.FR, Translations.getLanguage());
		assertEquals("Ouvrir", Translations.translate("MENU:OPEN"));
		assertEquals("FORM:OPEN", Translations.translate("FORM:OPEN"));
	}

	@Test
	public void everyLanguageFileLoadsItsOwnLines() throws Exception {
		for (Language language : Language.values()) {
			// The path is relative to the working directory, so the test must run from the
			// module's root.
			String name = "src/main/res/raw/strings_" + language.toString().toLowerCase(Locale.ENGLISH) + ".txt";
			try (InputStream in = new FileInputStream(name)) {
				Translations.load(language, in);
			}
			// Each file must at least translate this key, which proves its lines were read under
			// its own language.
			assertNotEquals(name, "AK_RICH_LABEL:CLICK_HERE", Translations.translate("AK_RICH_LABEL:CLICK_HERE"));
		}
	}
}
