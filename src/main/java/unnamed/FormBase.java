/*
 * Gives screens a titled LCDUI Form as their Displayable, registered through setScreen, with
 * helpers that append labelled text rows and clear them.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/** A screen that holds an LCDUI Form. */
public abstract class FormBase extends MenuScreen {

	final Form form;

	FormBase(String title) {
		form = new Form(title);
		setScreen(form);
	}

	public void appendLabel(String label, String text) {
		form.append(new StringItem(label, text));
	}

	/**
	 * Only the items go; commands already on the form stay.
	 */
	public void removeAllItems() {
		form.deleteAll();
	}
}
