/*
 * Exercises how input travels from the emulator to screen listeners. Each test shows a screen with
 * Jimm.show, waits until the emulator displays it, then sends keys or commands and records in got
 * what the listeners receive. The assertions compare got in order, so every wait for a count must
 * come before its entries are read. got is a Vector because the listeners run on the emulator's
 * event thread while the test thread reads it; JUnit builds a fresh instance, and so a fresh list,
 * for each test method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import jimm.Jimm;

/** The routing rules the screens rest on: keys, menu choices, picks and form commands. */
public class ScreensTest {

	private final List<Object> got = new Vector<>();

	/**
	 * Key codes come from the shown Canvas, so this works only while a canvas screen is current.
	 */
	private static int fire() {
		return ((Canvas) Emulator.current()).getKeyCode(Canvas.FIRE);
	}

	private void waitForCount(int n) throws Exception {
		Emulator.waitFor(() -> got.size() >= n);
	}

	private static void show(MenuScreen screen) throws Exception {
		Jimm.show(screen);
		Emulator.waitFor(() -> Emulator.current() == screen.screen);
	}

	/**
	 * Items carry the values 7 and 9; getSelectedIndex reports the value, so picking the second
	 * row gives 9, not 1.
	 */
	private TextList shownList() throws Exception {
		TextList list = new TextList("list");
		AppUtil.addTextItem(list, "first", null, 7, true);
		AppUtil.addTextItem(list, "second", null, 9, true);
		show(list);
		return list;
	}

	@Test
	public void keysGoToTheListOrItsListener() throws Exception {
		Emulator.start();
		TextList list = new TextList("list");
		AppUtil.addTextItem(list, "first", null, 7, true);
		AppUtil.addTextItem(list, "second", null, 9, true);
		list.setScreenListener(new ScreenListener() {
			public void onScreenEvent(MenuScreen s, int key, int type, int act) {
				got.add("key " + key + " " + type);
			}

			public void onScreenShown(MenuScreen s) {
				got.add("shown");
			}

			public void onScreenAction(MenuScreen s) {
				got.add("select " + list.getSelectedIndex());
			}
		});
		list.show();
		Emulator.waitFor(() -> got.contains("shown"));
		Canvas canvas = (Canvas) Emulator.current();
		// down is the list's own key: it moves the cursor and reaches no listener
		Emulator.key(canvas.getKeyCode(Canvas.DOWN));
		// '#' is code 35 and not one of the list's own keys, so onScreenEvent gets it as "key 35
		// 1".
		Emulator.key('#');
		Emulator.key(fire());
		waitForCount(3);
		assertEquals("[shown, key 35 1, select 9]", got.toString());
		// getText returns the cursor row's text together with its line break.
		assertEquals("second\n", list.getText(0, false));
	}

	@Test
	public void menuChoiceReachesItsListenerAndBackReturns() throws Exception {
		Emulator.start();
		TextList list = shownList();
		int fire = fire();
		ActionMenu menu = new ActionMenu(list);
		menu.add(460, (byte) 4);
		menu.addNamedItem("named", null, (byte) 9);
		// Row 1 is the named item, so fire reports its action 9.
		menu.setSelectedIndex(1);
		menu.setListener((m, action) -> got.add(action + " " + Jimm.getDisplay().getClass().getSimpleName()));
		show(menu);
		Emulator.key(fire);
		waitForCount(1);
		// the menu returned to its back screen before reporting
		assertEquals("[9 TextList]", got.toString());
		assertEquals(list, Jimm.getDisplay());
		show(menu);
		Emulator.command(AppUtil.backCommand);
		// Back only returns to the list; got stays at one entry, so the listener was not called.
		assertEquals(list, Jimm.getDisplay());
		assertEquals(1, got.size());
		// a pick reports row and text (with its line break) to the SelectionListener
		AppUtil.chooseItem(new String[] {"a", "b"}, (index, choice, text) -> got.add(index + " " + choice + " " + text));
		// Waits for the chooser, a screen other than list, before its cursor is moved.
		Emulator.waitFor(() -> Emulator.current() == Jimm.getDisplay().screen && Jimm.getDisplay() != list);
		Emulator.key(((Canvas) Emulator.current()).getKeyCode(Canvas.DOWN));
		Emulator.key(fire);
		waitForCount(2);
		assertEquals("0 1 b\n", got.get(1));
	}

	@Test
	public void formCommandsReachTheHandler() throws Exception {
		Emulator.start();
		TextList list = shownList();
		int fire = fire();
		Command ok = new Command("OK", Command.OK, 1);
		Command extra = new Command("extra", Command.ITEM, 1);
		ScreenForm form = new ScreenForm("form", ok, AppUtil.backCommand);
		TextField field = new TextField("f", "", 10, TextField.ANY);
		form.append(field);
		form.setCommandHandler((c, d) -> got.add(c));
		form.itemListener = item -> got.add(item);
		form.addCommand(AppUtil.menuCommand, 1);
		form.addMenuCommand(extra);
		show(form);
		// The handler runs inside commandAction, so got already holds ok without any wait.
		Emulator.command(ok);
		assertEquals(ok, got.get(0));
		// a menu command is chosen in an ActionMenu and then reaches the handler on the form
		Emulator.command(AppUtil.menuCommand);
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ActionMenu && Emulator.current() == Jimm.getDisplay().screen);
		// Fire picks the highlighted menu row, which the assertions show to be extra.
		Emulator.key(fire);
		waitForCount(2);
		assertEquals(extra, got.get(1));
		assertEquals(form, Jimm.getDisplay());
		// Calling itemStateChanged directly forwards the item to itemListener.
		form.itemStateChanged(field);
		assertEquals(field, got.get(2));
	}
}
