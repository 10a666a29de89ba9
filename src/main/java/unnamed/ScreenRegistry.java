package unnamed;

/** The chat screen entered last (ChatScreen.onEnter sets it). */
public class ScreenRegistry {

	/**
	 * This stays null until the first chat screen is entered.
	 */
	public static ChatScreen current;
}
