package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class AppUtil {

	public static Command backCommand;

	public static Command menuCommand;

	public static Command selectCommand;

	public static Command compactCommand;

	public static Object selectTarget;

	public static void initScreen(TextList p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void showScreen(MenuScreen p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void openChat(Contact p0, String p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void openMenu(Contact p0, ActionMenu p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void openAuthRequestScreen(Contact p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void openUrl(String p0, MenuScreen p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void clearHistory(Contact p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static boolean isReadOnly() {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void bindSelect(int p0, Object p1, SelectionListener p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void chooseItem(String[] p0, SelectionListener p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static int flagAction(boolean p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void toggleAction(Contact p0, int p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static int getColor(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static int defaultColor(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void applyColors(int[] p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void refreshColors() {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void setBackground(Image p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void prepare(TextList p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void addItem(TextList p0, int p1, ChatItem p2, int p3) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void addTextItem(TextList p0, String p1, ChatItem p2, int p3, boolean p4) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void markActive(MenuScreen p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static boolean isShown(MenuScreen p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
