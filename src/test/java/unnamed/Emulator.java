package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import jimm.Jimm;

/**
 * Starts the stand-in server and the MIDlet headless in this JVM, as the user's start command does
 * in a window, and drives the shown screens through the emulator's display. Every test goes
 * through it; surefire gives each test class a JVM of its own.
 */
public final class Emulator {

	static int port;

	static File dataFile;

	private static Process server;

	private Emulator() {
	}

	/** Starts the server and the program once per JVM and points the network settings at the server. */
	public static synchronized void start() throws Exception {
		// Every test class calls start, but the server and the MIDlet start only once per JVM.
		// Later calls share them.
		if (server != null) {
			return;
		}
		File dir = Files.createTempDirectory("server").toFile();
		dataFile = new File(dir, "accounts.txt");
		// The server rewrites its accounts file, so it works on a temporary copy.
		Files.copy(new File("stubs/accounts.txt").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 takes any free port. The probe is closed so the server can bind it.
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The same Java runs MessageServer.java as a single source file.
		server = new ProcessBuilder(java, "stubs/MessageServer.java", Integer.toString(port), dataFile.getPath())
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
		// A refused connection throws, and waitFor keeps polling until the server accepts.
		waitFor(() -> {
			try (Socket s = new Socket("localhost", port)) {
				return true;
			}
		});
		// Files the tests put in root1 show up to the MIDlet's file system.
		new File(System.getProperty("user.home"), ".microemulator/filesystem/root1").mkdirs();
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
				"--impl", "org.microemu.cldc.file.FileSystem", "jimm.Jimm"});
		waitFor(() -> Jimm.getMainScreen() != null && current() != null);
		// These are set only after the MIDlet has started. Saving them lets Settings.revert keep
		// the server address.
		Settings.setString(8, "localhost");
		Settings.setString(9, Integer.toString(port));
		Settings.save();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The Displayable now shown. */
	public static Displayable current() {
		return display().getCurrent();
	}

	public static void key(int keyCode) {
		// Press and release together make one key stroke.
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
	}

	public static void command(Command command) {
		display().commandAction(command, current());
	}

	/** Polls until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			try {
				// A null result counts as not yet.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// Exceptions only keep the polling going. The last one becomes the cause of the
				// timeout error.
				last = e;
			}
			// 50 ms between tries, so at most about 200 tries in ten seconds.
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in time", last);
	}
}
