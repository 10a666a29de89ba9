package unnamed;

/** Receives the action byte of the item chosen in an ActionMenu. */
public interface MenuListener {

	void onSettingsAction(ActionMenu menu, byte action);
}
