package keyboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The word list (one word a line), read once and shared, that prediction matches typed words
 * against.
 */
public class Dictionary {
	/**
	 * Read and written only inside the synchronized getInstance.
	 */
	private static Dictionary instance;
	private final List<String> words = new ArrayList<>();

	private Dictionary(InputStream in) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String word = line.trim();
				// Surrounding whitespace is trimmed and blank lines are skipped; duplicates are
				// kept.
				if (!word.isEmpty()) {
					words.add(word);
				}
			}
		} catch (IOException e) {
			// A read error is rethrown unchecked; instance stays null, so a later getInstance call
			// reads again.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads the word list on the first call; later calls return the same instance.
	 */
	public static synchronized Dictionary getInstance(InputStream in) {
		// After the first success, the stream passed to later calls is neither read nor closed
		// here.
		if (instance == null) {
			instance = new Dictionary(in);
		}
		return instance;
	}

	/**
	 * The words that begin with prefix, in a new list that the caller may change.
	 */
	public List<String> getMatches(String prefix) {
		List<String> matches = new ArrayList<>();
		for (String word : words) {
			// Case-sensitive, in file order; an empty prefix matches every word.
			if (word.startsWith(prefix)) {
				matches.add(word);
			}
		}
		return matches;
	}
}
