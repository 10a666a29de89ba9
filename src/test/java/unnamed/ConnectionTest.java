/*
 * Checks logging in against the message server that Emulator starts. The class setup stores two
 * accounts. Each test then connects through the main menu or by calling Connection directly, and
 * polls the shown screens with waitFor. rows() flattens the contact list into one text, so
 * presence is checked by substring search.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import jimm.Jimm;

public class ConnectionTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		// Settings 0, 228 and 28 hold the accounts' logins, passwords and nicks, tab-separated and
		// in the same order; refreshAccounts makes the account list follow the saved strings.
		Settings.setString(0, "1001\t1002");
		Settings.setString(228, "alice1\tbob2");
		Settings.setString(28, "Alice\tBob");
		Settings.saveAccounts();
		AppUtil.refreshAccounts();
	}

	/** Job 2: the main menu's connect item logs in; the contacts show with their presence. */
	@Test
	public void connectShowsContactsWithPresence() throws Exception {
		Jimm.show(Jimm.getMainScreen());
		// Commands go to whatever is shown, so an alert over the main screen must be gone before
		// the menu command is sent.
		Emulator.waitFor(() -> !(Emulator.current() instanceof Alert));
		Emulator.command(AppUtil.menuCommand);
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ActionMenu);
		Emulator.key(-5);
		Connection alice = AppUtil.current().getConnection();
		Emulator.waitFor(() -> alice.isConnected());
		// Each row reads nick, " - ", then presence text; Bob and Carol show with Strings.get(400)
		// while only 1001 is connected.
		Emulator.waitFor(() -> rows().indexOf("Bob - " + Strings.get(400)) >= 0
				&& rows().indexOf("Carol - " + Strings.get(400)) >= 0);
		// Once 1002 connects, the main screen shows Bob and Alice with Strings.get(401) instead.
		AppUtil.find("1002").getConnection().connect();
		Emulator.waitFor(() -> rows().indexOf("Bob - " + Strings.get(401)) >= 0
				&& rows().indexOf("Alice - " + Strings.get(401)) >= 0);
	}

	/** A wrong password is refused with a message; the connection goes back offline. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Connection carol = new AccountEntry("1003", "wrong", "Carol").getConnection();
		carol.connect();
		Emulator.waitFor(() -> Emulator.current() instanceof Alert
				&& ((Alert) Emulator.current()).getString().startsWith(Strings.get(430)));
		assertEquals(0, carol.state);
		Emulator.command(Alert.DISMISS_COMMAND);
	}

	/** Sending while not connected fails fatally; the report stays up over the next screen until dismissed. */
	@Test
	public void sendWhileNotConnectedFails() throws Exception {
		Connection carol = new AccountEntry("1003", "carol3", "Carol").getConnection();
		try {
			carol.send(Packets.buildStatus(1, carol));
			fail();
		} catch (ProtocolException e) {
			assertTrue(e.fatal);
			ProtocolException.report(e);
		}
		Jimm.show(Jimm.getMainScreen());
		boolean[] passed = new boolean[1];
		// Waiting for a callSerially runnable gives the display a turn to handle the show above
		// before the alert is checked.
		Display.getDisplay(Jimm.instance).callSerially(() -> passed[0] = true);
		Emulator.waitFor(() -> passed[0]);
		assertEquals(Strings.get(432), ((Alert) Emulator.current()).getString());
		Emulator.command(Alert.DISMISS_COMMAND);
		Emulator.waitFor(() -> Emulator.current() == Jimm.getMainScreen().screen);
	}

	/** The main screen's rows, one a line. */
	private static String rows() {
		Roster roster = Jimm.getMainScreen();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < roster.size(); i++) {
			s.append(roster.getItemText(0, false, i)).append('\n');
		}
		return s.toString();
	}
}
