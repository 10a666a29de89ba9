package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

/** A ChoiceGroup; type 1 exclusive, 2 multiple, 4 popup. The label may be null. */
public class SelectChoice extends ChoiceGroup {

	/**
	 * ChoiceGroup throws IllegalArgumentException for any other type, including IMPLICIT.
	 */
	public SelectChoice(String label, int type) {
		super(label, type);
	}
}
