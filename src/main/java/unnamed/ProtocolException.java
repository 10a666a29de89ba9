package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import jimm.Jimm;

public class ProtocolException extends Exception {

	/** Always set: every failure of the connection is fatal to the operation. */
	public boolean fatal = true;

	public ProtocolException(String message) {
		super(message);
	}

	/** Shows the error to the user. */
	public static void report(ProtocolException e) {
		// The error message is the alert's text, and string 431 is its title.
		Jimm.show(new Alert(Strings.get(431), e.getMessage(), null, AlertType.ERROR));
	}
}
