package unnamed;

/** Receives a pick from AppUtil.chooseItem or bindSelect: 0, the chosen row and its text. */
public interface SelectionListener {

	/**
	 * object is the chosen row's text, and choice is its position among the offered rows.
	 */
	void onStatusChosen(int index, int choice, Object object);
}
