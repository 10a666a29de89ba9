package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

/**
 * A menu of items (label, icon, action byte). Choosing an item returns to the back screen and then
 * reports the item's action to the MenuListener.
 */
public class ActionMenu extends MenuScreen {

	private final List list = new List(null, List.IMPLICIT);

	/** Object[] {label: Integer string id or String, ChatItem icon, Byte action}. */
	private final Vector items = new Vector();

	private MenuListener listener;

	private int selected;

	public ActionMenu(MenuScreen back) {
		this(back, (byte) 1);
	}

	/** start: 1 puts the cursor on the first item, -1 on the last. */
	public ActionMenu(MenuScreen back, byte start) {
		backScreen = back;
		// Until the list has rows, selected stands in for the cursor. The -1 makes prepare put the
		// cursor on the last row.
		selected = start < 0 ? -1 : 0;
		setScreen(list);
		addCommand(AppUtil.backCommand, 2);
	}

	/** The label is the text of key "add" + labelId where the language file has one, else of the id. */
	public void add(int labelId, byte action) {
		String label = Strings.byKey("add" + labelId);
		// An unchanged result means the language file has no "add" key for this id.
		if (label.equals("add" + labelId)) {
			addAction(labelId, action);
		} else {
			addNamedItem(label, null, action);
		}
	}

	public void addAction(int labelId, byte action) {
		addItem(labelId, null, action);
	}

	public void addItem(int labelId, ChatItem icon, byte action) {
		items.addElement(new Object[] {new Integer(labelId), icon, new Byte(action)});
	}

	public void addNamedItem(String label, ChatItem icon, byte action) {
		items.addElement(new Object[] {label, icon, new Byte(action)});
	}

	public void setListener(MenuListener l) {
		listener = l;
	}

	public void clear() {
		items.removeAllElements();
		list.deleteAll();
	}

	public int getSelectedIndex() {
		// Before prepare fills the list, the stored start position is used.
		return list.size() > 0 ? list.getSelectedIndex() : selected;
	}

	public void setSelectedIndex(int index) {
		selected = index;
		if (index >= 0 && index < list.size()) {
			list.setSelectedIndex(index, true);
		}
	}

	/** The action of the selected item, -1 when there is none. */
	public byte getSelectedAction() {
		int i = getSelectedIndex();
		// An index outside the items, including -1, gives action -1.
		return i < 0 || i >= items.size() ? -1 : ((Byte) ((Object[]) items.elementAt(i))[2]).byteValue();
	}

	public MenuScreen getBackScreen() {
		return backScreen;
	}

	public void setBackScreen(MenuScreen back) {
		backScreen = back;
	}

	/** Builds the rows from the items, keeping the selection; show() calls it. */
	public void prepare() {
		// The selection is read before deleteAll, which would lose the cursor.
		int sel = getSelectedIndex();
		list.deleteAll();
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			String label = item[0] instanceof Integer ? Strings.text(((Integer) item[0]).intValue()) : (String) item[0];
			list.append(label, item[1] == null ? null : ((ChatItem) item[1]).getImage());
		}
		// An out-of-range selection, -1 included, moves to the last row. An empty list leaves sel
		// at -1, so no row is selected.
		if (sel < 0 || sel >= list.size()) {
			sel = list.size() - 1;
		}
		if (sel >= 0) {
			list.setSelectedIndex(sel, true);
		}
	}

	/** Rebuilds the rows, e.g. with labels of another language. */
	public void update() {
		prepare();
	}

	public void show() {
		prepare();
		super.show();
	}

	/**
	 * Select: back, then the action to the listener. Back goes to the listener when it handles
	 * commands but not those of the back screen (the settings menu closes itself so); otherwise
	 * the menu returns to its back screen.
	 */
	void onCommand(Command c) {
		if (c == List.SELECT_COMMAND) {
			// The action is read before back() and reported after it. A screen the listener shows
			// is then not covered by the back screen.
			byte action = getSelectedAction();
			back();
			if (listener != null) {
				listener.onMenuItem(this, action);
			}
		} else if (listener instanceof CommandListener && (backScreen == null || backScreen.handler != listener)) {
			((CommandListener) listener).commandAction(c, list);
		} else {
			back();
		}
	}
}
