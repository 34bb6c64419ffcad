package keyboard;

/**
 * One choice offered to the user: a word, or an emoji from the emoji popup.
 */
public class Suggestion {
	/**
	 * Mutable and public; the emoji adapter fills it with the emoji's own characters.
	 */
	public String text;

	public Suggestion(String text) {
		this.text = text;
	}
}
