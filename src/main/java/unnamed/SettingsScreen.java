/*
 * Edits stored options through a menu of numbered sections. onMenuItem fills one shared form from
 * Settings or the connection profile, and the OK branch of commandAction writes the controls back,
 * saves, refreshes the main screen and returns to the menu through loadSettings. Accounts are
 * edited on working vectors and stored as tab-joined lists. Colours are edited in a 27-slot
 * working array through a colour editor, and hotkeys through a key list and an action list.
 * Options and colours are imported or exported on a worker thread after a chooser reports a path,
 * and the constructor reads the skin list that section 6 offers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * Settings screen: a menu of sections, each building a form from stored values and writing them
 * back on OK. One instance serves the menu, the section form, the colour list and the hotkey lists,
 * so commandAction tells them apart by which one is shown.
 */
public final class SettingsScreen
implements ScreenListener, MenuListener, PathListener, SelectionListener, Runnable, CommandListener, ItemStateListener {
    /**
     * Baselines taken by loadSettings; the section 4 save compares against them to decide whether
     * the main screen's layout must be reloaded.
     */
    private boolean savedShowGroups;
    private boolean savedHideOffline;
    /**
     * Device clock hour, read with Calendar when section 11 is built; the save step measures the
     * chosen hour against it.
     */
    private int currentHour;
    /**
     * Language in effect when the menu was last built; saving section 4 with a different language
     * sets setting 148.
     */
    private String savedLang;
    /**
     * Account whose profile section 3 and the delete check work on. It is looked up again after
     * accounts are saved or options imported, because the chosen account may change.
     */
    private Connection connection;
    /**
     * Static, so shared by every instance. It marks OK on the form and the hotkey list, and run()
     * passes it into commandAction after an options import.
     */
    public static final Command okCommand = new Command(Strings.text(331), Command.SCREEN, 1);
    /**
     * Section menu; each entry carries an action byte, and commandAction reads getSelectedAction
     * to know which section's controls to write back.
     */
    private ActionMenu menu;
    /**
     * One form reused by every section; resetForm creates it on first use and empties it, and
     * leaving a section with Back nulls it.
     */
    private ScreenForm form;
    /**
     * Set only while the account section is built, since resetForm nulls them; itemStateChanged
     * uses their presence to tell that section apart. Index i matches index i of accountIds.
     */
    private TextField[] accountIdFields;
    private TextField[] accountPasswordFields;
    private TextField[] accountNickFields;
    private TextField nickField;
    private TextField numberField;
    private SelectChoice notifyChoice;
    private TextField codeField;
    private SelectChoice optionsChoice;
    private SelectChoice networkSectionChoice;
    private TextField delayField;
    private SelectChoice langListChoice;
    private SelectChoice featureChoice;
    private TextField pollField;
    private SelectChoice modeChoice;
    private SelectChoice chatChoice;
    private SelectChoice alertChoice;
    private SelectChoice chatAlignChoice;
    private SelectChoice listAlignChoice;
    private SelectChoice listFontChoice;
    private SelectChoice chatFontChoice;
    private SelectChoice frequencyChoice;
    private TextField intervalField;
    private SelectChoice textEncodingChoice;
    private SelectChoice soundChoice;
    private SelectChoice displayChoice;
    private SelectChoice accountChoice;
    private SelectChoice timezoneChoice;
    private SelectChoice hourChoice;
    private SelectChoice coloringChoice;
    private SelectChoice sortChoice;
    private SelectChoice groupsChoice;
    private SelectChoice showInTitleChoice;
    private TextField altNameField;
    private Gauge volumeGauge;
    private Gauge brightnessGauge;
    private TextField ownerField;
    private TextField statusField;
    private TextField awayField;
    private SelectChoice clientChoice;
    private SelectChoice featuresChoice;
    private SelectChoice reconnectChoice;
    private TextField maxLenField;
    private TextField historyLimitField;
    private TextField newPassField;
    private TextField confirmPassField;
    private SelectChoice skinListChoice;
    private SelectChoice imageChoice;
    private SelectChoice pathChoice;
    private TextField countField;
    private SelectChoice imageOptionsChoice;
    private Gauge imageBrightnessGauge;
    private TextField maxCountField;
    private Gauge contrastGauge;
    private Gauge lineSpacingGauge;
    private Gauge marginsGauge;
    private Gauge iconSizeGauge;
    private Gauge scrollSpeedGauge;
    private TextField titleField;
    private TextField subtitleField;
    private TextField footerField;
    private SelectChoice logChoice;
    private TextField pricePerMbField;
    private TextField pricePerSessionField;
    private TextField billingUnitField;
    private TextField currencyField;
    private SelectChoice contactListChoice;
    private SelectChoice networkChoice;
    private TextField serverField;
    private TextField portField;
    private TextField proxyHostField;
    private TextField proxyPasswordField;
    private TextField proxyPortField;
    private SelectChoice sizeListChoice;
    private SelectChoice encodingChoice;
    /**
     * Kept for the screen's whole life, so run() can tell which file action was picked by
     * comparing pendingItem with these exact instances.
     */
    private final StringItem importOptionsItem = new StringItem(Strings.text(128), null);
    private final StringItem importColorsItem = new StringItem(Strings.text(216), null);
    private final StringItem exportOptionsItem = new StringItem(Strings.text(268), null);
    private final StringItem exportColorsItem = new StringItem(Strings.text(276), null);
    /**
     * The file item last activated; run() reads it on the worker thread to choose between import
     * and export and between options and colours.
     */
    private StringItem pendingItem;
    /**
     * Rebuilt by buildHotkeyMenu, with each row's item id being the setting that holds that key's
     * action. Nulled after OK so the next visit starts a new list.
     */
    private TextList hotkeyList;
    private TextList hotkeyActionList;
    private TextList colorList;
    /**
     * Parallel to actionCodes: entry i is a string id, or a key when not numeric, naming the
     * choice stored as actionCodes[i]. Both arrays have 23 entries and must stay the same length.
     */
    private final String[] actionKeys = StringUtil.split("296|170|234|284|330|101|286|111|264|227|98|176|238|184|113|30|228|198|102|225|220|100|236", '|');
    /**
     * Stored value for each actionKeys entry. It is used as the item id in the action list and
     * matched by buildHotkeyLabel.
     */
    private final int[] actionCodes = new int[]{0, 2, 3, 8, 4, 5, 7, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
    /**
     * Parallel arrays filled from /skins.txt, one entry per record and all the same length; they
     * stay null when the resource is missing.
     */
    private int[] skinIds;
    private String[] skinNames;
    private String[] skinPaths;
    /**
     * Background candidate used when section 6 is saved; cleared right after it is applied.
     */
    public Image skinImage;
    /**
     * Folder written to setting 43 when section 6 is saved with the second path option; nothing is
     * written while it is null, and each save clears it.
     */
    public String skinPath;
    /**
     * Colour held by the colour menu's store action (-2) and written into a slot by its restore
     * action (-1); it is -1 until something is stored, and again after back or apply.
     */
    private int savedColor = -1;
    /**
     * Working colours, one per colour-list slot; ColorEditor starts from them and action -3
     * applies them.
     */
    private int[] colorValues;
    /**
     * String ids for the 27 colour slot labels, in slot order, so entry i labels colorValues[i].
     */
    private final int[] itemIds = StringUtil.splitInts("326|325|324|323|322|321|320|319|318|166|165|163|161|160|159|158|157|156|155|151|150|149|148|147|146|145|144", '|');
    /**
     * Menu position that loadSettings restores, so going back to the menu keeps the cursor on the
     * section just left.
     */
    private int lastMenuIndex = 0;
    private final Command addCommand = new Command(Strings.text(210), Command.ITEM, 3);
    private final Command deleteCommand = new Command(Strings.shortText(197), Command.ITEM, 3);
    /**
     * Index of the chosen account within the working lists; it comes from setting 86 and later
     * from the account chooser.
     */
    private int selectedIndex;
    /**
     * Working copies of the account lists; edits stay here until saveAccountLists writes them
     * back. Index i of accountIds, accountPasswords and accountNicks is the same account.
     */
    private Vector accountIds = new Vector();
    private Vector accountPasswords = new Vector();
    private Vector accountNicks = new Vector();
    /**
     * Path reported by the chooser. run() opens it directly for imports and appends a file name to
     * it for exports, and finish() clears it.
     */
    private String basePath;

    /**
     * Each record in /skins.txt is three fields: a numeric id, a display name and an image path. A
     * missing resource leaves the skin arrays null, and a parse error keeps the records read
     * before it.
     */
    public SettingsScreen(Connection connection) {
        this.connection = connection;
        this.menu = new ActionMenu(DisplayHolder.getCurrent());
        // getResourceAsStream gives null when the jar has no such entry; the constructor then
        // returns with only the connection and menu set.
        InputStream resource = this.getClass().getResourceAsStream("/skins.txt");
        if (resource == null) {
            return;
        }
        // Records are gathered in a Vector first because their count is known only when the stream
        // ends.
        Vector records = new Vector();
        try {
            DataInputStream in = new DataInputStream(resource);
            StringBuffer field = new StringBuffer();
            boolean lastRecord = false;
            // The end-of-line result of readField is ignored, so fields are taken strictly in
            // threes. "1,Blue,blue.png\n2,Red,red.png" gives two records; after a trailing
            // newline, EOF on the next id field ends the loop through the outer catch.
            do {
                SettingsScreen.readField(field, in);
                // A non-numeric id throws NumberFormatException, which the outer catch absorbs,
                // ending the parse with the records read so far.
                Integer id = Integer.valueOf(field.toString());
                SettingsScreen.readField(field, in);
                String name = field.toString();
                // EOF while reading the third field marks the last record. The bytes read before
                // the end are still in field, so a file without a final newline keeps its last
                // path.
                try {
                    SettingsScreen.readField(field, in);
                }
                catch (EOFException e) {
                    lastRecord = true;
                }
                // trim drops spaces around the path; readField has already skipped control bytes.
                String path = new String(field).trim();
                // Stored as {id, path, name}, the order the copy loop below reads back.
                records.addElement(new Object[]{id, path, name});
            } while (!lastRecord);
            in.close();
        }
        catch (Exception e) {
            // empty catch block
        }
        // The raw stream is closed whether or not parsing finished; close errors are ignored.
        try {
            resource.close();
        }
        catch (Exception e) {
            // empty catch block
        }
        // Unboxes each record into the three arrays, so index i of each refers to the same skin.
        int count = records.size();
        this.skinIds = new int[count];
        this.skinPaths = new String[count];
        this.skinNames = new String[count];
        for (int i = 0; i < count; ++i) {
            Object[] record = (Object[])records.elementAt(i);
            this.skinIds[i] = (Integer)record[0];
            this.skinPaths[i] = (String)record[1];
            this.skinNames[i] = (String)record[2];
        }
    }

    // Reads one field ended by a comma, newline or tab; returns true at the end of a line.
    private static boolean readField(StringBuffer field, DataInputStream in) throws IOException {
        // The buffer is reused across calls, so it is cleared first.
        field.setLength(0);
        byte b;
        // Bytes 44, 10 and 9 are comma, newline and tab; they end a field and are not stored.
        // readByte throws EOFException at the end of the stream, and that reaches the caller.
        while ((b = in.readByte()) != 44 && b != 10 && b != 9) {
            // Bytes are signed, so values above 127 are negative and dropped here along with
            // control bytes such as a carriage return; only bytes 32 to 127 are kept.
            if (b < 32) continue;
            field.append((char)b);
        }
        return b == 10;
    }

    @Override
    public final void onBack() {
        Jimm.show(this.form);
    }

    /**
     * Receives the colour from the ColorEditor opened by onScreenAction, so the colour list's
     * selection still names the slot being edited.
     */
    @Override
    public final void onColorPicked(int color) {
        int slot = this.colorList.getSelectedIndex();
        this.colorValues[slot] = color;
        // Picking any colour turns setting 171 off and saves at once; section 6 shows that same
        // setting as its first image option.
        if (Settings.getBool(171)) {
            Settings.setBool(171, false);
            Settings.save();
        }
        // List icons are numbered from 1, because buildColorMenu registers slot i as icon i + 1,
        // so slot 0 updates icon 1.
        this.colorList.setIcon(slot + 1, this.createColorIcon(slot), false);
        this.colorList.show();
    }

    /**
     * A null colorValues starts a new editing session filled with the colours in use. A non-null
     * array is reused, so unsaved edits survive a rebuild. It is nulled again on back and on apply.
     */
    private void buildColorMenu() {
        AppUtil.prepare(this.colorList);
        this.colorList.clear();
        boolean newSession = this.colorValues == null;
        if (newSession) {
            this.colorValues = new int[27];
        }
        // Slot i gets icon i + 1, a label from itemIds[i] and i as its item id, so the list index
        // equals the slot index.
        for (int i = 0; i < 27; ++i) {
            if (newSession) {
                this.colorValues[i] = AppUtil.getColor(i);
            }
            this.colorList.addImage(this.createColorIcon(i), i, i + 1);
            AppUtil.addItem(this.colorList, this.itemIds[i], null, i);
        }
        // Back and Menu reach commandAction, which checks the colour list before the shared Back
        // and OK handling.
        this.colorList.addCommand(AppUtil.backCommand, 2);
        this.colorList.addCommand(AppUtil.menuCommand, 1);
        // The screen listener makes onScreenAction open the editor for the selected slot.
        this.colorList.setScreenListener(this);
        this.colorList.setCommandHandler(this);
        this.colorList.show();
    }

    /**
     * Draws a 16x16 swatch: a square in MenuScreen.contrastColor of the slot colour, with a
     * rounded square of the slot colour itself inset by 2 pixels.
     */
    private ChatItem createColorIcon(int slot) {
        Image image = Image.createImage(16, 16);
        Graphics graphics = image.getGraphics();
        graphics.setColor(MenuScreen.contrastColor(this.colorValues[slot]));
        graphics.fillRect(0, 0, 16, 16);
        graphics.setColor(this.colorValues[slot]);
        graphics.fillRoundRect(2, 2, 12, 12, 6, 6);
        return new ChatItem(image, 0, 0, 16, 16);
    }

    /**
     * Builds "key: action name" for a hotkey list row, where labelId is the key's string id and
     * settingId the setting whose value is looked up in actionCodes. An unmatched value leaves
     * nothing after ": ".
     */
    private String buildHotkeyLabel(int labelId, int settingId) {
        int value = Settings.getInt(settingId);
        StringBuffer label = new StringBuffer();
        String keyName = Strings.text(labelId);
        // With setting 154 on, a one-character key name gets a '#' prefix, so a key named "5"
        // starts its row with "#5: ".
        if (Settings.getBool(154) && keyName.length() == 1) {
            label.append('#');
        }
        label.append(keyName).append(": ");
        // Stops at the first match. actionCodes has no repeats, so the search direction does not
        // change the result.
        for (int i = this.actionKeys.length - 1; i >= 0; --i) {
            String actionName;
            if (this.actionCodes[i] != value) continue;
            // Entries that do not parse as numbers are looked up by key instead.
            try {
                actionName = Strings.text(Integer.parseInt(this.actionKeys[i]));
            }
            catch (Exception e) {
                actionName = Strings.byKey(this.actionKeys[i]);
            }
            label.append(actionName);
            break;
        }
        return label.toString();
    }

    /**
     * Rows go in a fixed key order, and each row's item id is the setting that holds that key's
     * action. There are seven rows, and setting 154 adds seven more between them.
     */
    private void buildHotkeyMenu() {
        // The selection is read before clear and restored after, so coming back from the action
        // list keeps the cursor on the edited key.
        int selected = this.hotkeyList.getSelectedIndex();
        this.hotkeyList.clear();
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(308, 77), null, 77, true);
        if (Settings.getBool(154)) {
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(307, 108), null, 108, true);
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(306, 96), null, 96, true);
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(305, 97), null, 97, true);
        }
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(304, 79), null, 79, true);
        if (Settings.getBool(154)) {
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(303, 98), null, 98, true);
        }
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(302, 80), null, 80, true);
        if (Settings.getBool(154)) {
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(301, 99), null, 99, true);
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(299, 100), null, 100, true);
            AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(298, 101), null, 101, true);
        }
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(195, 78), null, 78, true);
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(168, 82), null, 82, true);
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(314, 122), null, 122, true);
        AppUtil.addTextItem(this.hotkeyList, this.buildHotkeyLabel(233, 124), null, 124, true);
        this.hotkeyList.setSelectedIndex(selected);
        // OK here reaches the shared OK branch, and Select opens the action list.
        this.hotkeyList.addCommand(okCommand, 2);
        this.hotkeyList.addCommand(AppUtil.selectCommand, 1);
        this.hotkeyList.show();
    }

    /**
     * Refills the working lists from the stored ones each time the section opens, so edits that
     * were never saved are dropped.
     */
    private void loadAccountLists() {
        this.accountIds.removeAllElements();
        this.accountPasswords.removeAllElements();
        this.accountNicks.removeAllElements();
        SettingsScreen.copyVector(this.accountIds, Settings.accountIds);
        SettingsScreen.copyVector(this.accountPasswords, Settings.accountPasswords);
        SettingsScreen.copyVector(this.accountNicks, Settings.accountNicks);
        // Setting 86 is the chosen-account index that saveAccountLists writes.
        this.selectedIndex = Settings.getInt(86);
    }

    /**
     * Appends references in order without clearing target, so callers empty it first.
     */
    private static void copyVector(Vector target, Vector source) {
        int count = source.size();
        for (int i = 0; i < count; ++i) {
            target.addElement(source.elementAt(i));
        }
    }

    /** The number in a field; empty or non-numeric text gives the fallback, the value now stored. */
    private static int parseField(TextField field, int fallback) {
        // Integer.parseInt also throws on empty text, so a cleared field keeps the value already
        // stored. Example: "" with fallback 30 gives 30, and "15" gives 15.
        try {
            return Integer.parseInt(field.getString());
        }
        catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * "---" stands for an empty name in choosers. saveAccountLists treats a literal "---" name
     * the same as an empty one.
     */
    private static String nonEmptyOr(String name) {
        if (name == null || name.length() == 0) {
            return "---";
        }
        return name;
    }

    /**
     * Builds an id, password and nick field for each working account, with a chooser above them
     * unless there is exactly one account. It reads the working lists and selectedIndex, so
     * loadAccountLists or readAccountFields must run first.
     */
    private void buildAccountForm() {
        int count = this.accountIds.size();
        if (count != 1) {
            this.accountChoice = new SelectChoice(Strings.text(273), ChoiceGroup.EXCLUSIVE);
            for (int i = 0; i < count; ++i) {
                this.accountChoice.append(SettingsScreen.nonEmptyOr((String)this.accountIds.elementAt(i)), null);
            }
            // Keeps the chosen index inside the list after a deletion; with two accounts left,
            // index 2 becomes 1.
            if (this.selectedIndex >= count) {
                this.selectedIndex = count - 1;
            }
            this.accountChoice.setSelectedIndex(this.selectedIndex, true);
            // An IllegalStateException from append is ignored, and the account fields are still
            // added.
            try {
                this.form.append(this.accountChoice);
            }
            catch (IllegalStateException e) {
                // empty catch block
            }
        }
        this.accountIdFields = new TextField[count];
        this.accountPasswordFields = new TextField[count];
        this.accountNickFields = new TextField[count];
        for (int i = 0; i < count; ++i) {
            // With several accounts, a "---" label comes before each group of three fields.
            if (count > 1) {
                this.form.appendLabel(null, "---");
            }
            // Field labels get "-1", "-2" and so on after their text; a single account has no
            // suffix.
            String suffix = count == 1 ? "" : new StringBuffer().append("-").append(i + 1).toString();
            // The UIN takes at most 12 digits; the password is masked.
            TextField accountIdField = new TextField(new StringBuffer().append(Strings.text(244)).append(suffix).toString(), (String)this.accountIds.elementAt(i), 12, TextField.NUMERIC);
            TextField accountPasswordField = new TextField(new StringBuffer().append(Strings.text(213)).append(suffix).toString(), (String)this.accountPasswords.elementAt(i), 32, TextField.PASSWORD);
            TextField accountNickField = new TextField(new StringBuffer().append(Strings.text(241)).append(suffix).toString(), (String)this.accountNicks.elementAt(i), 32, TextField.ANY);
            this.form.append(accountIdField);
            this.form.append(accountPasswordField);
            this.form.append(accountNickField);
            this.accountIdFields[i] = accountIdField;
            this.accountPasswordFields[i] = accountPasswordField;
            this.accountNickFields[i] = accountNickField;
        }
        // Replaces the commands set by resetForm: Menu and Back become the soft keys, and OK and
        // Add move into the menu.
        this.form.clearCommands();
        this.form.addCommand(AppUtil.menuCommand, 1);
        this.form.addCommand(AppUtil.backCommand, 2);
        this.form.addMenuCommand(okCommand);
        this.form.addMenuCommand(this.addCommand);
        // Delete appears only when at least one account could be offered. Offline, the deletable
        // count is accounts minus active minus one; while this connection is connecting or
        // connected, it is accounts minus active. Example: 3 accounts, 1 active, offline gives 1
        // deletable.
        int active = AppUtil.activeCount();
        if (count != 1 && (active < count - 1 || active < count && (this.connection.isConnecting() || this.connection.isConnected()))) {
            this.form.addMenuCommand(this.deleteCommand);
        }
    }

    /**
     * Writes the working lists to settings 0, 228 and 28 as tab-separated strings in matching
     * order, and the chosen index to setting 86. Example: ids "111", "", "111", "222" with
     * selectedIndex 3 store "111\t222" and index 1.
     */
    private void saveAccountLists() {
        int count = this.accountIds.size();
        StringBuffer ids = new StringBuffer();
        StringBuffer passwords = new StringBuffer();
        StringBuffer nicks = new StringBuffer();
        // Kept entries so far, and the chosen entry's index among them (an earlier kept one when it
        // is dropped).
        int kept = 0;
        int chosen = 0;
        for (int i = 0; i < count; ++i) {
            String id = (String)this.accountIds.elementAt(i);
            boolean skip = false;
            // Empty ids and a literal "---" are dropped.
            if (SettingsScreen.nonEmptyOr(id).equals("---")) {
                skip = true;
            }
            // An id equal to any earlier one, kept or not, is dropped, so the first occurrence
            // wins.
            for (int j = i - 1; j >= 0; --j) {
                if (!this.accountIds.elementAt(j).toString().equals(id)) continue;
                skip = true;
                break;
            }
            if (skip) continue;
            String password = (String)this.accountPasswords.elementAt(i);
            // Passwords are cut to their first 8 characters.
            if (password.length() > 8) {
                password = password.substring(0, 8);
            }
            // A tab goes before every kept entry except the first, in all three strings, so they
            // stay aligned.
            if (kept > 0) {
                ids.append('\t');
            }
            ids.append(id);
            if (kept > 0) {
                nicks.append('\t');
            }
            nicks.append(this.accountNicks.elementAt(i));
            if (kept > 0) {
                passwords.append('\t');
            }
            passwords.append(password);
            // chosen follows the last kept entry at or before selectedIndex. If the chosen account
            // itself was dropped, the nearest kept entry before it is used, or 0 when there is
            // none.
            if (i <= this.selectedIndex) {
                chosen = kept;
            }
            ++kept;
        }
        Settings.setString(0, ids.toString());
        Settings.setString(228, passwords.toString());
        Settings.setString(28, nicks.toString());
        Settings.setInt(86, chosen);
        Settings.saveAccounts();
        AppUtil.refreshAccounts();
    }

    /**
     * Copies the typed text back into the working lists so Add, Delete and OK see the current
     * edits. It needs accountIdFields, which exist only while the account section is built.
     */
    private void readAccountFields() {
        this.accountIds.removeAllElements();
        this.accountPasswords.removeAllElements();
        this.accountNicks.removeAllElements();
        for (int i = 0; i < this.accountIdFields.length; ++i) {
            this.accountIds.addElement(this.accountIdFields[i].getString());
            this.accountPasswords.addElement(this.accountPasswordFields[i].getString());
            this.accountNicks.addElement(this.accountNickFields[i].getString());
        }
        // With no chooser the index is 0.
        this.selectedIndex = this.accountChoice == null ? 0 : this.accountChoice.getSelectedIndex();
    }

    /**
     * Keeps the account chooser's label in step with the name being typed; that branch runs
     * whenever accountIdFields is set.
     */
    @Override
    public final void itemStateChanged(Item item) {
        // markActive runs for every item change, before any section check.
        AppUtil.markActive(this.form);
        if (this.accountIdFields != null) {
            int count = this.accountIdFields.length;
            if (count != 1) {
                for (int i = 0; i < count; ++i) {
                    if (this.accountIdFields[i] != item) continue;
                    this.accountChoice.set(i, SettingsScreen.nonEmptyOr(this.accountIdFields[i].getString()), null);
                    return;
                }
            }
            return;
        }
        // Picking the second image option opens a file browser in the folder of the current
        // background path, setting 34.
        if (item == this.imageChoice && this.imageChoice.isSelected(1)) {
            String[] parts = StringUtil.split(Settings.getString(34), '/');
            String folder = null;
            // The last part, the file name, is left out; a path with fewer than two parts passes
            // null.
            if (parts.length >= 2) {
                folder = SettingsScreen.joinPath(parts, parts.length - 1);
            }
            new FileBrowser(1, null).open(folder);
            return;
        }
        // Picking the second path option opens a browser on setting 43, with joinPath stopping two
        // parts before the end, one part more than the image case.
        if (item == this.pathChoice && this.pathChoice.isSelected(1)) {
            String[] parts = StringUtil.split(Settings.getString(43), '/');
            String folder = null;
            if (parts.length >= 2) {
                folder = SettingsScreen.joinPath(parts, parts.length - 2);
            }
            new FileBrowser().open(folder);
            return;
        }
        // Import items open the chooser in read mode, and export items in save mode. The chooser
        // reports back through onFileSelected or onFolderSelected.
        if (item == this.importOptionsItem || item == this.exportOptionsItem || item == this.exportColorsItem || item == this.importColorsItem) {
            this.pendingItem = (StringItem)item;
            FolderChooser chooser = new FolderChooser();
            chooser.setListener(this);
            chooser.setSaveMode(item == this.exportOptionsItem || item == this.exportColorsItem);
            chooser.show();
            return;
        }
    }

    /**
     * Closes the file and clears basePath; every path through run() ends here.
     */
    private void finish(FileAccess fileAccess) {
        fileAccess.close();
        this.basePath = null;
    }

    /**
     * Runs on the thread started by onFileSelected or onFolderSelected, so file I/O happens off
     * the thread that delivered the callback. pendingItem and basePath were set before the thread
     * started.
     */
    @Override
    public final void run() {
        FileAccess fileAccess = new FileAccess();
        try {
            if (this.pendingItem == this.importOptionsItem) {
                // For imports, basePath is the file chosen and is opened as it stands.
                fileAccess.open(this.basePath);
                InputStream in = fileAccess.openInput();
                Settings.load(new DataInputStream(in));
                // The imported account lists replace the accounts, as saving the accounts section does.
                AppUtil.refreshAccounts();
                // The import may change the accounts, so the connection is looked up again before
                // the OK branch uses it.
                this.connection = AppUtil.current().getConnection();
                // Runs the OK branch with no displayable. That branch saves Settings, refreshes
                // the main screen and rebuilds the menu through loadSettings.
                this.commandAction(okCommand, null);
                in.close();
                this.finish(fileAccess);
                return;
            }
            if (this.pendingItem == this.importColorsItem) {
                fileAccess.open(this.basePath);
                InputStream in = fileAccess.openInput();
                Settings.loadColors(new DataInputStream(in));
                // Takes the colour menu's apply branch in onMenuItem, action -3, which refreshes
                // colours and shows the menu again.
                this.onMenuItem(null, (byte)-3);
                in.close();
                this.finish(fileAccess);
                return;
            }
            // Each export branch writes to basePath plus a fixed file name, so folder "/e/" gives
            // "/e/options.opt" or "/e/color_scheme.txt".
            OutputStream out = null;
            if (this.pendingItem == this.exportColorsItem) {
                fileAccess.open(new StringBuffer().append(this.basePath).append("color_scheme.txt").toString());
                Settings.saveColors(new DataOutputStream(out = fileAccess.openOutput()));
            } else if (this.pendingItem == this.exportOptionsItem) {
                fileAccess.open(new StringBuffer().append(this.basePath).append("options.opt").toString());
                Settings.saveOptions(new DataOutputStream(out = fileAccess.openOutput()), true);
            }
            // out stays null unless one of the two export branches opened it.
            if (out != null) {
                out.close();
            }
        }
        catch (Exception e) {
            // Any failure is printed, and control falls through to close the file and show the
            // menu.
            System.out.println(e.getMessage());
        }
        // Exports and failed imports reach here; a successful import returns earlier, after its
        // own menu refresh.
        this.finish(fileAccess);
        this.loadSettings();
    }

    /**
     * Both chooser callbacks store the path and start run() on a new thread, and run() decides
     * what to do from pendingItem.
     */
    @Override
    public final void onFileSelected(String path) {
        this.basePath = path;
        new Thread(this).start();
    }

    @Override
    public final void onFolderSelected(String path) {
        this.basePath = path;
        new Thread(this).start();
    }

    /**
     * Builds "/" plus parts 1..n-1, each followed by '/'. Part 0 is skipped as the piece before
     * the leading slash. Example: {"", "e", "img", "a.png"} with end = 3 gives "/e/img/".
     */
    private static String joinPath(String[] parts, int end) {
        StringBuffer path = new StringBuffer();
        path.append('/');
        // With end at 1 or less the loop does not run, and the result is "/".
        for (int i = 1; i < end; ++i) {
            path.append(parts[i]).append('/');
        }
        return path.toString();
    }

    /**
     * Rebuilds and shows the section menu. Every return to the menu goes through here, so
     * conditional entries follow the current settings.
     */
    public final void loadSettings() {
        AppUtil.markActive(Jimm.getMainScreen());
        // Baselines for the section 4 save, taken again each time the menu is built.
        this.savedLang = Settings.getString(3);
        this.savedHideOffline = Settings.getBool(130);
        this.savedShowGroups = Settings.getBool(136);
        Settings.getInt(65);
        // Entries are (text id, icon, action byte); the byte, not the position, names the section
        // in onMenuItem and commandAction.
        this.menu.clear();
        this.menu.addItem(100, Resources.icons.get(12), (byte)0);
        this.menu.addItem(291, Resources.icons.get(13), (byte)1);
        // Item 2 is added only when setting 83 is 1; that setting is the network section choice
        // in section 1.
        if (Settings.getInt(83) == 1) {
            this.menu.addItem(245, Resources.icons.get(21), (byte)2);
        }
        // Maps the profile's client option to a client icon index. The case order matches the
        // clientChoice entries of section 3; for example, option 2 gives icon 0, the icon beside
        // the third entry.
        int clientIcon = -1;
        switch (this.connection.getProfile().getOption((byte)3)) {
            case 0: {
                clientIcon = 28;
                break;
            }
            case 1: {
                clientIcon = 1;
                break;
            }
            case 2: {
                clientIcon = 0;
                break;
            }
            case 3: {
                clientIcon = 12;
                break;
            }
            case 4: {
                clientIcon = 13;
                break;
            }
            case 5: {
                clientIcon = 14;
                break;
            }
            case 6: {
                clientIcon = 18;
                break;
            }
            case 7: {
                clientIcon = 15;
                break;
            }
            case 8: {
                clientIcon = 8;
                break;
            }
            case 9: {
                clientIcon = 11;
                break;
            }
            case 10: {
                clientIcon = 21;
                break;
            }
            case 11: {
                clientIcon = 2;
                break;
            }
            case 12: {
                clientIcon = 3;
                break;
            }
            case 13: {
                clientIcon = 6;
                break;
            }
            case 14: {
                clientIcon = 22;
                break;
            }
            case 15: {
                clientIcon = 27;
            }
        }
        // An option outside 0..15 uses icons entry 10, the same icon as the "Unknown" client
        // entry.
        this.menu.addNamedItem("ICQ", clientIcon >= 0 ? Resources.clientIcons.get(clientIcon) : Resources.icons.get(10), (byte)3);
        this.menu.addItem(136, Resources.icons.get(14), (byte)4);
        // The camera section, action 15, is listed only when the device reports snapshot encodings
        // through this system property.
        if (System.getProperty("video.snapshot.encodings") != null) {
            this.menu.addItem(219, Resources.icons.get(23), (byte)15);
        }
        this.menu.addItem(311, Resources.icons.get(32), (byte)7);
        this.menu.addItem(255, Resources.icons.get(36), (byte)5);
        this.menu.addItem(265, Resources.icons.get(34), (byte)6);
        this.menu.addItem(226, Resources.icons.get(20), (byte)14);
        this.menu.addItem(338, Resources.icons.get(22), (byte)8);
        this.menu.addItem(262, Resources.icons.get(15), (byte)9);
        this.menu.addItem(106, Resources.icons.get(25), (byte)10);
        this.menu.addItem(282, Resources.icons.get(26), (byte)11);
        this.menu.addItem(25, Resources.icons.get(0), (byte)13);
        this.menu.addItem(258, Resources.icons.get(0), (byte)12);
        this.menu.addItem(127, Resources.icons.get(8), (byte)17);
        // Restores the cursor saved in onMenuItem.
        this.menu.setSelectedIndex(this.lastMenuIndex);
        this.menu.setListener(this);
        Jimm.show(this.menu);
    }

    /**
     * Splits the text for textId on '|', and appendOptions resolves each piece again.
     */
    private static void appendOptionsById(SelectChoice choice, int textId) {
        SettingsScreen.appendOptions(choice, Strings.text(textId));
    }

    /**
     * Each token is a numeric string id, or a key when it is not numeric; "277|270|200" appends
     * three entries from ids 277, 270 and 200.
     */
    private static void appendOptions(SelectChoice choice, String options) {
        String[] tokens = StringUtil.split(options, '|');
        for (int i = 0; i < tokens.length; ++i) {
            String text;
            try {
                text = Strings.text(Integer.parseInt(tokens[i]));
            }
            catch (Exception e) {
                text = Strings.byKey(tokens[i]);
            }
            choice.append(text, null);
        }
    }

    private static SelectChoice createChoice(int labelId, String options, int settingId) {
        SelectChoice choice = SettingsScreen.newChoice(Strings.text(labelId), options);
        // The stored index is taken modulo the option count, so a value past the end wraps; 4 with
        // three options selects 1.
        choice.setSelectedIndex(Settings.getInt(settingId) % choice.size(), true);
        return choice;
    }

    /**
     * Builds a popup choice whose label is resolved with Strings.byKey and whose options are
     * resolved as in appendOptions.
     */
    public static SelectChoice newChoice(String labelKey, String options) {
        SelectChoice choice = new SelectChoice(Strings.byKey(labelKey), ChoiceGroup.POPUP);
        SettingsScreen.appendOptions(choice, options);
        return choice;
    }

    private static void appendOptionsByIdSelect(SelectChoice choice, int textId, boolean selected) {
        SettingsScreen.appendOptionsSelect(choice, Strings.text(textId), selected);
    }

    private static void appendOptionsSelect(SelectChoice choice, String text, boolean selected) {
        SettingsScreen.appendOptions(choice, text);
        // Sets the state of the last entry only, which is the one just appended when text holds a
        // single token; in a MULTIPLE group this is its check mark.
        choice.setSelectedIndex(choice.size() - 1, selected);
    }

    /**
     * Adds a checkbox entry whose initial state is the boolean setting settingId.
     */
    private static void appendOptionsBool(SelectChoice choice, int textId, int settingId) {
        SettingsScreen.appendOptionsSelect(choice, Strings.text(textId), Settings.getBool(settingId));
    }

    /**
     * Lets a missing icon be passed to append as no image.
     */
    private static Image iconImage(ChatItem icon) {
        if (icon == null) {
            return null;
        }
        return icon.getImage();
    }

    /**
     * Dispatches a menu action. 0..17 open a section; negative values come from the colour list's
     * action menu. resetForm empties the shared form first, so each section starts from a
     * clean form.
     */
    @Override
    public final void onMenuItem(ActionMenu actionMenu, byte action) {
        // Runs for every action, so the colour-menu actions also empty the shared form.
        this.resetForm();
        // Saved before the switch so loadSettings can put the cursor back on this section.
        this.lastMenuIndex = this.menu.getSelectedIndex();
        switch (action) {
            // Apply: pushes the colours into the UI, then drops the working array so the next
            // visit refills it from the colours in use.
            case -3: {
                AppUtil.applyColors(this.colorValues);
                Settings.updateBackground(MenuScreen.getBackground().getHeight() > 64);
                AppUtil.refreshColors();
                this.colorValues = null;
                this.savedColor = -1;
                this.loadSettings();
                this.colorList = null;
                return;
            }
            // Stores the selected slot's colour in savedColor and closes the action menu.
            case -2: {
                this.savedColor = this.colorValues[this.colorList.getSelectedIndex()];
                actionMenu.back();
                return;
            }
            // Writes savedColor into the selected slot and redraws its icon at slot + 1; before
            // anything is stored, this writes -1.
            case -1: {
                int slot = this.colorList.getSelectedIndex();
                this.colorValues[slot] = this.savedColor;
                this.colorList.setIcon(slot + 1, this.createColorIcon(slot), false);
                actionMenu.back();
                return;
            }
            // Loads fresh copies of the accounts, so unsaved edits from an earlier visit are
            // discarded.
            case 0: {
                this.loadAccountLists();
                this.buildAccountForm();
                break;
            }
            case 1: {
                this.nickField = new TextField(Strings.text(180), Settings.getString(1), 255, TextField.ANY);
                this.numberField = new TextField(Strings.text(340), Settings.getString(2), 5, TextField.NUMERIC);
                this.networkSectionChoice = new SelectChoice(Strings.text(185), ChoiceGroup.EXCLUSIVE);
                SettingsScreen.appendOptionsById(this.networkSectionChoice, 214);
                SettingsScreen.appendOptionsById(this.networkSectionChoice, 245);
                // Setting 83 is stored as the selected index of this two-entry group; index 1 also
                // makes loadSettings list menu entry 2.
                this.networkSectionChoice.setSelectedIndex(Settings.getInt(83), true);
                this.notifyChoice = new SelectChoice(Strings.text(251), ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptionsBool(this.notifyChoice, 153, 128);
                this.codeField = new TextField(Strings.text(231), Settings.getString(13), 4, TextField.NUMERIC);
                this.optionsChoice = new SelectChoice(Strings.text(189), ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptions(this.optionsChoice, "329|289|242|167");
                SettingsScreen.appendOptionsById(this.optionsChoice, 190);
                // Entries 0 to 4 map to settings 144, 64, 138, 149 and 139, and the OK branch
                // writes them back in the same order. Setting 64 is an int tested for non-zero.
                this.optionsChoice.setSelectedIndex(0, Settings.getBool(144));
                this.optionsChoice.setSelectedIndex(1, Settings.getInt(64) != 0);
                this.optionsChoice.setSelectedIndex(2, Settings.getBool(138));
                this.optionsChoice.setSelectedIndex(3, Settings.getBool(149));
                this.optionsChoice.setSelectedIndex(4, Settings.getBool(139));
                this.delayField = new TextField(Strings.text(131), String.valueOf(Settings.getInt(91)), 2, TextField.NUMERIC);
                this.form.append(this.nickField);
                this.form.append(this.numberField);
                this.form.append(this.networkSectionChoice);
                this.form.append(this.notifyChoice);
                this.form.append(this.codeField);
                this.form.append(this.optionsChoice);
                this.form.append(this.delayField);
                break;
            }
            case 2: {
                this.networkChoice = SettingsScreen.createChoice(280, "310|309|207", 76);
                this.serverField = new TextField(Strings.text(152), Settings.getString(8), 32, TextField.ANY);
                this.portField = new TextField(Strings.text(328), Settings.getString(9), 5, TextField.NUMERIC);
                this.proxyHostField = new TextField(Strings.text(250), Settings.getString(11), 32, TextField.ANY);
                this.proxyPasswordField = new TextField(Strings.text(260), Settings.getString(12), 32, TextField.PASSWORD);
                this.proxyPortField = new TextField(Strings.text(271), Settings.getString(10), 5, TextField.NUMERIC);
                this.form.append(this.networkChoice);
                this.form.append(this.serverField);
                this.form.append(this.portField);
                this.form.append(this.proxyHostField);
                this.form.append(this.proxyPasswordField);
                this.form.append(this.proxyPortField);
                break;
            }
            case 3: {
                this.featuresChoice = new SelectChoice(Strings.text(218), ChoiceGroup.MULTIPLE);
                // Entries map to profile flags 1, 2, 4, 8, 16 and 32 in order, and the OK branch
                // reads them by the same indexes.
                SettingsScreen.appendOptionsSelect(this.featuresChoice, "Web Aware", this.connection.getProfile().getFlag((byte)1));
                SettingsScreen.appendOptionsByIdSelect(this.featuresChoice, 316, this.connection.getProfile().getFlag((byte)2));
                SettingsScreen.appendOptionsByIdSelect(this.featuresChoice, 292, this.connection.getProfile().getFlag((byte)4));
                SettingsScreen.appendOptionsSelect(this.featuresChoice, "XTraz", this.connection.getProfile().getFlag((byte)8));
                SettingsScreen.appendOptionsByIdSelect(this.featuresChoice, 253, this.connection.getProfile().getFlag((byte)16));
                SettingsScreen.appendOptionsByIdSelect(this.featuresChoice, 312, this.connection.getProfile().getFlag((byte)32));
                // The entry order must stay in step with the switch in loadSettings, because the
                // selected index is the profile's option 3 itself; "Unknown" is entry 16.
                this.clientChoice = new SelectChoice(Strings.text(139), ChoiceGroup.POPUP);
                this.clientChoice.append(" D[i]Chat", SettingsScreen.iconImage(Resources.clientIcons.get(28)));
                this.clientChoice.append(" Miranda", SettingsScreen.iconImage(Resources.clientIcons.get(1)));
                this.clientChoice.append(" QIP 2005a", SettingsScreen.iconImage(Resources.clientIcons.get(0)));
                this.clientChoice.append(" QIP PDA (Symbian)", SettingsScreen.iconImage(Resources.clientIcons.get(12)));
                this.clientChoice.append(" QIP PDA (Windows)", SettingsScreen.iconImage(Resources.clientIcons.get(13)));
                this.clientChoice.append(" QIP Infium", SettingsScreen.iconImage(Resources.clientIcons.get(14)));
                this.clientChoice.append(" ICQ 5.1", SettingsScreen.iconImage(Resources.clientIcons.get(18)));
                this.clientChoice.append(" ICQ 6", SettingsScreen.iconImage(Resources.clientIcons.get(15)));
                this.clientChoice.append(" StICQ", SettingsScreen.iconImage(Resources.clientIcons.get(8)));
                this.clientChoice.append(" VmICQ", SettingsScreen.iconImage(Resources.clientIcons.get(11)));
                this.clientChoice.append(" mChat", SettingsScreen.iconImage(Resources.clientIcons.get(21)));
                this.clientChoice.append(" &RQ", SettingsScreen.iconImage(Resources.clientIcons.get(2)));
                this.clientChoice.append(" R&Q", SettingsScreen.iconImage(Resources.clientIcons.get(3)));
                this.clientChoice.append(" Kopete", SettingsScreen.iconImage(Resources.clientIcons.get(6)));
                this.clientChoice.append(" Mac ICQ", SettingsScreen.iconImage(Resources.clientIcons.get(22)));
                this.clientChoice.append(" bayanICQ", SettingsScreen.iconImage(Resources.clientIcons.get(27)));
                this.clientChoice.append(" Unknown", SettingsScreen.iconImage(Resources.icons.get(10)));
                this.clientChoice.setSelectedIndex(this.connection.getProfile().getOption((byte)3), true);
                this.form.append(this.featuresChoice);
                this.form.append(this.clientChoice);
                break;
            }
            case 4: {
                this.buildOptionsForm();
                break;
            }
            case 5: {
                // Both alignment choices share their label and options but read settings 127 and
                // 125.
                this.chatAlignChoice = SettingsScreen.createChoice(257, "259|130|336", 127);
                this.listAlignChoice = SettingsScreen.createChoice(257, "259|130|336", 125);
                this.listFontChoice = SettingsScreen.createChoice(294, "275|313|243", 120);
                this.chatFontChoice = SettingsScreen.createChoice(261, "275|313|243", 121);
                this.form.append(this.listAlignChoice);
                this.form.append(this.listFontChoice);
                this.form.append(this.chatAlignChoice);
                this.form.append(this.chatFontChoice);
                break;
            }
            case 6: {
                // Entry 0 is "---", no skin, so skin i sits at entry i + 1 and the save reads
                // skinPaths[index - 1].
                StringBuffer options = new StringBuffer("---");
                if (this.skinNames != null) {
                    for (int i = 0; i < this.skinNames.length; ++i) {
                        options.append('|').append(this.skinNames[i]);
                    }
                }
                // Setting 123 holds the selected entry of this list.
                this.skinListChoice = SettingsScreen.createChoice(224, options.toString(), 123);
                this.imageOptionsChoice = new SelectChoice(null, ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptionsBool(this.imageOptionsChoice, 141, 171);
                SettingsScreen.appendOptionsBool(this.imageOptionsChoice, 246, 163);
                // The gauges in this section and section 7 run 0..10 and store the gauge value
                // unchanged.
                this.imageBrightnessGauge = new Gauge(Strings.text(181), true, 10, Settings.getInt(112));
                this.imageChoice = new SelectChoice(Strings.text(183), ChoiceGroup.EXCLUSIVE);
                this.imageChoice.append(Strings.text(277), null);
                this.imageChoice.append(Strings.text(153), null);
                // Character 47 is '/': a background path starting with a slash selects the second
                // image option, and anything else selects the first.
                if (Settings.getString(34).indexOf(47) == 0) {
                    this.imageChoice.setSelectedIndex(1, true);
                } else {
                    this.imageChoice.setSelectedIndex(0, true);
                }
                this.pathChoice = new SelectChoice(Strings.text(199), ChoiceGroup.EXCLUSIVE);
                this.pathChoice.append(Strings.text(277), null);
                this.pathChoice.append(Strings.text(153), null);
                // Only a setting 43 of exactly "/" selects the first path option.
                if (Settings.getString(43).equals("/")) {
                    this.pathChoice.setSelectedIndex(0, true);
                } else {
                    this.pathChoice.setSelectedIndex(1, true);
                }
                this.form.append(this.skinListChoice);
                this.form.appendText(new StringBuffer().append(Strings.text(129)).append(MenuScreen.screenInfo()).toString());
                // Shows the main screen's row count minus one.
                this.form.appendText(new StringBuffer().append(Strings.text(196)).append(Jimm.getMainScreen().getRowCount() - 1).toString());
                this.countField = new TextField(Strings.text(177), Integer.toString(Settings.getInt(115)), 3, TextField.NUMERIC);
                this.form.append(this.countField);
                this.form.append(this.imageChoice);
                this.form.append(this.imageOptionsChoice);
                this.form.append(this.imageBrightnessGauge);
                this.form.append(this.pathChoice);
                break;
            }
            case 7: {
                this.contrastGauge = new Gauge(Strings.text(169), true, 10, Settings.getInt(102));
                this.lineSpacingGauge = new Gauge(Strings.text(295), true, 10, Settings.getInt(103));
                this.marginsGauge = new Gauge(Strings.text(203), true, 10, Settings.getInt(104));
                this.iconSizeGauge = new Gauge(Strings.text(297), true, 10, Settings.getInt(105));
                this.scrollSpeedGauge = new Gauge(Strings.text(267), true, 10, Settings.getInt(117));
                this.form.append(this.contrastGauge);
                this.form.append(this.lineSpacingGauge);
                this.form.append(this.marginsGauge);
                this.form.append(this.iconSizeGauge);
                this.form.append(this.scrollSpeedGauge);
                break;
            }
            case 8: {
                this.hotkeyList = new TextList(Strings.text(342), (byte)0);
                AppUtil.prepare(this.hotkeyList);
                this.hotkeyList.setCommandHandler(this);
                this.buildHotkeyMenu();
                return;
            }
            case 9: {
                this.historyLimitField = new TextField(Strings.text(339), Integer.toString(Settings.getInt(126)), 5, TextField.NUMERIC);
                this.sortChoice = SettingsScreen.createChoice(256, "277|270|200", 68);
                this.groupsChoice = SettingsScreen.createChoice(215, "277|270|200", 113);
                this.ownerField = new TextField(null, Settings.getString(5), 32, TextField.ANY);
                this.statusField = new TextField(null, Settings.getString(63), 32, TextField.ANY);
                this.reconnectChoice = new SelectChoice(null, ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptionsBool(this.reconnectChoice, 133, 156);
                SettingsScreen.appendOptionsBool(this.reconnectChoice, 232, 157);
                this.maxLenField = new TextField(Strings.text(315), String.valueOf(Settings.getInt(93)), 3, TextField.NUMERIC);
                this.coloringChoice = SettingsScreen.createChoice(179, "277|270|200", 66);
                this.altNameField = new TextField(null, Settings.getString(4), 32, TextField.ANY);
                // Volume is stored as 0..100 and shown on a 0..10 gauge, so 70 shows as 7; the
                // save multiplies by 10.
                this.volumeGauge = new Gauge(Strings.text(249), true, 10, Settings.getInt(67) / 10);
                try {
                    // Class.forName throws ClassNotFoundException where this class is absent, and
                    // then no brightness gauge is created.
                    if (Class.forName("com.nokia.mid.ui.DeviceControl") != null) {
                        this.brightnessGauge = new Gauge(Strings.text(192), true, 10, Settings.getInt(119) / 10);
                    }
                }
                catch (ClassNotFoundException e) {
                    // empty catch block
                }
                this.awayField = new TextField(null, Settings.getString(16), 32, TextField.ANY);
                // Created with two entries, so createChoice's modulo works on 2. Two more entries
                // follow, and the stored index is applied again against all four, so a stored 3
                // first selects 1 and then 3.
                this.showInTitleChoice = SettingsScreen.createChoice(235, "277|300", 88);
                SettingsScreen.appendOptionsById(this.showInTitleChoice, 270);
                SettingsScreen.appendOptionsById(this.showInTitleChoice, 200);
                this.showInTitleChoice.setSelectedIndex(Settings.getInt(88), true);
                this.soundChoice = SettingsScreen.createChoice(228, "277|153|191", 75);
                this.textEncodingChoice = SettingsScreen.createChoice(288, "277|211|263|186|290", 84);
                this.form.append(this.volumeGauge);
                this.form.append(this.coloringChoice);
                this.form.append(this.altNameField);
                this.form.append(this.soundChoice);
                this.form.append(this.historyLimitField);
                if (this.brightnessGauge != null) {
                    this.form.append(this.brightnessGauge);
                }
                this.form.append(this.sortChoice);
                this.form.append(this.ownerField);
                this.form.append(this.groupsChoice);
                this.form.append(this.statusField);
                this.form.append(this.reconnectChoice);
                this.form.append(this.maxLenField);
                this.form.append(this.showInTitleChoice);
                this.form.append(this.awayField);
                this.form.append(this.textEncodingChoice);
                this.displayChoice = new SelectChoice(Strings.text(218), ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptionsBool(this.displayChoice, 172, 151);
                SettingsScreen.appendOptionsBool(this.displayChoice, 274, 152);
                SettingsScreen.appendOptionsBool(this.displayChoice, 237, 168);
                SettingsScreen.appendOptionsBool(this.displayChoice, 240, 177);
                this.form.append(this.displayChoice);
                break;
            }
            case 10: {
                // Prices are shown with StringUtil.formatValue and read back with parseValue on
                // save.
                this.pricePerMbField = new TextField(Strings.text(269), StringUtil.formatValue(Settings.getInt(70)), 6, TextField.ANY);
                this.pricePerSessionField = new TextField(Strings.text(272), StringUtil.formatValue(Settings.getInt(71)), 6, TextField.ANY);
                // Setting 72 is kept in bytes and shown in units of 1024, so 4096 shows as 4.
                this.billingUnitField = new TextField(Strings.text(317), String.valueOf(Settings.getInt(72) / 1024), 4, TextField.NUMERIC);
                this.currencyField = new TextField(Strings.text(193), Settings.getString(6), 4, TextField.ANY);
                this.form.append(this.pricePerMbField);
                this.form.append(this.pricePerSessionField);
                this.form.append(this.billingUnitField);
                this.form.append(this.currencyField);
                break;
            }
            case 11: {
                this.timezoneChoice = new SelectChoice(Strings.text(282), ChoiceGroup.POPUP);
                StringBuffer label = new StringBuffer("GMT");
                // Offsets -12 to +13 give 26 entries, from "GMT-12:00" to "GMT+13:00", with zero
                // shown as "GMT0:00"; each entry's index is its offset plus 12.
                for (int i = -12; i <= 13; ++i) {
                    if (i > 0) {
                        label.append('+');
                    }
                    label.append(i).append(":00");
                    this.timezoneChoice.append(label.toString(), null);
                    // Cuts the buffer back to "GMT" for the next label.
                    label.setLength(3);
                }
                // Setting 87 holds the offset, so -12 selects entry 0.
                this.timezoneChoice.setSelectedIndex(Settings.getInt(87) + 12, true);
                int[] time = TimeUtil.toFields(TimeUtil.currentTime(false));
                this.hourChoice = new SelectChoice(Strings.text(174), ChoiceGroup.POPUP);
                int minute = time[1];
                int hour = time[2];
                // Builds 24 "h:mm" entries that all show the current minute; only the hour is
                // chosen, and entry time[2] is selected.
                for (int i = 0; i < 24; ++i) {
                    this.hourChoice.append(new StringBuffer().append(i).append(":").append(StringUtil.twoDigits(minute)).toString(), null);
                }
                this.hourChoice.setSelectedIndex(hour, true);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Hour from the device calendar, kept for the save, which stores the chosen time
                // as an offset from this hour.
                this.currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                this.form.append(this.timezoneChoice);
                this.form.append(this.hourChoice);
                break;
            }
            case 12: {
                // Both fields start with the stored password, so pressing OK without edits writes
                // the same value back.
                this.newPassField = new TextField(Strings.text(206), Settings.getString(38), 20, TextField.PASSWORD);
                this.confirmPassField = new TextField(Strings.text(337), Settings.getString(38), 20, TextField.PASSWORD);
                this.form.append(this.newPassField);
                this.form.append(this.confirmPassField);
                break;
            }
            case 13: {
                this.titleField = new TextField(Strings.text(162), Settings.getString(35), 255, TextField.ANY);
                this.subtitleField = new TextField(Strings.text(182), Settings.getString(37), 255, TextField.ANY);
                this.footerField = new TextField(Strings.text(333), Settings.getString(36), 255, TextField.ANY);
                // No label; a single checkbox for setting 162.
                this.logChoice = new SelectChoice(null, ChoiceGroup.MULTIPLE);
                SettingsScreen.appendOptionsBool(this.logChoice, 334, 162);
                this.form.append(this.titleField);
                this.form.append(this.subtitleField);
                this.form.append(this.footerField);
                this.form.append(this.logChoice);
                break;
            }
            case 14: {
                // Sections 8 and 14 show their own lists and return before the form is shown.
                this.colorList = new TextList(Strings.text(226), (byte)0);
                this.colorList.setMode(0);
                AppUtil.prepare(this.colorList);
                this.colorList.setCommandHandler(this);
                this.buildColorMenu();
                return;
            }
            case 15: {
                this.encodingChoice = new SelectChoice(Strings.text(239), ChoiceGroup.POPUP);
                this.sizeListChoice = new SelectChoice(Strings.text(247), ChoiceGroup.POPUP);
                // The property holds space-separated entries of '&'-joined key=value pairs;
                // "encoding=jpeg&width=640&height=480" adds "jpeg" once and "640 x 480".
                String[] entries = StringUtil.split(System.getProperty("video.snapshot.encodings"), ' ');
                for (int i = 0; i < entries.length; ++i) {
                    String[] params = StringUtil.split(entries[i], '&');
                    String width = null;
                    String height = null;
                    for (int j = 0; j < params.length; ++j) {
                        String[] pair = StringUtil.split(params[j], '=');
                        // Each encoding is listed once, however many entries repeat it.
                        if (pair[0].equals("encoding")) {
                            boolean listed = false;
                            for (int k = 0; k < this.encodingChoice.size(); ++k) {
                                if (!this.encodingChoice.getString(k).equals(pair[1])) continue;
                                listed = true;
                            }
                            if (listed) continue;
                            this.encodingChoice.append(pair[1], null);
                            continue;
                        }
                        if (pair[0].equals("width")) {
                            width = pair[1];
                            continue;
                        }
                        if (!pair[0].equals("height")) continue;
                        height = pair[1];
                    }
                    // An entry without both width and height adds no size.
                    if (width == null || height == null) continue;
                    this.sizeListChoice.append(new StringBuffer().append(width).append(" x ").append(height).toString(), null);
                }
                // A stored index that is out of range for the lists built on this device throws;
                // the exception is ignored, and the choices keep whatever selection they had.
                try {
                    if (this.sizeListChoice.size() > 0) {
                        this.sizeListChoice.setSelectedIndex(Settings.getInt(110), true);
                    }
                    if (this.encodingChoice.size() > 0) {
                        this.encodingChoice.setSelectedIndex(Settings.getInt(111), true);
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                this.form.append(this.encodingChoice);
                this.form.append(this.sizeListChoice);
                break;
            }
            case 17: {
                this.form.append(this.importOptionsItem);
                this.form.append(this.importColorsItem);
                this.form.append(this.exportOptionsItem);
                this.form.append(this.exportColorsItem);
                // The file items act when selected, so OK is hidden in this section.
                this.form.hideCommand(okCommand);
                break;
            }
        }
        // Every form section ends here; the form keeps the OK and Back commands from resetForm
        // unless the section changed them.
        Jimm.show(this.form);
    }

    @Override
    public final void onScreenEvent(MenuScreen screen, int keyCode, int type, int gameAction) {
    }

    @Override
    public final void onScreenShown(MenuScreen screen) {
    }

    /**
     * Opens ColorEditor on the selected slot's colour; the result comes back through
     * onColorPicked.
     */
    @Override
    public final void onScreenAction(MenuScreen screen) {
        AppUtil.markActive(this.colorList);
        Jimm.show(new ColorEditor(this.colorValues[this.colorList.getSelectedIndex()]));
    }

    /**
     * Order matters. The hotkey list's select, the colour list and the action list are handled
     * before the generic back and OK, because the same command objects appear on several screens.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Bits set by the OK branch; when bit 1 is set and the connection is up, profile info and
        // status are sent after saving.
        byte sendFlags = 0;
        if (AppUtil.isShown(this.hotkeyList) && command == AppUtil.selectCommand) {
            // Select on the hotkey list opens a list with one row per actionKeys entry, each row's
            // item id being the matching actionCodes value.
            this.hotkeyActionList = new TextList(Strings.text(164), (byte)0);
            AppUtil.prepare(this.hotkeyActionList);
            this.hotkeyActionList.setCommandHandler(this);
            for (int i = 0; i < this.actionKeys.length; ++i) {
                String actionName;
                try {
                    actionName = Strings.text(Integer.parseInt(this.actionKeys[i]));
                }
                catch (Exception e) {
                    actionName = Strings.byKey(this.actionKeys[i]);
                }
                AppUtil.addTextItem(this.hotkeyActionList, actionName, null, this.actionCodes[i], true);
            }
            this.hotkeyActionList.addCommand(AppUtil.selectCommand, 1);
            this.hotkeyActionList.addCommand(AppUtil.backCommand, 2);
            this.hotkeyActionList.setSelectedIndex(Settings.getInt(this.hotkeyList.getSelectedIndex()));
            this.hotkeyActionList.show();
            return;
        }
        // While the colour list is shown, only Back and Menu are acted on, and any other command
        // is ignored.
        if (AppUtil.isShown(this.colorList)) {
            if (command == AppUtil.backCommand) {
                // Back discards the working colours, so the next visit reads again the colours in
                // use.
                this.colorValues = null;
                this.savedColor = -1;
                this.loadSettings();
                this.colorList = null;
                return;
            }
            // The actions -3, -2 and -1 of this menu come back to onMenuItem.
            if (command == AppUtil.menuCommand) {
                ActionMenu actionMenu = new ActionMenu(this.colorList);
                actionMenu.addAction(331, (byte)-3);
                actionMenu.addAction(2, (byte)-2);
                actionMenu.addAction(0, (byte)-1);
                actionMenu.setListener(this);
                Jimm.show(actionMenu);
            }
            return;
        }
        // Back and Select both close the action list; only Select stores a value.
        if (AppUtil.isShown(this.hotkeyActionList)) {
            if (command == AppUtil.selectCommand) {
                Settings.setInt(this.hotkeyList.getSelectedIndex(), this.hotkeyActionList.getSelectedIndex());
            }
            // Leaving the action list always rebuilds the hotkey list so its labels show current
            // values.
            this.hotkeyActionList = null;
            this.buildHotkeyMenu();
            return;
        }
        // Back while neither the form nor the hotkey list is shown leaves settings: the form is
        // detached, Settings.revert() runs and the menu goes back.
        if (command == AppUtil.backCommand) {
            if (!(AppUtil.isShown(this.form) || AppUtil.isShown(this.hotkeyList))) {
                // Leaving settings also clears the pending background image and path.
                this.skinImage = null;
                this.skinPath = null;
                if (this.form != null) {
                    this.form.setCommandHandler(null);
                    this.form = null;
                }
                Settings.revert();
                this.menu.back();
                if (this.menu != null) {
                    this.menu = null;
                }
                return;
            }
            // When the menu's back screen is an ActionMenu, it is replaced by a new one from the
            // main screen, prepared before use.
            if (this.menu.getBackScreen() instanceof ActionMenu) {
                ActionMenu actionMenu = Jimm.getMainScreen().createMenu(false);
                actionMenu.prepare();
                this.menu.setBackScreen(actionMenu);
            }
            this.loadSettings();
            // The items kept across visits (file rows, option groups) are released with the form.
            this.form.removeAllItems();
            this.form = null;
        } else if (command == okCommand) {
            // The menu's selected action still names the section being edited, so it picks which
            // controls to write back; sections 8 and 17 fall to the default.
            switch (this.menu.getSelectedAction()) {
                case 0: {
                    // The fields are read into the working lists first, because saveAccountLists
                    // works from those.
                    this.readAccountFields();
                    this.saveAccountLists();
                    // The other sections work on the account now chosen.
                    this.connection = AppUtil.current().getConnection();
                    break;
                }
                case 1: {
                    Settings.setString(1, this.nickField.getString());
                    Settings.setString(2, this.numberField.getString());
                    Settings.setInt(83, this.networkSectionChoice.getSelectedIndex());
                    Settings.setBool(128, this.notifyChoice.isSelected(0));
                    Settings.setString(13, this.codeField.getString());
                    Settings.setBool(144, this.optionsChoice.isSelected(0));
                    if (this.optionsChoice.isSelected(1)) {
                        Settings.setInt(64, 1);
                    } else {
                        Settings.setInt(64, 0);
                    }
                    Settings.setBool(138, this.optionsChoice.isSelected(2));
                    Settings.setBool(149, this.optionsChoice.isSelected(3));
                    Settings.setBool(139, this.optionsChoice.isSelected(4));
                    // A delay that is not a number keeps the stored value.
                    Settings.setInt(91, SettingsScreen.parseField(this.delayField, Settings.getInt(91)));
                    break;
                }
                case 2: {
                    Settings.setInt(76, this.networkChoice.getSelectedIndex());
                    Settings.setString(8, this.serverField.getString());
                    Settings.setString(9, this.portField.getString());
                    Settings.setString(11, this.proxyHostField.getString());
                    Settings.setString(12, this.proxyPasswordField.getString());
                    Settings.setString(10, this.proxyPortField.getString());
                    break;
                }
                case 3: {
                    // Each comparison reads the profile before its setFlag, because afterwards the
                    // profile already holds the new value.
                    sendFlags = this.featuresChoice.isSelected(0) == this.connection.getProfile().getFlag((byte)1) ? (byte)0 : 1;
                    this.connection.getProfile().setFlag((byte)1, this.featuresChoice.isSelected(0));
                    sendFlags = (byte)(this.featuresChoice.isSelected(1) == this.connection.getProfile().getFlag((byte)2) ? sendFlags : (sendFlags |= 256));
                    this.connection.getProfile().setFlag((byte)2, this.featuresChoice.isSelected(1));
                    this.connection.getProfile().setFlag((byte)4, this.featuresChoice.isSelected(2));
                    sendFlags = (byte)(this.featuresChoice.isSelected(3) == this.connection.getProfile().getFlag((byte)8) ? sendFlags : 1);
                    this.connection.getProfile().setFlag((byte)8, this.featuresChoice.isSelected(3));
                    sendFlags = (byte)(this.featuresChoice.isSelected(4) == this.connection.getProfile().getFlag((byte)16) ? sendFlags : 1);
                    this.connection.getProfile().setFlag((byte)16, this.featuresChoice.isSelected(4));
                    sendFlags = (byte)(this.featuresChoice.isSelected(5) == this.connection.getProfile().getFlag((byte)32) ? sendFlags : 1);
                    this.connection.getProfile().setFlag((byte)32, this.featuresChoice.isSelected(5));
                    // A different client selection also marks profile info and status for sending.
                    sendFlags = (byte)(this.clientChoice.getSelectedIndex() == this.connection.getProfile().getOption((byte)3) ? sendFlags : 1);
                    this.connection.getProfile().setOption((byte)3, this.clientChoice.getSelectedIndex());
                    break;
                }
                case 4: {
                    // With a single language there is no language list, and setting 3 is left as
                    // it is.
                    if (Strings.languages.length > 1) {
                        Settings.setString(3, Strings.languages[this.langListChoice.getSelectedIndex()]);
                    }
                    int index = 0;
                    if (this.featureChoice != null) {
                        // index walks the feature entries in the order buildOptionsForm added
                        // them. The setting 188 entry exists only when Jimm.isExtended(), and the
                        // same test here keeps the later indexes aligned.
                        Settings.setBool(129, this.featureChoice.isSelected(index++));
                        Settings.setBool(155, this.featureChoice.isSelected(index++));
                        Settings.setBool(169, this.featureChoice.isSelected(index++));
                        Settings.setBool(166, this.featureChoice.isSelected(index++));
                        Settings.setBool(167, this.featureChoice.isSelected(index++));
                        Settings.setBool(183, this.featureChoice.isSelected(index++));
                        Settings.setBool(185, this.featureChoice.isSelected(index++));
                        Settings.setBool(186, this.featureChoice.isSelected(index++));
                        if (Jimm.isExtended()) {
                            Settings.setBool(188, this.featureChoice.isSelected(index++));
                        }
                        Settings.setBool(135, this.featureChoice.isSelected(index++));
                        Settings.setBool(154, this.featureChoice.isSelected(index++));
                        Settings.setBool(191, this.featureChoice.isSelected(index++));
                        Settings.setBool(179, this.featureChoice.isSelected(index++));
                        Settings.setBool(180, this.featureChoice.isSelected(index));
                    }
                    // Stored as 1..5, one more than the choice index.
                    Settings.setInt(107, this.frequencyChoice.getSelectedIndex() + 1);
                    index = this.modeChoice.getSelectedIndex();
                    // These start from the stored values, so the layout check below has values
                    // even without a contact list group.
                    boolean hideOffline = Settings.getBool(130);
                    boolean showGroups = Settings.getBool(136);
                    boolean twoLinesChanged = Settings.getBool(182);
                    Settings.setInt(65, index);
                    if (this.contactListChoice != null) {
                        hideOffline = this.contactListChoice.isSelected(1);
                        showGroups = this.contactListChoice.isSelected(0);
                        Settings.setBool(130, hideOffline);
                        Settings.setBool(134, this.contactListChoice.isSelected(2));
                        // twoLinesChanged ends true only if option 182 changed. Together with
                        // 130 and 136, it decides the layout reload below.
                        twoLinesChanged ^= this.contactListChoice.isSelected(3);
                        Settings.setBool(182, this.contactListChoice.isSelected(3));
                        Jimm.getMainScreen().reloadLayout();
                        Settings.setBool(173, this.contactListChoice.isSelected(4));
                        Settings.setBool(187, this.contactListChoice.isSelected(5));
                        Settings.setBool(176, this.contactListChoice.isSelected(6));
                        Settings.setBool(190, this.contactListChoice.isSelected(7));
                        Settings.setBool(161, this.contactListChoice.isSelected(8));
                    }
                    if (this.chatChoice != null) {
                        Settings.setBool(184, this.chatChoice.isSelected(0));
                        Settings.setBool(172, this.chatChoice.isSelected(1));
                        Settings.setBool(164, this.chatChoice.isSelected(2));
                        Settings.setBool(165, this.chatChoice.isSelected(3));
                        Settings.setBool(174, this.chatChoice.isSelected(4));
                        Settings.setBool(178, this.chatChoice.isSelected(5));
                        Settings.setBool(141, this.chatChoice.isSelected(6));
                        Settings.setBool(131, this.chatChoice.isSelected(7));
                        Settings.setBool(137, this.chatChoice.isSelected(8));
                        Settings.setBool(142, this.chatChoice.isSelected(9));
                        Settings.setBool(133, this.chatChoice.isSelected(10));
                    }
                    Settings.setBool(136, showGroups);
                    Settings.setInt(116, SettingsScreen.parseField(this.maxCountField, Settings.getInt(116)));
                    if (this.pollField != null) {
                        Settings.setInt(95, SettingsScreen.parseField(this.pollField, Settings.getInt(95)));
                    }
                    // The main screen's layout is reloaded when grouping, hiding of offline
                    // contacts or option 182 changed.
                    if (showGroups != this.savedShowGroups || hideOffline != this.savedHideOffline || twoLinesChanged) {
                        Jimm.getMainScreen().reloadLayout();
                    }
                    // A language different from the one the menu was built with sets setting 148.
                    if (!this.savedLang.equals(Settings.getString(3))) {
                        Settings.setBool(148, true);
                    }
                    Settings.setBool(175, this.alertChoice.isSelected(0));
                    Settings.setBool(147, this.alertChoice.isSelected(1));
                    Settings.setBool(153, this.alertChoice.isSelected(2));
                    Settings.setInt(109, SettingsScreen.parseField(this.intervalField, Settings.getInt(109)));
                    // Setting 109 is in minutes, so 5 gives a ping interval of 300000 ms.
                    Connection.pingInterval = Settings.getInt(109) * 60000;
                    break;
                }
                case 5: {
                    Settings.setInt(127, this.chatAlignChoice.getSelectedIndex());
                    Settings.setInt(125, this.listAlignChoice.getSelectedIndex());
                    Settings.setInt(120, this.listFontChoice.getSelectedIndex());
                    Settings.setInt(121, this.chatFontChoice.getSelectedIndex());
                    Jimm.getMainScreen().resort();
                    break;
                }
                case 6: {
                    Settings.setInt(123, this.skinListChoice.getSelectedIndex());
                    Settings.setBool(171, this.imageOptionsChoice.isSelected(0));
                    Settings.setBool(163, this.imageOptionsChoice.isSelected(1));
                    Settings.setInt(115, SettingsScreen.parseField(this.countField, Settings.getInt(115)));
                    Settings.setInt(112, this.imageBrightnessGauge.getValue());
                    // With the first image option, entry 0 of the skin list stores "none" and no
                    // image; any other entry stores its path and loads it from the jar as "/" plus
                    // the path.
                    if (this.imageChoice.isSelected(0)) {
                        if (this.skinListChoice.getSelectedIndex() == 0) {
                            Settings.setString(34, "none");
                            this.skinImage = null;
                        } else {
                            // The index is the entry minus one because entry 0 is "---". If the
                            // image fails to load, including with OutOfMemoryError, skinImage
                            // stays as it was while the path is still stored.
                            Settings.setString(34, this.skinPaths[this.skinListChoice.getSelectedIndex() - 1]);
                            try {
                                this.skinImage = Image.createImage(new StringBuffer().append("/").append(this.skinPaths[this.skinListChoice.getSelectedIndex() - 1]).toString());
                            }
                            catch (Exception | OutOfMemoryError e) {
                                // empty catch block
                            }
                        }
                    } else if (Settings.getString(34).indexOf(47) == 0) {
                        // Otherwise, when the stored path starts with a slash, a pending skinImage
                        // is kept, or else the current background is copied; a
                        // NullPointerException there leaves none.
                        if (this.skinImage == null) {
                            try {
                                this.skinImage = Image.createImage(MenuScreen.getBackground());
                            }
                            catch (NullPointerException e) {
                                // empty catch block
                            }
                        }
                        // Images under 64 pixels high are not used as a background.
                        if (this.skinImage != null && this.skinImage.getHeight() < 64) {
                            this.skinImage = null;
                        }
                    }
                    // The result, possibly null, is set as the background on both MenuScreen and
                    // AppUtil, and skinImage is then cleared.
                    MenuScreen.setBackground(this.skinImage);
                    AppUtil.setBackground(this.skinImage);
                    AppUtil.refreshColors();
                    MenuScreen.repaintAll();
                    this.skinImage = null;
                    // The second path option stores skinPath only when one was picked, then
                    // reloads resources. The first option resets setting 43 to "/" and reloads
                    // only if it held something else.
                    if (this.pathChoice.isSelected(1)) {
                        if (this.skinPath != null) {
                            Settings.setString(43, this.skinPath);
                            Resources.reload();
                        }
                    } else if (!Settings.getString(43).equals("/")) {
                        Settings.setString(43, "/");
                        Resources.reload();
                    } else {
                        Settings.setString(43, "/");
                    }
                    this.skinPath = null;
                    break;
                }
                case 7: {
                    Settings.setInt(102, this.contrastGauge.getValue());
                    Settings.setInt(103, this.lineSpacingGauge.getValue());
                    Settings.setInt(104, this.marginsGauge.getValue());
                    Settings.setInt(105, this.iconSizeGauge.getValue());
                    Settings.setInt(117, this.scrollSpeedGauge.getValue());
                    MenuScreen.repaintAll();
                    break;
                }
                case 9: {
                    Settings.setInt(66, this.coloringChoice.getSelectedIndex());
                    Settings.setInt(68, this.sortChoice.getSelectedIndex());
                    Settings.setInt(113, this.groupsChoice.getSelectedIndex());
                    // A change to setting 88 marks bit 1 for sending.
                    if (Settings.getInt(88) != this.showInTitleChoice.getSelectedIndex()) {
                        sendFlags = 1;
                    }
                    Settings.setInt(88, this.showInTitleChoice.getSelectedIndex());
                    Settings.setInt(75, this.soundChoice.getSelectedIndex());
                    Settings.setString(4, this.altNameField.getString());
                    // Converts the 0..10 gauge back to 0..100, so 7 stores 70.
                    Settings.setInt(67, this.volumeGauge.getValue() * 10);
                    Settings.setString(5, this.ownerField.getString());
                    Settings.setString(63, this.statusField.getString());
                    Settings.setString(16, this.awayField.getString());
                    Settings.setBool(156, this.reconnectChoice.isSelected(0));
                    Settings.setBool(157, this.reconnectChoice.isSelected(1));
                    Settings.setInt(93, SettingsScreen.parseField(this.maxLenField, Settings.getInt(93)));
                    if (this.brightnessGauge != null) {
                        Settings.setInt(119, this.brightnessGauge.getValue() * 10);
                    }
                    Settings.setInt(84, this.textEncodingChoice.getSelectedIndex());
                    Settings.setInt(126, SettingsScreen.parseField(this.historyLimitField, Settings.getInt(126)));
                    Settings.setBool(151, this.displayChoice.isSelected(0));
                    Settings.setBool(152, this.displayChoice.isSelected(1));
                    Settings.setBool(168, this.displayChoice.isSelected(2));
                    Settings.setBool(177, this.displayChoice.isSelected(3));
                    MenuScreen.repaintAll();
                    break;
                }
                case 10: {
                    try {
                        Settings.setInt(70, StringUtil.parseValue(this.pricePerMbField.getString()));
                    }
                    catch (NumberFormatException e) {
                        // Empty or no number: the stored value stays, and the field shows it.
                    }
                    // The field is rewritten from the stored value, so invalid input is replaced
                    // by what was kept.
                    this.pricePerMbField.setString(StringUtil.formatValue(Settings.getInt(70)));
                    try {
                        Settings.setInt(71, StringUtil.parseValue(this.pricePerSessionField.getString()));
                    }
                    catch (NumberFormatException e) {
                        // Empty or no number: the stored value stays, and the field shows it.
                    }
                    this.pricePerSessionField.setString(StringUtil.formatValue(Settings.getInt(71)));
                    // Stores whole units of 1024, so "4" stores 4096; an empty field falls back to
                    // the stored value converted back to units.
                    Settings.setInt(72, SettingsScreen.parseField(this.billingUnitField, Settings.getInt(72) / 1024) << 10);
                    Settings.setString(6, this.currencyField.getString());
                    break;
                }
                case 11: {
                    // Converts the entry index back to an offset, so entry 15 gives +3.
                    int offset = this.timezoneChoice.getSelectedIndex() - 12;
                    Settings.setInt(87, offset);
                    // The chosen hour is local to that offset, so subtracting the offset gives the
                    // GMT hour, wrapped into 0..23: hour 1 at +3 gives -2, which wraps to 22.
                    int gmtHour = this.hourChoice.getSelectedIndex() - offset;
                    if (gmtHour < 0) {
                        gmtHour += 24;
                    }
                    if (gmtHour >= 24) {
                        gmtHour -= 24;
                    }
                    // Keep the offset to the device clock within -12..11 hours.
                    int clockOffset = gmtHour - this.currentHour;
                    while (clockOffset >= 12) {
                        clockOffset -= 24;
                    }
                    while (clockOffset < -12) {
                        clockOffset += 24;
                    }
                    // GMT hour 22 with the device at 23 stores -1; with the device at 9, 13 comes
                    // out and the first loop turns it into -11.
                    Settings.setInt(90, clockOffset);
                    break;
                }
                case 12: {
                    // The password is stored only when both fields match; otherwise the old one
                    // stays, and no message is shown.
                    if (this.newPassField.getString().equals(this.confirmPassField.getString())) {
                        Settings.setString(38, this.newPassField.getString());
                    }
                    break;
                }
                case 13: {
                    Settings.setString(35, this.titleField.getString());
                    Settings.setString(37, this.subtitleField.getString());
                    Settings.setString(36, this.footerField.getString());
                    Settings.setBool(162, this.logChoice.isSelected(0));
                    break;
                }
                case 15: {
                    Settings.setInt(111, this.encodingChoice.getSelectedIndex());
                    Settings.setInt(110, this.sizeListChoice.getSelectedIndex());
                    break;
                }
                default: {
                    break;
                }
            }
            // Section 3 changes the connection profile, so the profile is saved instead of
            // Settings.
            if (this.menu.getSelectedAction() != 3) {
                Settings.save();
            } else {
                this.connection.getProfile().save();
            }
            // Same back-screen replacement as on Back.
            if (this.menu.getBackScreen() instanceof ActionMenu) {
                ActionMenu actionMenu = Jimm.getMainScreen().createMenu(false);
                actionMenu.prepare();
                this.menu.setBackScreen(actionMenu);
            }
            this.menu.update();
            Jimm.getMainScreen().refreshTitle();
            Jimm.getMainScreen().refreshCommands();
            Jimm.getMainScreen().refreshView();
            this.loadSettings();
            // Dropped so the next visit builds the hotkey list anew.
            this.hotkeyList = null;
            // Packets are sent only when connected and a bit is set; each send has its own try, so
            // a failed send does not stop the next one.
            if (this.connection.isConnected() && sendFlags > 0) {
                try {
                    if ((sendFlags & 1) != 0) {
                        this.connection.send(Packets.buildInfo(this.connection));
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                try {
                    if ((sendFlags & 1) != 0) {
                        this.connection.send(Packets.buildStatus(this.connection.getProfile().getOption((byte)0), this.connection));
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                try {
                    if ((sendFlags & 16) != 0) {
                        this.connection.send(Packets.buildExtra(this.connection));
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
        } else if (command == this.addCommand) {
            // Typed text is saved into the working lists before an empty account is appended, and
            // the form is then rebuilt with one more group.
            this.readAccountFields();
            this.accountIds.addElement(Settings.emptyValue);
            this.accountPasswords.addElement(Settings.emptyValue);
            this.accountNicks.addElement(Settings.emptyValue);
            this.resetForm();
            this.buildAccountForm();
            return;
        }
        if (command == this.deleteCommand) {
            // Lists every account except this connection's login and those that are connected or
            // active, by the names as typed.
            this.readAccountFields();
            int count = this.accountIds.size();
            Vector deletable = new Vector();
            for (int j = 0; j < count; ++j) {
                String id = (String)this.accountIds.elementAt(j);
                if (id.equals(this.connection.getLogin())) continue;
                AccountEntry entry = AppUtil.find(id);
                if (entry != null && (entry.getConnection().isConnected() || entry.isActive())) continue;
                deletable.addElement(SettingsScreen.nonEmptyOr(id));
            }
            // The names go to AppUtil.chooseItem with this screen as the listener.
            String[] items = new String[deletable.size()];
            deletable.copyInto(items);
            AppUtil.chooseItem(items, this);
            return;
        }
    }

    /**
     * Removes the last character of the chosen label before looking it up among accountIds. The
     * matching entry is removed from all three lists.
     */
    @Override
    public final void onStatusChosen(int index, int choice, Object object) {
        String label = (String)object;
        // readAccountFields runs first so that edits to the other accounts survive the rebuild
        // below.
        this.readAccountFields();
        int position = this.accountIds.indexOf(label.substring(0, label.length() - 1));
        if (position < 0) {
            // An empty name is listed as the "---" placeholder.
            position = this.accountIds.indexOf(Settings.emptyValue);
        }
        // The same position is removed from all three lists so they stay aligned; the form is then
        // rebuilt and shown.
        this.accountIds.removeElementAt(position);
        this.accountPasswords.removeElementAt(position);
        this.accountNicks.removeElementAt(position);
        this.resetForm();
        this.buildAccountForm();
        Jimm.show(this.form);
    }

    /**
     * The contact list, chat and feature checkbox groups are created only once per screen instance
     * and then reused. Later visits show the state they were left in rather than re-reading Settings.
     */
    private void buildOptionsForm() {
        // The language list is rebuilt on each visit and marks the language in setting 3; the OK
        // branch maps its index back through Strings.languages.
        if (Strings.languages.length > 1) {
            this.langListChoice = new SelectChoice(Strings.text(202), ChoiceGroup.EXCLUSIVE);
            for (int i = 0; i < Strings.languages.length; ++i) {
                // Entry labels come from the key "lang_" plus the language code.
                this.langListChoice.append(Strings.byKey(new StringBuffer().append("lang_").append(Strings.languages[i]).toString()), null);
                if (!Strings.languages[i].equals(Settings.getString(3))) continue;
                this.langListChoice.setSelectedIndex(i, true);
            }
        }
        // These controls are rebuilt from Settings on each visit, unlike the three groups kept
        // below.
        this.modeChoice = SettingsScreen.createChoice(142, "126|221|154", 65);
        this.frequencyChoice = new SelectChoice(Strings.text(135), ChoiceGroup.POPUP);
        this.frequencyChoice.append("1", null);
        this.frequencyChoice.append("2", null);
        this.frequencyChoice.append("3", null);
        this.frequencyChoice.append("4", null);
        this.frequencyChoice.append("5", null);
        // Setting 107 runs 1..5, so subtracting one gives the entry.
        this.frequencyChoice.setSelectedIndex(Settings.getInt(107) - 1, true);
        this.alertChoice = new SelectChoice(Strings.text(248), ChoiceGroup.MULTIPLE);
        SettingsScreen.appendOptionsBool(this.alertChoice, 187, 175);
        SettingsScreen.appendOptionsBool(this.alertChoice, 143, 147);
        SettingsScreen.appendOptionsBool(this.alertChoice, 173, 153);
        this.intervalField = new TextField(Strings.text(252), String.valueOf(Settings.getInt(109)), 3, TextField.NUMERIC);
        // The poll field exists only when Jimm.isLite() is false; the OK branch skips it when it
        // is null.
        if (!Jimm.isLite()) {
            this.pollField = new TextField(Strings.text(287), String.valueOf(Settings.getInt(95)), 5, TextField.NUMERIC);
        }
        this.maxCountField = new TextField(Strings.text(209), String.valueOf(Settings.getInt(116)), 2, TextField.NUMERIC);
        if (this.langListChoice != null) {
            this.form.append(this.langListChoice);
        }
        // The entry order here fixes the indexes the OK branch reads: entry 0 is setting 136, 1 is
        // 130, 2 is 134, 3 is 182, and so on.
        if (this.contactListChoice == null) {
            this.contactListChoice = new SelectChoice(Strings.text(176), ChoiceGroup.MULTIPLE);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 225, 136);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 188, 130);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 175, 134);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 134, 182);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 138, 173);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 212, 187);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 217, 176);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 341, 190);
            SettingsScreen.appendOptionsBool(this.contactListChoice, 283, 161);
        }
        this.form.append(this.contactListChoice);
        this.form.append(this.modeChoice);
        this.form.append(this.frequencyChoice);
        // Entry i maps to the setting that the OK branch writes from chatChoice.isSelected(i), so
        // both lists must keep the same order.
        if (this.chatChoice == null) {
            this.chatChoice = new SelectChoice(Strings.text(229), ChoiceGroup.MULTIPLE);
            SettingsScreen.appendOptionsBool(this.chatChoice, 132, 184);
            SettingsScreen.appendOptionsBool(this.chatChoice, 222, 172);
            SettingsScreen.appendOptionsBool(this.chatChoice, 279, 164);
            SettingsScreen.appendOptionsBool(this.chatChoice, 137, 165);
            SettingsScreen.appendOptionsBool(this.chatChoice, 230, 174);
            SettingsScreen.appendOptionsBool(this.chatChoice, 205, 178);
            SettingsScreen.appendOptionsBool(this.chatChoice, 208, 141);
            SettingsScreen.appendOptionsBool(this.chatChoice, 204, 131);
            SettingsScreen.appendOptionsBool(this.chatChoice, 201, 137);
            SettingsScreen.appendOptionsBool(this.chatChoice, 332, 142);
            SettingsScreen.appendOptionsBool(this.chatChoice, 223, 133);
        }
        this.form.append(this.chatChoice);
        this.form.append(this.maxCountField);
        if (this.featureChoice == null) {
            this.featureChoice = new SelectChoice(Strings.text(218), ChoiceGroup.MULTIPLE);
            SettingsScreen.appendOptionsBool(this.featureChoice, 194, 129);
            SettingsScreen.appendOptionsBool(this.featureChoice, 278, 155);
            SettingsScreen.appendOptionsBool(this.featureChoice, 327, 169);
            SettingsScreen.appendOptionsBool(this.featureChoice, 30, 166);
            SettingsScreen.appendOptionsBool(this.featureChoice, 266, 167);
            SettingsScreen.appendOptionsBool(this.featureChoice, 335, 183);
            SettingsScreen.appendOptionsBool(this.featureChoice, 254, 185);
            SettingsScreen.appendOptionsBool(this.featureChoice, 343, 186);
            // Present only when Jimm.isExtended(); the OK branch applies the same test so the
            // later entries keep their indexes.
            if (Jimm.isExtended()) {
                SettingsScreen.appendOptionsBool(this.featureChoice, 285, 188);
            }
            SettingsScreen.appendOptionsBool(this.featureChoice, 171, 135);
            SettingsScreen.appendOptionsBool(this.featureChoice, 281, 154);
            SettingsScreen.appendOptionsBool(this.featureChoice, 140, 191);
            SettingsScreen.appendOptionsBool(this.featureChoice, 178, 179);
            SettingsScreen.appendOptionsBool(this.featureChoice, 293, 180);
        }
        this.form.append(this.featureChoice);
        if (this.pollField != null) {
            this.form.append(this.pollField);
        }
        this.form.append(this.alertChoice);
        this.form.append(this.intervalField);
    }

    /**
     * Prepares the shared form for a new section. It is created once, with this screen as command
     * and item listener, then emptied and given OK and Back each time.
     */
    private void resetForm() {
        if (this.form == null) {
            this.form = new ScreenForm(Strings.text(101), okCommand, AppUtil.backCommand);
            this.form.setCommandHandler(this);
            this.form.itemListener = this;
        }
        // Commands are cleared too, because sections change them, for example the account
        // section's menu commands and the hidden OK of section 17.
        this.form.clearCommands();
        this.form.removeAllItems();
        this.accountIdFields = null; // the account fields are gone, so item changes reach the other sections
        this.form.addCommand(okCommand, 1);
        this.form.addCommand(AppUtil.backCommand, 2);
    }

}
