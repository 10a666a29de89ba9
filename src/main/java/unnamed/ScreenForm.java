package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

/**
 * A form of Items with an OK and a back command. Its commands go to the command handler, its item
 * changes to itemListener. Menu commands are listed in an ActionMenu opened by AppUtil.menuCommand.
 */
public class ScreenForm extends FormBase implements ItemStateListener, MenuListener {

	public ItemStateListener itemListener;

	private final Vector menuCommands = new Vector();

	private final Hashtable itemCommands = new Hashtable();

	public ScreenForm(String title, Command ok, Command back) {
		super(title);
		// Item changes come to itemStateChanged, which passes them on to itemListener.
		form.setItemStateListener(this);
		addCommand(ok, 1);
		addCommand(back, 2);
	}

	/** An appended StringItem is a row to act on; it cannot take focus, so a command of its own acts for it. */
	public void append(Item item) {
		form.append(item);
		if (item instanceof StringItem) {
			// Each StringItem gets its own command, named by the item's label. Choosing it reports
			// the item as changed.
			Command c = new Command(item.getLabel(), Command.ITEM, 3);
			itemCommands.put(c, item);
			addCommand(c, 3);
		}
	}

	public void appendText(String text) {
		appendLabel(null, text);
	}

	public void clearCommands() {
		for (int i = 0; i < commands.size(); i++) {
			// Removes every command added through addCommand, OK and back included.
			form.removeCommand((Command) commands.elementAt(i));
		}
		commands.removeAllElements();
		menuCommands.removeAllElements();
		itemCommands.clear();
	}

	public void addMenuCommand(Command c) {
		// Menu commands are not added to the form. They show only in the ActionMenu.
		menuCommands.addElement(c);
	}

	public void hideCommand(Command c) {
		form.removeCommand(c);
		commands.removeElement(c);
		menuCommands.removeElement(c);
	}

	public void itemStateChanged(Item item) {
		if (itemListener != null) {
			itemListener.itemStateChanged(item);
		}
	}

	void onCommand(Command c) {
		if (itemCommands.containsKey(c)) {
			itemStateChanged((Item) itemCommands.get(c));
		} else if (c == AppUtil.menuCommand && menuCommands.size() > 0) {
			ActionMenu menu = new ActionMenu(this);
			for (int i = 0; i < menuCommands.size(); i++) {
				// Each item's byte is its index in menuCommands, so there must be fewer than 128
				// of them to fit.
				menu.addNamedItem(((Command) menuCommands.elementAt(i)).getLabel(), null, (byte) i);
			}
			menu.setListener(this);
			menu.show();
		} else {
			super.onCommand(c);
		}
	}

	/** A menu command was chosen: it goes to the command handler. */
	public void onMenuItem(ActionMenu menu, byte index) {
		// Calls super.onCommand, so the command goes straight to the handler and skips the item
		// and menu checks above.
		super.onCommand((Command) menuCommands.elementAt(index));
	}
}
