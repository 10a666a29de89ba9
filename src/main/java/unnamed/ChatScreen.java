/*
 * Shows the chat with one contact as a TextList and keeps a parallel Vector of MessageEntry
 * records, one per displayed message, so menu actions can look up the selected message through
 * getCursor(). Incoming packets arrive in onPacket, local notices in addMessage, addLabeledMessage
 * and addText, and sent messages in addTimedMessage; each ends in addEntry, which draws a header
 * and body, records the entry and may scroll to the bottom. commandAction builds an ActionMenu
 * whose byte ids come back to onMenuItem. The status picker sets pickState to 1 first, because
 * onStatusChosen ignores choices otherwise.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import jimm.Jimm;

public final class ChatScreen extends TextList implements ScreenListener,
		MenuListener, SelectionListener, CommandListener {

	private static final Command backCommand = new Command(
			Strings.get(5), Command.OK, 2);

	/**
	 * Shared by every chat screen and built by the first constructor, so its label and type follow
	 * the display width seen at that moment.
	 */
	private static Command closeCommand;

	private Contact contact;

	/**
	 * Set to 1 when a status pick is started from the menu or the -8 key, and reset to 0 in
	 * onEnter.
	 */
	private int pickState;
	
	/**
	 * Holds one MessageEntry per addEntry call, in display order; menu handlers index it with the
	 * cursor, so it must stay aligned with the list rows.
	 */
	private Vector messages;
	
	/**
	 * Position where the next entry's image, header and body are inserted; it is incremented once
	 * per addEntry.
	 */
	private int messageCount;

	public ChatScreen(String themeId, Contact c) {
		super(themeId);
		messages = new Vector();
		messageCount = 0;
		// Later screens reuse the command chosen here even if the display size has since changed.
		if (closeCommand == null) {
			Displayable top = (Displayable) DisplayHolder.get();
			// Displays 128 pixels wide or narrower get the compact command; wider ones get a
			// labelled command, typed CANCEL when the soft-key flag is set and BACK otherwise.
			if (top.getWidth() <= 128) {
				closeCommand = AppUtil.compactCommand;

			} else {
				closeCommand = new Command(Strings.get(10),
						Jimm.hasSoftKeyFlag() ? Command.CANCEL : Command.BACK, 2);
			}
		}
		setTitleMode(0);
		// Setting values 0, 1 and 2 map to small, medium and large; any other value keeps the
		// TextList default size.
		switch(Settings.getInt(121)){
		case 0:
			setFontSize(Font.SIZE_SMALL);
			break;
		case 1:
			setFontSize(Font.SIZE_MEDIUM);
			break;
		case 2:
			setFontSize(Font.SIZE_LARGE);
			break;
		}
		contact = c;
		AppUtil.initScreen(this);
		setListener(this);
		addCommand(AppUtil.menuCommand, 1);
		addCommand(closeCommand, 2);
		setCommandHandler(this);
	}

	public final Contact getContact() {
		return contact;
	}

	public final void setContact(Contact c) {
		contact = c;
	}

	public final boolean isOnline() {
		return super.isOnline();
	}

	public final void onHide() {
		// addEntry holds the lock while it edits the list, so hide handling is skipped during that
		// time.
		if (isLocked()) {
			return;
		}
		super.onHide();
	}

	public final void onDestroy() {
	}

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd == backCommand) {
			AppUtil.openChat(contact, null);
			AppUtil.showScreen(this);
		} else if (cmd == closeCommand) {
			contact.closeChat();
			Jimm.getDisplay().back();
		} else if (cmd == AppUtil.menuCommand) {
			// Items are added in display order, and each byte argument is the id that onMenuItem
			// later receives.
			ActionMenu menu = new ActionMenu(this);
			menu.add(21, (byte) 0);
			if(contact.hasFlag(2))
				menu.add(17, (byte) 9);
			if(contact.hasFeature(4)){
				menu.add(7, (byte) 12);
				menu.add(16, (byte) 13);
			}
			menu.add(2, (byte) 2);
			menu.add(1, (byte) 3);
			if(!AppUtil.isReadOnly()){
				menu.add(19, (byte) 4);
				menu.add(4, (byte) 5);
				menu.add(0, (byte) 7);
				menu.add(20, (byte) 6);
				}
			// Item 8 is offered for contacts with flag 4 or 16, but only when flag 2 is absent;
			// with flag 2 present, item 9 was already added above.
			if((contact.hasFlag(4))||(contact.hasFlag(16)))
			{
				if(!contact.hasFlag(2))
					menu.add(13, (byte) 8);
			}
			// Save is offered when automatic saving (setting 137 or contact option 128) is off, or
			// when the selected entry has no link and a zero date. For example, with auto-save on,
			// a selected date-0 entry without a link still gets the item.
			boolean offerSave = false;
			int cursor = getCursor();
			if (!Settings.getBool(137)
					&& !contact.hasOption(128)) {
				offerSave = true;
			}
			// A cursor of -1 means nothing is selected; elementAt(-1) would throw.
			if (cursor != -1) {
				MessageEntry entry = (MessageEntry) messages.elementAt(cursor);
				offerSave |= !entry.hasLink() && entry.date == 0;
			}
			if (offerSave) {
				menu.add(14, (byte) 10);
			}
			if (cursor != -1
					&& ((MessageEntry) messages.elementAt(cursor)).hasLink()) {
				menu.add(18, (byte) 11);
			}
			menu.add(15, (byte) 1);
			menu.setListener(this);
			Jimm.show(menu);
		} 
	}

	public final void onStatusChosen(int index, int choice, Object object) {
		// Only index 0 is handled, and only while a pick started here is pending. Choices 0, 1 and
		// 2 become status 1, 2 and 3; any other choice passes -1 to updateStatus.
		if (pickState != 1 || index != 0) {
			return;
		}
		int status = -1;
		switch (choice) {
		case 0:
			status = 1;
			break;

		case 1:
			status = 2;
			break;

		case 2:
			status = 3;
			break;
		}
		contact.session.getRoster().updateStatus(contact, status);
		Jimm.getDisplay().back();
	}

	public final void onMenuItem(ActionMenu menu, byte menuId) {
		// The menu is cleared before dispatch; ids 1 to 13 come from commandAction, and 0 opens
		// the contact menu.
		menu.clear();
		switch (menuId) {
		case 0:
			// Setting 183 picks -1 or 1 as the menu mode; this chat is shown before the contact
			// menu so the menu sits on top of it.
			ActionMenu contactMenu = new ActionMenu(
					this,
					Settings.getBool(183) ? (byte) -1
							: (byte) 1);
			AppUtil.openMenu(contact, contactMenu);
			AppUtil.showScreen(this);
			Jimm.show(this);
			Jimm.show(contactMenu);
			break;

		case 1:
			pickState = 1;
			AppUtil.bindSelect(15, AppUtil.selectTarget, this);
			return;

		case 2:
		case 3:
			// Ids 2 and 3 share one call that differs only by the boolean: id 3 passes true. Ids
			// 4/5 and 6/7 below pair up the same way.
			contact.session.getRoster().setFlagged(menuId == 3,
					Integer.toString(contact.id), contact.name);
			return;

		case 4:
		case 5:
			contact.session.getRoster().setMuted(
					Integer.toString(contact.id), contact.name, menuId == 5);
			return;

		case 6:
		case 7:
			AppUtil.toggleAction(contact, AppUtil.flagAction(menuId == 6));
			return;

		case 8:
			PacketHeader header = new PacketHeader(true,
					contact.session.getOutput());
			// Only slot 0, the contact id, is filled. The dispatch below runs even when send
			// threw, because the exception is only reported.
			String[] fields = new String[10];
			fields[0] = Integer.toString(contact.id);
			final FieldsPacket request = new FieldsPacket(header, fields);
			try {
				contact.session.getOutput().send(request);

			} catch (ProtocolException e) {
				ProtocolException.report(e);
			}
			contact.session.dispatch(12, request);
			return;

		case 9:
			AppUtil.openAuthRequestScreen(contact);
			return;

		case 10:
			int cursor = getCursor();
			// Without a selected entry (an empty chat) there is nothing to save.
			if (cursor == -1) {
				return;
			}
			MessageEntry entry = (MessageEntry) messages.elementAt(cursor);
			// Only the low 24 bits of textOffset are used as the text position.
			final String text = getText(entry.textOffset & 0xffffff, false);
			if (text == null) {
				return;
			}
			// Date-0 entries get the "<distxtr>" prefix. Incoming entries are saved under the
			// contact name with direction 0; outgoing ones use the name from setting 28 with
			// direction 1.
			IncomingMessage.save(contact, entry.date == 0 ? ("<distxtr>" + text)
					: text, (byte) (entry.isIncoming() ? 0 : 1), entry.isIncoming() ? contact.name
					: Settings.get(28), entry.date);
			return;

		case 11:
			// Item 11 is offered only when the selected entry has a link, so a cursor exists here.
			AppUtil.openUrl(getText(((MessageEntry) messages.elementAt(getCursor())).textOffset
					& 0xffffff, false), this);
			return;

		case 12:
			// Value 70 is reset before the type-4 notify is sent, and the bottom icon is refreshed
			// afterwards from the session state.
			contact.setValue(70, 0);
			final NotifyPacket notifyPacket = new NotifyPacket(new NotifyMessage(
					4, contact,
					true, ""));
			try {
				contact.session.getOutput().send(notifyPacket);

			} catch (ProtocolException e) {
				ProtocolException.report(e);
			}
			updateCommands();
			return;

		case 13:
			contact.setValue(70, 0);
			AppUtil.clearHistory(contact);
			updateCommands();
			return;

		default:
			break;
		}
	}

	/**
	 * Body text uses colours 8 (incoming) and 9 (outgoing); headers use 10 and 17.
	 */
	static int messageColor(boolean incoming, boolean header) {
		if (!header) {
			return incoming ? AppUtil.getColor(8) : AppUtil.getColor(9);
		}
		return incoming ? AppUtil.getColor(10)
				: AppUtil.getColor(17);
	}

	public final Vector getMessages() {
		return messages;
	}

	protected final boolean filterKey(int keyCode, int type, int act) {

		// '*', '#' and '0' are handled in onScreenEvent
		if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND
				|| keyCode == Canvas.KEY_NUM0) {
			return true;

		}
		return super.filterKey(keyCode, type, act);
	}

	public final void onScreenShown(MenuScreen menu) {
	}

	public final void addItem(ChatItem image) {
		appendItem(image);
	}

	public final void removeItem(ChatItem image) {
		deleteItem(image);
	}

	public final void onScreenAction(MenuScreen menu) {
		AppUtil.openChat(contact, null);
	}

	public final void onScreenEvent(MenuScreen menu, int keyCode, int type, int act) {
		// Only type-1 events act. Key -8 starts the same status pick as menu id 1. Pound toggles
		// the flag action unless the app is read-only, star clears the flag, and 0 mutes.
		if (type == 1) {
			switch (keyCode) {
			case -8:
				pickState = 1;
				AppUtil.bindSelect(15, AppUtil.selectTarget, this);
				return;

			case Canvas.KEY_POUND:
				if(!AppUtil.isReadOnly()){
					AppUtil.toggleAction(contact, AppUtil.flagAction(false));
					}
				return;

			case Canvas.KEY_STAR:
				contact.session.getRoster().setFlagged(false,
						Integer.toString(contact.id), contact.name);
				return;

			case Canvas.KEY_NUM0:
				contact.session.getRoster().setMuted(
						Integer.toString(contact.id), contact.name, true);
				return;
			}
		}
		// LEFT and RIGHT prompt for text and refresh the roster with it; any exception from the
		// prompt or the refresh is swallowed.
		try {
			if (type != 1) {
				return;
			}
			switch (act) {

			case Canvas.LEFT:
				String text = Jimm.getDisplay().promptText(false);
				contact.session.getRoster().refresh(text);
				return;

			case Canvas.RIGHT:
				String s = Jimm.getDisplay().promptText(true);
				contact.session.getRoster().refresh(s);
				break;

			default:
				return;
			}

		} catch (Exception ex) {
			return;
		}
	}
	
	public final void redraw() {
		invalidate();
	}
	
	public final synchronized void addLabeledMessage(int id, String text, ChatItem image) {
		addText(Strings.get(id) + " " + text, image);
	} 
	
	public final synchronized void addMessage(int id, ChatItem image) {
		addText(Strings.get(id), image);
	}
	
	private synchronized void addText(String text, ChatItem image) {
		// When this screen is not online, the contact is marked with unread kind 3. The text is
		// saved when auto-save is on, then added as an incoming entry with no URL and id 0.
		if (!isOnline()) {
			contact.setUnread(3);
		}
		long now = TimeUtil.now(false);
		String encodedText = Strings.format(text);
		String sender = Strings.get(3);
		if (Settings.getBool(137) || contact.hasOption(128))
		{
			IncomingMessage.save(contact, encodedText,
					(byte) 0, sender, now);
		}
		addEntry(sender, encodedText,
						"", now, true, false, image,
						0L);
	}

	public final void addEntry(String sender, String text,
								String url,
								long date, boolean incoming,
								boolean offline, ChatItem image,
								long id) {

		// The list is locked while the entry is built, and unlock runs only after every step below
		// has finished.
		synchronized (messages) {
			lock();
		
			// A zero date marks a headerless notice. The header is just the sender and a space,
			// drawn through ChatRenderer with scrolling; dated headers are inserted without
			// scrolling.
			boolean ignoringAuthor = ((date == 0));
			boolean appendNick = Settings.getBool(174);
			int firstLine = 0;
			StringBuffer header = new StringBuffer();
			if (image != null) {
				insertItem(image, messageCount, id);
			}
			// Setting 178 gives an arrow header. Otherwise setting 174 gives "sender (time): "
			// followed by a newline, and without 174 the header is "(time): ".
			if (!ignoringAuthor) {
				if (Settings.getBool(178)) {
					header.append(incoming ? "-> " : "<- ");
				} else if (appendNick) {
					header.append(sender).append(" (").append(
									TimeUtil.format(!offline, Settings.getBool(165),
											date)).append("): ");
				} else {
					header.append("(").append(
									TimeUtil.format(!offline, Settings.getBool(165),
											date)).append("): ");
				}
			} else {
				header.append(sender).append(" ");
			}
			if (header.length() != 0) {
				if (!ignoringAuthor && !Settings.getBool(178) && appendNick) {
					header.append('\n');
				}
				drawEntry(header.toString(), messageColor(incoming, true),
						messageCount, 1, ignoringAuthor);
				if (!ignoringAuthor) {
					// The length of the text at this entry's position after the header is stored
					// in the MessageEntry.
					firstLine = getItemText(0, false, messageCount).length();
				}
			}
			// A non-empty URL is inserted as its own line in colour 0xff00, between the header and
			// the body.
			if ((url != null) && (url.length() > 0)) {
				insertText(Strings.format("url") + ": "
						+ url + "\n",
						0xff00,
						0,
						messageCount);
			}
			int color;
			if (ignoringAuthor) {
				color = getDefaultIndex();
			} else {
				color = messageColor(incoming, false);
			}
			int orient;
			// Setting 127 values 1 and 2 pick that orientation for the body; anything else uses 0.
			switch (Settings.getInt(127)) {
			case 1:
				orient = 1;
				break;

			case 2:
				orient = 2;
				break;
			default:
				orient = 0;
			}
			drawEntry(text, color, messageCount, orient,
					true);
			boolean hasLink = StringUtil.findLink(text) != null;
			messages.addElement(new MessageEntry(incoming, date,
					firstLine, hasLink));
			++messageCount;
			// Outgoing entries always jump to the end. Incoming ones do so only if the cursor was
			// at or past the second-to-last entry; with 5 entries after the add, a cursor of 3
			// scrolls and a cursor of 2 stays put.
			int cursor = getCursor();
			if (!incoming
					|| (cursor >= messages.size() - 2)) {
				setBottomIndex(size() - 1);
				setCursor(messageCount - 1);
			}

			unlock();
		}
	}

	/**
	 * With scroll, the text goes through ChatRenderer and the list scrolls to row y. Otherwise it is
	 * inserted at y without scrolling.
	 */
	private void drawEntry(String text, int color, int y,
			int orient, boolean scroll) {
		if (scroll) {
			ChatRenderer.draw(this, text, orient, color, y);
		} else {
			insertText(text, color, orient, y);
		}
		if (scroll) {
			scrollTo(y);
		}
	}
	
	public final void onPacket(Message message) {
		// wasOnline is read before anything is added. If this screen is not online but the
		// registered current chat is, and the display shows this contact, the current chat gets
		// the icon.
		String uin = Integer.toString(contact.id);
		boolean offline = message.isOffline();
		boolean showMessageIcons = Settings.getBool(164);
		boolean wasOnline = super.isOnline();
		if (!wasOnline && ScreenRegistry.current != null
				&& ScreenRegistry.current.superIsOnline()
				&& Jimm.getDisplay().isCurrentContact(contact)) {
			ScreenRegistry.current
					.setBottomText(Resources.icons.get(14));
		}
		if (message instanceof TextMessage) {
			final TextMessage textMessage = (TextMessage)message;
			ChatItem image = showMessageIcons ? Resources.icons.get(14) : null;
			if (!wasOnline) {
				contact.setUnread(1);
			}
			addEntry(contact.name, textMessage.text, "", textMessage.time, true,
					offline, image,
					0L);
			if (Settings.getBool(137) || contact.hasOption(128)) {
			IncomingMessage.save(contact, textMessage.text,
						(byte) 0, contact.name, textMessage.time);
			}
			// Offline-delivered text is shown and saved but not added to history.
			if (!offline) {
			contact.addHistory(uin, contact.getState(1),
						textMessage.text);
			}
		} else if (message instanceof UrlMessage) {
			UrlMessage urlMessage = (UrlMessage) message;
			ChatItem image = showMessageIcons ? Resources.icons.get(14) : null;
			if (!wasOnline) {
			contact.setUnread(2);
			}
			addEntry(
					contact.name,
					urlMessage.text,
					urlMessage.url,
					urlMessage.time,
					true,
					offline,
					image,
					0L);
		} else if (message instanceof NotifyMessage) {
			NotifyMessage event = (NotifyMessage) message;
			if (!wasOnline) {
			contact.setUnread(3);
			}
			ChatItem image = showMessageIcons ? Resources.icons.get(17) : null;
			// Type 3 overrides the unread kind with 4 and switches to icon 16. An accepted type-2
			// event clears contact flags 2 and 4.
			if (event.type == 3) {
				contact.setUnread(4);
				image = showMessageIcons ? Resources.icons
						.get(16) : null;
			} else if (event.type == 2) {
				if (event.accepted) {
					contact.setFlag(2, false);
					contact.setFlag(4,
							false);
				} else {
					if (event.reason != null) {
						image = showMessageIcons ? Resources.icons
								.get(16) : null;
					} else {
						image = showMessageIcons ? Resources.icons
								.get(16) : null;
					}
				}
			}
			String header = Strings.get(6);
			String text = "";
			// Unknown event types produce an empty body.
			switch (event.type) {
			default:
				text = new String();
				break;
			case 1:
				text = Strings.get(48) + event.sender;
				break;
			case 2:
				if (event.accepted) {
					text = Strings.get(49)
						+ event.sender + '.';
				} else if (event.reason != null) {
					text = Strings.get(47)
						+ event.sender + ". "
						+ Strings.get(8)
						+ ": " + event.reason;
				} else {
					text = Strings.get(47)
						+ event.sender + ". "
						+ Strings.get(52);
				}
				break;
			case 3:
				text = event.sender
					+ Strings.get(51)
					+ event.reason;
				break;
			case 6:
				text = Strings.get(46)
			+ ' ' + event.reason
			+ Strings.get(50);
				break;
			}
			// Notices are added as outgoing, so they use outgoing colours and always scroll to the
			// end.
			addEntry(header, text,
					"", event.time, false,
					offline, image,
					0L);
		}

		// Every packet ends with a roster refresh for this contact.
		contact.session.getRoster().refresh(uin);
	}
	
	public final void addTimedMessage(String text, long time, long id) {
		ChatItem image = (Settings.getBool(164)) ? Resources.icons
				.get(14)
				: null;
		// The id passed here reaches insertItem together with the image.
		addEntry(contact.session.getLocalUin(), text, "", time, false, false, image, id);
	}
	
	private void updateCommands() {
		// Session state 0 clears the bottom icon; any other state shows icon 14.
		if (contact.session.state == 0) {
			setBottomText(null);
		} else {
			setBottomText(Resources.icons.get(14));
		}
	}

	public final void onEnter() {
		// Any pending status pick is cancelled. Registering as the current screen lets onPacket of
		// other chats set this screen's bottom icon.
		pickState = 0;
		contact.session.getRoster().refresh(Integer.toString(contact.id));
		setCommandHandler(this);
		AppUtil.showScreen(this);
		ScreenRegistry.current = this;
		super.back();
		updateCommands();
	}

	public final void setStatus(String text) {
		setTitle(text);
	}

	private boolean superIsOnline() {
		return super.isOnline();
	}

}
