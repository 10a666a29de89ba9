package unnamed;

/** Receives a TextList's keys: presses (type 1) that the list does not handle, the select key, and its showing. */
public interface ScreenListener {

	/**
	 * type is always 1 (a key press) from TextList; gameAction is 0 for keys that have no game
	 * action.
	 */
	void onScreenEvent(MenuScreen screen, int keyCode, int type, int gameAction);

	void onScreenShown(MenuScreen screen);

	void onScreenAction(MenuScreen screen);
}
