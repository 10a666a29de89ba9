package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A drawn list of entries, each of coloured text runs, with a cursor over entries. Icons sit in
 * slots: slot 0 is the title's, slot i + 1 belongs to entry i. Colours are the slots of
 * AppUtil.getColor: 0 background, 1 text, 2 cursor, 3 and 4 title bar and title, 5 bottom bar.
 */
public class TextList extends MenuScreen {

	private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

	private final Vector entries = new Vector();

	/**
	 * Slots are one ahead of entries: slot 0 is the title's and slot i + 1 is entry i's. Slots may
	 * run past the entries or hold nulls.
	 */
	private final Vector slots = new Vector();

	private final Canvas canvas = new View();

	private String title;

	private int titleMode;

	private int mode;

	private Font font = Font.getDefaultFont();

	ScreenListener listener;

	/**
	 * The cursor is -1 only while the list has no entries; entry() sets it to 0 when the first one
	 * is made.
	 */
	private int cursor = -1;

	/**
	 * top is the first entry drawn; scrollTo and setBottomIndex move it.
	 */
	private int top;

	private boolean locked;

	public TextList(String title) {
		this(title, (byte) 0);
	}

	/** mode: as setMode. */
	public TextList(String title, byte mode) {
		this.title = title;
		this.mode = mode;
		setScreen(canvas);
	}

	/** 0 draws the title bar, any other value hides it. */
	public void setTitleMode(int titleMode) {
		this.titleMode = titleMode;
		repaint();
	}

	public void setFontSize(int size) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		repaint();
	}

	/** 0 shows the cursor; any other value draws the entries without it. */
	public void setMode(int mode) {
		this.mode = mode;
		repaint();
	}

	public void setListener(ScreenListener l) {
		setScreenListener(l);
	}

	public void setScreenListener(ScreenListener l) {
		listener = l;
	}

	/** Whether the list is the screen now shown. */
	public boolean isOnline() {
		return DisplayHolder.get() == screen;
	}

	public boolean isLocked() {
		return locked;
	}

	/** Called when the canvas is hidden. */
	public void onHide() {
	}

	/**
	 * The list's own keys: up and down move the cursor, the select key goes to the listener's
	 * onScreenAction. Returns true for every other key, which then goes to onScreenEvent.
	 */
	protected boolean filterKey(int keyCode, int type, int act) {
		if (act == Canvas.UP || act == Canvas.DOWN) {
			if (cursor >= 0) {
				// The cursor is clamped to the ends: UP on entry 0 stays at 0.
				cursor = Math.max(0, Math.min(size() - 1, cursor + (act == Canvas.UP ? -1 : 1)));
				scrollTo(cursor);
			}
			// Up and down are used up even when there is no cursor, so the listener never sees
			// them.
			return false;
		}
		if (act == Canvas.FIRE) {
			if (listener != null) {
				listener.onScreenAction(this);
			}
			return false;
		}
		return true;
	}

	/** The entry index under the cursor, -1 when the list is empty. */
	public int getCursor() {
		return cursor;
	}

	public void setCursor(int index) {
		cursor = index;
		repaint();
	}

	/** The text of the cursor entry from a char offset; null without a cursor. */
	public String getText(int offset, boolean flag) {
		return cursor < 0 ? null : getItemText(offset, flag, cursor);
	}

	/** The text of an entry (its runs joined) from a char offset; the flag is not used. */
	public String getItemText(int offset, boolean flag, int index) {
		Vector runs = entry(index).runs;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < runs.size(); i++) {
			sb.append(((Run) runs.elementAt(i)).text);
		}
		// An offset past the text's length throws StringIndexOutOfBoundsException.
		return sb.toString().substring(offset);
	}

	/** Adds an entry holding only the icon. */
	public void appendItem(ChatItem icon) {
		insertItem(icon, size(), 0);
	}

	/** Removes the entry whose icon this is. */
	public void deleteItem(ChatItem icon) {
		// indexOf finds the first slot holding this icon, so an icon shared by two entries removes
		// the earlier entry.
		int slot = slots.indexOf(icon);
		// Slot 0 (the title) and slots beyond the entries are never removed here.
		if (slot > 0 && slot <= size()) {
			slots.removeElementAt(slot);
			entries.removeElementAt(slot - 1);
			// The cursor keeps its index, so it lands on the following entry; it becomes -1 once
			// the list is empty.
			cursor = Math.min(cursor, size() - 1);
			top = Math.max(0, Math.min(top, size() - 1));
			repaint();
		}
	}

	/** Gives entry index (made when index is size()) its icon and item id; a null icon keeps the slot. */
	public void insertItem(ChatItem icon, int index, long id) {
		// entry() makes every missing entry up to index, so an index beyond size() leaves empty
		// entries in between.
		entry(index).id = id;
		if (icon != null) {
			setSlot(index + 1, icon);
		}
		repaint();
	}

	/** Appends a run to entry index (made when index is size()); style is a Font style. */
	public void insertText(String text, int color, int style, int index) {
		entry(index).runs.addElement(new Run(text, color, style));
		repaint();
	}

	/** The colour value that stands for the text colour (slot 1) when drawn. */
	public int getDefaultIndex() {
		// paintEntry draws runs with this colour in colour slot 1.
		return -1;
	}

	public void invalidate() {
		repaint();
	}

	/** No repaints until unlock. */
	public void lock() {
		// Changes pile up while locked; unlock repaints once.
		locked = true;
	}

	public void unlock() {
		locked = false;
		repaint();
	}

	public int size() {
		return entries.size();
	}

	/** Scrolls so that entry index is the last one on the screen. */
	public void setBottomIndex(int index) {
		top = index;
		// With room 100 and entries 30 px high, index 5 leaves top at 3, since entries 3..5 take
		// 90 and entries 2..5 would take 120.
		while (top > 0 && height(top - 1, index) <= room()) {
			top--;
		}
		repaint();
	}

	/** Scrolls just enough to show entry index. */
	public void scrollTo(int index) {
		if (index < top) {
			top = index;
		}
		// An entry taller than the room stops at top == index and is drawn clipped.
		while (top < index && height(top, index) > room()) {
			top++;
		}
		repaint();
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	/** The item id of the cursor entry, -1 without a cursor. */
	public int getSelectedIndex() {
		// Ids beyond the int range are truncated by the cast.
		return cursor < 0 ? -1 : (int) entry(cursor).id;
	}

	/** Moves the cursor to the entry with this item id. */
	public void setSelectedIndex(int id) {
		for (int i = 0; i < size(); i++) {
			// There is no break here, so with duplicate ids the last match wins; with no match the
			// cursor stays as it was.
			if (entry(i).id == id) {
				cursor = i;
				scrollTo(i);
			}
		}
	}

	/** Sets the icon of a slot (entry slot - 1); the flag is not used. */
	public void setIcon(int slot, ChatItem icon, boolean flag) {
		setSlot(slot, icon);
		repaint();
	}

	/** Puts the icon of entry index in its slot (index + 1), before or after the entry's text. */
	public void addImage(ChatItem icon, int index, int slot) {
		// Only slot is read here; index is not used.
		setIcon(slot, icon, false);
	}

	public void clear() {
		entries.removeAllElements();
		slots.removeAllElements();
		cursor = -1;
		top = 0;
		repaint();
	}

	void repaint() {
		if (!locked) {
			canvas.repaint();
		}
	}

	private Entry entry(int index) {
		while (size() <= index) {
			entries.addElement(new Entry());
			if (cursor < 0) {
				cursor = 0;
			}
		}
		return (Entry) entries.elementAt(index);
	}

	private void setSlot(int slot, ChatItem icon) {
		if (slots.size() <= slot) {
			// setSize fills the gap with nulls, which draw as no icon.
			slots.setSize(slot + 1);
		}
		slots.setElementAt(icon, slot);
	}

	private ChatItem slot(int slot) {
		return slot < slots.size() ? (ChatItem) slots.elementAt(slot) : null;
	}

	private int titleHeight() {
		// The title bar is at least 18 px high, so it has room for a 16 px icon.
		return titleMode == 0 ? Math.max(font.getHeight(), 16) + 2 : 0;
	}

	private int room() {
		// 18 px are kept for the bottom bar whenever a bottom icon is set.
		return canvas.getHeight() - titleHeight() - (bottomIcon != null ? 18 : 0);
	}

	private int height(int from, int to) {
		int h = 0;
		for (int i = from; i <= to && i < size(); i++) {
			// Measuring goes through paintEntry with no Graphics, so it costs as much as drawing.
			h += paintEntry(null, i, 0);
		}
		return h;
	}

	private void paint(Graphics g) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		g.setColor(AppUtil.getColor(0));
		g.fillRect(0, 0, w, h);
		if (background != null) {
			g.drawImage(background, 0, 0, TOP_LEFT);
		}
		if (titleMode == 0) {
			g.setColor(AppUtil.getColor(3));
			g.fillRect(0, 0, w, titleHeight());
			int x = 2;
			if (slot(0) != null) {
				g.drawImage(slot(0).getImage(), x, 1, TOP_LEFT);
				x += 18;
			}
			g.setColor(AppUtil.getColor(4));
			g.setFont(font);
			g.drawString(title == null ? "" : title, x, 1, TOP_LEFT);
		}
		int y = titleHeight();
		int bottom = h - (bottomIcon != null ? 18 : 0);
		for (int i = top; i < size() && y < bottom; i++) {
			// The cursor bar is measured and filled first so that the text lands on top of it.
			if (i == cursor && mode == 0) {
				g.setColor(AppUtil.getColor(2));
				g.fillRect(0, y, w, paintEntry(null, i, y));
			}
			y += paintEntry(g, i, y);
		}
		// The bottom bar is drawn after the entries and covers the part of the last entry that
		// runs below bottom.
		if (bottomIcon != null) {
			g.setColor(AppUtil.getColor(5));
			g.fillRect(0, bottom, w, 18);
			g.drawImage(bottomIcon.getImage(), 2, bottom + 1, TOP_LEFT);
		}
	}

	/** Draws entry i at y, or only measures it when g is null; returns its height. */
	private int paintEntry(Graphics g, int i, int y) {
		int w = canvas.getWidth();
		ChatItem icon = slot(i + 1);
		// The 20 px are a 2 px margin plus 18 px for the icon.
		int x0 = icon == null ? 2 : 20;
		if (g != null && icon != null) {
			g.drawImage(icon.getImage(), 2, y + 1, TOP_LEFT);
		}
		int x = x0;
		int y0 = y;
		int lineHeight = font.getHeight();
		Vector runs = entry(i).runs;
		for (int r = 0; r < runs.size(); r++) {
			Run run = (Run) runs.elementAt(r);
			String s = run.text;
			// A run keeps the list font's face and size and changes only its style.
			Font f = Font.getFont(font.getFace(), run.style, font.getSize());
			int start = 0;
			for (int k = 0; k <= s.length(); k++) {
				boolean end = k == s.length();
				char c = end ? 0 : s.charAt(k);
				// A line breaks at '\n' or before the first char that would pass the width; the
				// '\n' itself is skipped.
				if (!end && c != '\n' && x + f.substringWidth(s, start, k + 1 - start) <= w) {
					continue;
				}
				if (g != null) {
					g.setFont(f);
					g.setColor(run.color == -1 ? AppUtil.getColor(1) : run.color);
					g.drawSubstring(s, start, k - start, x, y, TOP_LEFT);
				}
				if (end) {
					// x carries over, so the next run goes on along the same line.
					x += f.substringWidth(s, start, k - start);
					break;
				}
				x = x0;
				y += lineHeight;
				start = c == '\n' ? k + 1 : k;
			}
		}
		// A trailing break adds no blank line: "a\n" is one line high, and an empty entry is also
		// one line high.
		int h = y - y0 + (x == x0 && y > y0 ? 0 : lineHeight);
		// Rows with an icon are at least 18 px high.
		return icon == null ? h : Math.max(h, 18);
	}

	private static final class Entry {
		long id;
		final Vector runs = new Vector();
	}

	private static final class Run {
		final String text;
		final int color;
		final int style;

		Run(String text, int color, int style) {
			this.text = text;
			this.color = color;
			this.style = style;
		}
	}

	private final class View extends Canvas {
		protected void paint(Graphics g) {
			TextList.this.paint(g);
		}

		protected void keyPressed(int keyCode) {
			// act stays 0 for key codes that getGameAction rejects.
			int act = 0;
			try {
				act = getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				// not a game key
			}
			// Only presses reach the list; releases and repeats are not handled.
			if (filterKey(keyCode, 1, act) && listener != null) {
				listener.onScreenEvent(TextList.this, keyCode, 1, act);
			}
		}

		protected void showNotify() {
			if (listener != null) {
				listener.onScreenShown(TextList.this);
			}
		}

		protected void hideNotify() {
			onHide();
		}
	}
}
