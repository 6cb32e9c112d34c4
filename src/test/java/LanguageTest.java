/*
 * Checks that Data.lang holds looked-up texts, and pins the rules of the language file parser on a
 * written sample file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LanguageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void everyTextComesFromTheLanguageFile() {
		assertEquals("Start game", Data.lang[0][1]);
		for (String[] row : Data.lang) {
			for (String text : row) {
				// An unknown key comes back as itself, so a lowercase text joined by underscores
				// means a lookup failed.
				assertFalse(text, text.matches("[a-z0-9]+(_[a-z0-9]+)+"));
			}
		}
	}

	@Test
	public void commentsCaseTheFirstEqualsLatin1TheLastLineAndUnknownKeys() throws Exception {
		File dir = folder.getRoot();
		Files.write(new File(dir, "SpaceInvaders3D.glf").toPath(), ("# hash=comment\n// slash=comment\na=\n"
				+ "no equals sign\n Title_Key = A = B \nrepeat=1\nrepeat=2\naccent=caf\u00e9\nlast=no newline").getBytes("ISO-8859-1"));
		URL classes = Language.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent with the temp folder listed first gives a separate Language class with its
		// own static state, and a resource lookup there reaches the sample before the class path.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(), classes}, null)) {
			Method get = loader.loadClass("Language").getMethod("getString", String.class);
			// Keys ignore case, key and value are trimmed, and the value runs from the first
			// equals sign. A repeated key keeps its last value.
			assertEquals("A = B", get.invoke(null, "TITLE_KEY"));
			assertEquals("A = B", get.invoke(null, "title_key"));
			assertEquals("2", get.invoke(null, "repeat"));
			assertEquals("caf\u00e9", get.invoke(null, "accent"));
			assertEquals("no newline", get.invoke(null, "last"));
			for (String unknown : new String[] {"# hash", "// slash", "a", "no equals sign"}) {
				assertEquals(unknown, get.invoke(null, unknown));
			}
		}
	}
}
