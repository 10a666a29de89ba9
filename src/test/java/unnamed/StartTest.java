/*
 * Checks that the MIDlet starts on the contact list canvas, and that its menu command opens an
 * ActionMenu whose back screen is that list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import jimm.Jimm;

public class StartTest {

	@Test
	public void startShowsContactListAndItsMenu() throws Exception {
		Emulator.start();
		assertTrue(Emulator.current() instanceof Canvas);
		assertEquals(Jimm.getMainScreen(), Jimm.getDisplay());
		Emulator.command(AppUtil.menuCommand);
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ActionMenu);
		assertEquals(Jimm.getMainScreen(), ((ActionMenu) Jimm.getDisplay()).getBackScreen());
	}
}
