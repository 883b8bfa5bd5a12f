/*
 * A MIDlet that shows a main menu, a settings screen, help and about pages and an exit prompt on
 * one full-screen canvas, and switches the display to a separate calendar canvas when the first
 * menu item is chosen. An 8-byte options array is read from the record store "cc_options" at
 * construction and written back when the settings screen is left with the back key. Byte 0 picks
 * the language, with 0 meaning the device locale, and bytes 1 to 7 are per-day flags. The menu
 * canvas runs a 50 ms loop thread while shown that moves it from an unknown state to logo, then
 * splash, then menu. The constructor must detect the language and load options before building the
 * canvases, and it must build the calendar canvas before the menu canvas.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The constructor stores itself in the static instance so that exitApp and the nested canvas can
 * reach the running MIDlet.
 */
public class CCalendarK700 extends MIDlet {

	private AppCanvas menuCanvas;

	private CalendarCanvas calendarCanvas;

	/**
	 * True until showMenu first runs, so the first call leaves the canvas in its unknown state for
	 * the loop thread to start the logo sequence.
	 */
	private boolean firstRun;

	// options[0]: chosen language (0 = device locale), options[1..7]: per-day flags
	private byte[] options = new byte[8];

	/**
	 * Each entry is two letters plus a space, three characters each, so a match offset divided by
	 * 3 is the language index; "ru" is found at 18, giving 6.
	 */
	private final static String localeCodes = "en da fr de es it ru ";

	/**
	 * Language index taken from the device locale; it is used only while options[0] is 0.
	 */
	private int languageIndex;

	/**
	 * Raw key codes of the soft keys, compared directly with the key code in keyPressed: backKey
	 * leaves a screen and selectKey confirms.
	 */
	public static final byte backKey = -7;

	public static final byte selectKey = -6;

	private static CCalendarK700 instance;

	/**
	 * AppCanvas's constructor localizes its texts and calls calendarCanvas.refreshForms, so the
	 * language, the options and calendarCanvas must all be ready before menuCanvas is built.
	 */
	public CCalendarK700() {
		firstRun = true;
		CCalendarK700.instance = this;

		this.detectLanguage();

		this.loadOptions();

		calendarCanvas = new CalendarCanvas(this);

		menuCanvas = new AppCanvas(this);
	}

	public void detectLanguage() {

		String code = null;

		try {
			// A missing locale property makes substring throw a NullPointerException, which leaves
			// code null.
			code = System.getProperty("microedition.locale").substring(0, 2).toLowerCase();
		} catch (NullPointerException e) {

		}

		if (code == null) {
			languageIndex = 0;
		} else {
			// The trailing space makes any match start on an entry boundary; a code not in the
			// list falls back to index 0, the first entry.
			languageIndex = localeCodes.indexOf(code + " ");

			if (languageIndex < 0) {
				languageIndex = 0; 
			} else {
				languageIndex = languageIndex / 3;
			}
		}
	}

	/**
	 * options[0] holds the language index plus one so that 0 can mean "follow the device";
	 * options[0] = 3 returns 2, the index of "fr".
	 */
	public int getLanguage() {
		if (options[0] == 0) {
			return languageIndex;
		}
		return options[0] - 1;
	}

	/**
	 * Uses the same mapping as getLanguage, so texts needs one element for every language index
	 * that mapping can return.
	 */
	public String localize(final String[] texts) {
		if (options[0] == 0) {
			return texts[this.languageIndex];
		} else {
			return texts[options[0] - 1];
		}
	}

	public String[] localize(final String[][] texts) {
		if (options[0] == 0) {
			return texts[this.languageIndex];
		} else {
			return texts[options[0] - 1];
		}
	}

	/**
	 * Opens without creating the store; a missing store, a missing record or any other failure
	 * installs the defaults: device language and only day 0 enabled. A stored record replaces the
	 * array as a whole.
	 */
	private void loadOptions() {
		try {

			final RecordStore rs = RecordStore.openRecordStore("cc_options", false);

			options = rs.getRecord(1);

			rs.closeRecordStore();
		} catch (final Exception e) {
			this.options = new byte[] { 0, 1, 0, 0, 0, 0, 0, 0 };
		}
	}

	/**
	 * Record 1 is overwritten when it exists and added otherwise. Any failure closes the store and
	 * resets the options in memory to the defaults.
	 */
	private void saveOptions() {
		RecordStore rs = null;
		try {

			rs = RecordStore.openRecordStore("cc_options", true);

			if (rs.getNumRecords() > 0) {

				// Record IDs in a record store start at 1, so the record added on the first save
				// is record 1.
				rs.setRecord(1, options, 0, options.length);
			} else {
				rs.addRecord(options, 0, options.length);
			}

			rs.closeRecordStore();
		} catch (final Exception e) {
			try {
				// If opening failed, rs is still null and the exception from this call is
				// swallowed as well.
				rs.closeRecordStore();
			} catch (final Exception closeFailed) {
			}
			this.options = new byte[] { 0, 1, 0, 0, 0, 0, 0, 0 };
		}
	}

	public void startApp() {
		showMenu();
	}

	public void showCalendar() {
		// The calendar is moved to today before it is shown, each time it is opened from the menu.
		calendarCanvas.setToday();

		Display.getDisplay(this).setCurrent(calendarCanvas);
	}

	public void showMenu() {
		// setState(stateMenu) also stops the loop thread; the setCurrent below then calls
		// showNotify, which starts a new one.
		if (!firstRun) {

			menuCanvas.setState(menuCanvas.stateMenu);
		}

		firstRun = false;

		Display display = Display.getDisplay(this);

		display.setCurrent(menuCanvas);

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * After this, instance is null, so any further use of instance, including a second exitApp
	 * call, would throw.
	 */
	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	/**
	 * Splits text at spaces, dashes and newlines into chunks that keep their trailing space or
	 * dash. Each chunk joins the current line while the rendered width stays below wrapWidth;
	 * otherwise the current line is stored and the chunk starts a new one. Example with room for
	 * one word: "ab cd" yields "ab " (stored untrimmed on overflow) and then "cd" (trimmed at the
	 * end of the text).
	 */
	public String[] wrapText(String text, Font font, int wrapWidth) {
		int currentPosition = 0;
		String currentLine = "";
		String currentWord = "";
		int endIndex = 0;
		boolean lineBreak = false;
		Vector lines = new Vector();
		int newlineIndex = text.indexOf("\n", currentPosition);
		int nextDash = text.indexOf('-', currentPosition);

		while (currentPosition < text.length()) {

			int nextSpace = text.indexOf(' ', currentPosition);

			// a dash also counts as a break point
			if (nextDash > -1 && (nextSpace == -1 || nextDash < nextSpace)) {
				nextSpace = nextDash;
				nextDash = text.indexOf('-', nextSpace + 1);
			}

			// endIndex goes one past the break so the space or dash stays with its word; a break
			// at index 0 of the text is not taken here.
			if (nextSpace > 0 && (newlineIndex == -1 || nextSpace < newlineIndex)) {
				endIndex = nextSpace + 1;
			} else if (newlineIndex > -1 && (nextSpace == -1 || newlineIndex < nextSpace)) {
				// The newline itself is left out of the chunk and skipped by the +1 when the line
				// is flushed.
				endIndex = newlineIndex;
				lineBreak = true;
			} else {
				endIndex = text.length();
				lineBreak = true;
			}

			currentWord = text.substring(currentPosition, endIndex);

			// The test is strictly less than, so a line exactly wrapWidth wide still wraps. A
			// single chunk wider than wrapWidth is never split, and if the line is empty at that
			// point an empty string is stored first.
			if (font.stringWidth(currentLine + currentWord) < wrapWidth) {

				currentLine += currentWord;
			} else {
				lines.addElement(currentLine);
				currentLine = currentWord;
			}

			currentPosition = endIndex;

			// A newline or the end of the text flushes the current line trimmed; at the end the +1
			// moves past text.length() and ends the loop.
			if (lineBreak || currentPosition == text.length()) {
				lineBreak = false;
				currentPosition += 1;
				newlineIndex = text.indexOf("\n", currentPosition);
				nextDash = text.indexOf('-', currentPosition);
				lines.addElement(currentLine.trim());
				currentLine = "";
			}
		}

		String[] wrappedText = new String[lines.size()];

		lines.copyInto(wrappedText);

		return wrappedText;
	}

	/**
	 * Soft-key label drawn at the fixed y of 205, 5 pixels from the left edge; drawRightLabel
	 * mirrors it from the right edge of the menu canvas.
	 */
	public void drawLeftLabel(Graphics g, String t) {

		g.setColor(0xFFFFFF);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		this.drawOutlinedString(g, t, 5, 205, Graphics.TOP | Graphics.LEFT, 0x0000AA);

	}

	public void drawRightLabel(Graphics g, String t) {

		g.setColor(0xFFFFFF);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		this.drawOutlinedString(g, t, menuCanvas.getWidth() - 5, 205, Graphics.TOP | Graphics.RIGHT, 0x0000AA);
	}

	/**
	 * Draws the text four times, offset one pixel diagonally, in borderColor, then restores the
	 * caller's color and draws it once in the centre, giving a one-pixel outline.
	 */
	public void drawOutlinedString(Graphics g, String text, int x, int y, int align, int borderColor) {
		int color = g.getColor();

		g.setColor(borderColor);

		g.drawString(text, x - 1, y - 1, align);
		g.drawString(text, x + 1, y - 1, align);
		g.drawString(text, x - 1, y + 1, align);
		g.drawString(text, x + 1, y + 1, align);

		g.setColor(color);

		g.drawString(text, x, y, align);
	}

	/**
	 * Day 0 to 6 maps to options[1] to options[7]; any positive byte counts as enabled.
	 */
	public boolean isDayEnabled(int day) {

		return (options[day + 1] > 0);
	}

	/**
	 * Menu state machine. repaint after each state change or key press redraws from state,
	 * selectedIndex, settingsFocus, dayFocus and scrollOffset.
	 */
	public static class AppCanvas extends Canvas implements Runnable {

		private long lastActivity;

		private Thread t;

		private boolean stop;

		public final byte stateUnknown = -1;

		public final byte stateLogo = 0;

		/**
		 * Logo, splash and menu must stay consecutive, because keyPressed and run advance between
		 * them by adding one to the state.
		 */
		public final byte stateSplash = (byte) (stateLogo + 1);

		public final byte stateMenu = (byte) (stateSplash + 1);

		public final byte stateSettings = (byte) (stateMenu + 1);

		public final byte stateHelp = (byte) (stateSettings + 1);

		public final byte stateAbout = (byte) (stateHelp + 1);

		public final byte stateExitConfirm = (byte) (stateAbout + 1);

		private final byte stateSpare = (byte) (stateExitConfirm + 1);

		private byte state;

		public byte lastState;

		private byte mode;

		private long frameCount;

		private String[] menuItems;

		private int selectedIndex;

		private String[] helpText;

		private String[] aboutText;

		private int scrollOffset = 0;

		private Image splashImage;

		private int settingsFocus;

		/**
		 * Selected day column, 0 to 6, used only while settingsFocus is 1.
		 */
		private int dayFocus;

		private final CCalendarK700 owner;

		/**
		 * The state stays unknown, and key presses are ignored, until the loop thread switches it
		 * to the logo.
		 */
		public AppCanvas(CCalendarK700 owner) {
			this.owner = owner;

			this.state = stateUnknown;

			menuItems = new String[5];

			this.setFullScreenMode(true);

			loadMenuTexts();
		}

		/**
		 * Called again after a language change so all menu, help and about texts follow the new
		 * language. Help and about are wrapped once here, at 150 pixels.
		 */
		private void loadMenuTexts() {
			menuItems[0] = owner.localize(StringKeys.itemCalendar);

			menuItems[1] = owner.localize(StringKeys.itemSettings);

			menuItems[2] = owner.localize(StringKeys.itemHelp);

			menuItems[3] = owner.localize(StringKeys.itemAbout);

			menuItems[4] = owner.localize(StringKeys.exitLabel);

			aboutText = owner.wrapText(owner.localize(StringKeys.aboutText), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 150);

			helpText = owner.wrapText(owner.localize(StringKeys.helpText), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 150);

			owner.calendarCanvas.refreshForms();
		}

		public byte getState() {
			return this.state;
		}

		/**
		 * A failed image load is swallowed and the state still changes. splashImage is never
		 * cleared, so paint keeps drawing the last loaded image behind every later screen.
		 */
		public void setState(byte state) {
			try {
				switch (state) {
					case stateLogo: {
						this.splashImage = Image.createImage("/logo.png");
						break;
					}
					case stateSplash: {
						this.splashImage = Image.createImage("/splash.png");
						break;
					}
					case stateMenu: {
						stopThread();
						break;
					}
					case stateSettings: {
						settingsFocus = 0;
						dayFocus = 0;
						break;
					}
				}
			} catch (Exception ex) {
			}

			this.state = state;
			if (state == stateHelp || state == stateAbout) {
				this.scrollOffset = 0;
			}

			repaint();
		}

		/**
		 * getGameAction throws for a key code with no game action; action then stays 0, so only
		 * raw key codes can match.
		 */
		protected void keyPressed(int key) {
			this.lastActivity = System.currentTimeMillis();
			int action = 0;
			try {
				action = this.getGameAction(key);
			} catch (Exception ex) {
				action = 0;
			}

			if (this.getState() == this.stateUnknown) {
				return;
			}

			// Any key skips the logo or splash screen at once, the same step the loop thread takes
			// after two seconds.
			if (this.getState() == this.stateLogo || this.getState() == this.stateSplash) {
				this.lastActivity = System.currentTimeMillis();
				this.setState((byte) (this.getState() + 1));
				return;
			}

			if (this.getState() == this.stateMenu) {
				if (key == backKey) {
					this.setState(this.stateExitConfirm);
					return;
				}

				// The select soft key, FIRE and the '5' key all confirm; '2' and '8' mirror UP and
				// DOWN throughout.
				if (key == selectKey || action == Canvas.FIRE || key == '5') {
					switch (selectedIndex) {
						case 0: {

							CCalendarK700.instance.showCalendar();
							break;
						}
						case 1: {
							this.setState(this.stateSettings);
							break;
						}
						case 2: {
							this.scrollOffset = 0;
							this.setState(this.stateHelp);
							break;
						}
						case 3: {
							this.setState(this.stateAbout);
							break;
						}
						case 4: {
							this.setState(this.stateExitConfirm);
							return;
						}
					}
				} else if (action == Canvas.UP || key == '2') {
					// Selection wraps around: UP from item 0 goes to the last item, and DOWN from
					// the last item goes back to 0.
					if (selectedIndex > 0) {
						--selectedIndex;
					} else {
						selectedIndex = menuItems.length - 1;
					}
					repaint();
				} else if (action == Canvas.DOWN || key == '8') {
					if (selectedIndex < menuItems.length - 1) {
						++selectedIndex;
					} else {
						selectedIndex = 0;
					}

					repaint();
				}
			} else if (this.getState() == this.stateExitConfirm) {

				if (key == backKey) {
					this.setState(this.stateMenu);
				}

				if (key == selectKey || action == Canvas.FIRE || key == '5') {

					CCalendarK700.exitApp();
				}
			} else {
				// Settings, help and about share this branch; each block checks its own state, and
				// the back key is handled once at the end for all three.
				if (this.state == this.stateSettings) {

					// focus 0: language row, focus 1: day flags row
					if (action == Canvas.UP || key == '2') {
						--settingsFocus;

						if (settingsFocus < 0) {
							settingsFocus = 1;
						}

						// Entering the day row, from either direction, always puts the focus on
						// column 0.
						if (settingsFocus == 1) {
							dayFocus = 0;
						}
					} else if (action == Canvas.DOWN || key == '8') {
						++settingsFocus;

						if (settingsFocus > 1) {
							settingsFocus = 0;
						}

						if (settingsFocus == 1) {
							dayFocus = 0;
						}
					}

					if (settingsFocus == 1) {
						if (action == Canvas.LEFT || key == '4') {
							dayFocus = (dayFocus > 0) ? dayFocus - 1 : 6;
						}

						if (action == Canvas.RIGHT || key == '6') {
							dayFocus = (dayFocus < 6) ? dayFocus + 1 : 0;
						}
					}

					if (key == selectKey || action == Canvas.FIRE || key == '5') {

						if (settingsFocus == 0) {
							// The language byte cycles from 0 to languageNames.length - 1 and back
							// to 0. Entry 0 of languageNames therefore names the device-locale
							// choice, and entry n names the language at localize index n - 1.
							owner.options[0]++;
							if (owner.options[0] >= StringKeys.languageNames.length) {
								owner.options[0] = 0;
							}
							loadMenuTexts();
						}

						if (settingsFocus == 1) {
							// Turns 0 into 1 and 1 into 0; the change is kept in memory until the
							// back key saves it.
							owner.options[1 + dayFocus] = (byte) (1 - owner.options[1 + dayFocus]);
						}
					}

					repaint();
				}

				if (this.state == stateHelp) {
					if (action == Canvas.UP || key == '2') {
						scrollOffset = (scrollOffset > 0) ? scrollOffset - 1 : 0;
					} else if (action == Canvas.DOWN || key == '8') {
						// Seven lines are visible, so the offset is capped at length - 7; 10 lines
						// allow offsets 0 to 3, and fewer than 7 lines clamp to 0.
						scrollOffset = (scrollOffset < helpText.length - 7) ? scrollOffset + 1 : helpText.length - 7;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						}
					}

					repaint();
				}

				if (this.state == stateAbout) {
					if (action == Canvas.UP || key == '2') {
						scrollOffset = (scrollOffset > 0) ? scrollOffset - 1 : 0;
					} else if (action == Canvas.DOWN || key == '8') {
						scrollOffset = (scrollOffset < aboutText.length - 7) ? scrollOffset + 1 : aboutText.length - 7;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						}
					}

					repaint();
				}

				// Only leaving settings saves the options; if saving fails, saveOptions also
				// resets them in memory to the defaults.
				if (key == backKey) {
					if (this.state == stateSettings) {

						owner.saveOptions();
					}
					this.setState(this.stateMenu);
				}
			}
		}

		/**
		 * Replacing t makes any older loop exit on its next pass, because run also checks that it
		 * is still the current thread.
		 */
		public void startThread() {
			if (this.t != null) {
				this.stopThread();
			}

			this.stop = false;

			this.t = new Thread(this);

			this.t.start();
		}

		/**
		 * The running loop sees stop on its next pass, within about 50 ms; the thread is not
		 * interrupted.
		 */
		public void stopThread() {
			this.stop = true;

			this.t = null;

			System.gc();
		}

		/**
		 * Each time the canvas is shown, a fresh loop thread starts and the idle timer restarts,
		 * so the logo and splash each get their full two seconds.
		 */
		protected void showNotify() {
			this.lastActivity = System.currentTimeMillis();
			this.startThread();
		}

		protected void hideNotify() {
		}

		/**
		 * Each call clears to dark blue, draws the last loaded image centred, then the screen for
		 * the current state. Exceptions are printed and the frame is left as drawn so far.
		 */
		protected void paint(Graphics g) {
			try {
				this.resetClip(g);

				g.setColor(0x000066);

				g.fillRect(0, 0, this.getWidth(), this.getHeight());

				if (splashImage != null) {
					g.drawImage(splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
				}

				if (this.getState() == this.stateMenu) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					int centerX = this.getWidth() / 2;

					int startY = 30;

					int lineHeight = 30;
					for (int i = 0; i < menuItems.length; i++) {
						String[] breakString = new String[1];
						breakString[0] = menuItems[i];

						// An item wider than the screen minus 30 is wrapped, but only its first
						// two lines are drawn: one ending at the row position plus 10 and one
						// starting at plus 12.
						if (g.getFont().stringWidth(menuItems[i]) > this.getWidth() - 30) {
							breakString = CCalendarK700.instance.wrapText(menuItems[i], g.getFont(), this.getWidth() - 30);
						}

						// The selected item is white with a blue outline; the others reverse these
						// colors.
						if (i == selectedIndex) {

							g.setColor(0xFFFFFF);

							if (breakString.length == 1) {
								owner.drawOutlinedString(g, menuItems[i], centerX, startY + i * lineHeight + 5, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
							} else {
								owner.drawOutlinedString(g, breakString[0], centerX, startY + i * lineHeight + 10, Graphics.BOTTOM | Graphics.HCENTER, 0x0000AA);
								owner.drawOutlinedString(g, breakString[1], centerX, startY + i * lineHeight + 12, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
							}
						} else {
							g.setColor(0x0000AA);

							if (breakString.length == 1) {
								owner.drawOutlinedString(g, menuItems[i], centerX, startY + i * lineHeight + 5, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
							} else {
								owner.drawOutlinedString(g, breakString[0], centerX, startY + i * lineHeight + 10, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF);
								owner.drawOutlinedString(g, breakString[1], centerX, startY + i * lineHeight + 12, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
							}
						}
					}

					owner.drawLeftLabel(g, owner.localize(StringKeys.selectLabel));

					owner.drawRightLabel(g, owner.localize(StringKeys.exitLabel));

					owner.calendarCanvas.resetClip(g);
				}

				if (this.getState() == stateSettings) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					int startY = 38;

					g.setColor(0xFFFFFF);

					owner.drawOutlinedString(g, menuItems[1], this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
					startY += 25;

					g.setColor(0x0000AA);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

					if (settingsFocus == 0) {

						g.setColor(0xFFFFFF);

						owner.drawOutlinedString(g, owner.localize(StringKeys.languageLabel) + ":", this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
					} else {

						g.setColor(0x0000AA);

						owner.drawOutlinedString(g, owner.localize(StringKeys.languageLabel) + ":", this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
					}
					startY += 20;

					g.setColor(0x0000AA);

					owner.drawOutlinedString(g, StringKeys.languageNames[owner.options[0]], this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
					startY += 30;

					if (settingsFocus == 1) {

						g.setColor(0xFFFFFF);

						owner.drawOutlinedString(g, owner.localize(StringKeys.daysLabel) + ":", this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
					} else {

						g.setColor(0x0000AA);

						owner.drawOutlinedString(g, owner.localize(StringKeys.daysLabel) + ":", this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
					}
					startY += 22;

					int smW = 20;
					int smH = 11;
					for (int i = 0; i < 7; i++) {

						g.setColor((owner.isDayEnabled(i) ? 0xFF1155 : 0xFF8800));

						// The width minus 20 is split into 14 half-columns and day i is centred on
						// the odd half-column 2i + 1; a width of 176 puts day 0 at 21 and day 6 at
						// 154.
						int x = (i * 2 + 1) * (this.getWidth() - 20) / 14 + 10;
						int x0 = x - smW / 2;
						int y = startY + 20;

						if (settingsFocus == 1 && dayFocus == i) {
							owner.calendarCanvas.fillRectColor(g, x0, startY - 4, x0 + 20, startY + 32, 0x666666FF);
						}

						owner.drawOutlinedString(g, owner.localize(StringKeys.dayNames)[i], x, startY, Graphics.TOP | Graphics.HCENTER, 0x000066);

						// show a single marker cell from the markers strip
						clipTo(g, x0, y, smW, smH);

						// With the clip at one 20 by 11 cell, drawing the strip 3 cell heights
						// higher shows its fourth cell; enabled days draw its sixth cell over it.
						g.drawImage(owner.calendarCanvas.markersImage, x0, y - smH * 3, Graphics.TOP | Graphics.LEFT);

						if (owner.isDayEnabled(i)) {
							g.drawImage(owner.calendarCanvas.markersImage, x0, y - smH * 5, Graphics.TOP | Graphics.LEFT);
						}

						resetClip(g);
					}

					owner.drawLeftLabel(g, owner.localize(StringKeys.saveLabel));

					owner.drawRightLabel(g, owner.localize(StringKeys.backLabel));
				}

				if (this.getState() == stateHelp) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					int startY = 30;

					int lineHeight = 20;

					g.setColor(0xFFFFFF);

					owner.drawOutlinedString(g, menuItems[2], this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
					startY += 22;

					g.setColor(0x0000AA);

					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

					for (int i = 0; i < 7; i++) {

						if (i + scrollOffset < helpText.length && scrollOffset >= 0) {

							owner.drawOutlinedString(g, helpText[i + scrollOffset], this.getWidth() / 2 + 2, startY + i * lineHeight, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
						}
					}

					owner.drawRightLabel(g, owner.localize(StringKeys.backLabel));
				}

				if (this.getState() == stateAbout) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					int startY = 30;

					int lineHeight = 20;

					g.setColor(0xFFFFFF);

					owner.drawOutlinedString(g, menuItems[3], this.getWidth() / 2, startY, Graphics.TOP | Graphics.HCENTER, 0x0000AA);
					startY += 22;

					g.setColor(0x0000AA);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

					for (int i = 0; i < 7; i++) {

						if (i + scrollOffset < aboutText.length && scrollOffset >= 0) {

							owner.drawOutlinedString(g, aboutText[i + scrollOffset], this.getWidth() / 2 + 2, startY + i * lineHeight, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
						}
					}

					owner.drawRightLabel(g, owner.localize(StringKeys.backLabel));
				}

				if (this.getState() == stateExitConfirm) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					g.setColor(0xFFFFFF);

					owner.drawOutlinedString(g, owner.localize(StringKeys.exitPrompt), this.getWidth() / 2, 172, Graphics.TOP | Graphics.HCENTER, 0x0000AA);

					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

					owner.drawLeftLabel(g, owner.localize(StringKeys.yesLabel));

					owner.drawRightLabel(g, owner.localize(StringKeys.noLabel));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		private void clipTo(Graphics g, int x, int y, int w, int h) {
			// setClip replaces the clip and clipRect intersects it with the same rectangle, so the
			// result is that rectangle.
			g.setClip(x, y, w, h);
			g.clipRect(x, y, w, h);

		}

		private void resetClip(Graphics g) {
			clipTo(g, 0, 0, this.getWidth(), this.getHeight());
		}

		/**
		 * Polls every 50 ms to start the logo and time the automatic steps from logo to splash to
		 * menu.
		 */
		public void run() {
			// A thread that startThread has replaced ends too, even when stop was reset at once.
			while (!this.stop && this.t == Thread.currentThread()) {
				this.frameCount++;

				if (this.getState() == this.stateUnknown) {
					this.lastActivity = System.currentTimeMillis();
					this.setState(this.stateLogo);
				}

				// logo and splash advance on their own after two seconds
				if (this.getState() == this.stateLogo || this.getState() == this.stateSplash) {
					// lastActivity is also updated by key presses, so the two seconds are counted
					// from the later of the last key press and the last state change.
					if (System.currentTimeMillis() - this.lastActivity > 2000) {
						this.lastActivity = System.currentTimeMillis();
						this.setState((byte) (this.getState() + 1));
					}
				}

				try {
					Thread.sleep(50L);
				} catch (final Exception e) {
				}
			}
		}
	}
}
