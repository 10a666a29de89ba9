package unnamed;

/** Receives the action byte of the item chosen in an ActionMenu. */
public interface MenuListener {

	/**
	 * menu can be null when the action runs without a menu, as Roster's hotkeys do.
	 */
	void onMenuItem(ActionMenu menu, byte action);
}
