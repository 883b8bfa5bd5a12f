/*
 * Exercises the menu canvas of CCalendarK700 through EmulatedPhone: the timed logo, splash and
 * menu states, moving through and opening menu items, the exit confirmation, the language taken
 * from the device locale or from settings, weekday flags in the options store, and scrolling help
 * and about text. States are read with getState and compared with the canvas's own state
 * constants, while texts and their colours come from the painted screen. The device locale is set
 * through the microedition.locale system property and cleared after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start, menu, exit, language, weekday flags, help and about. */
public class MenuTest {

	/**
	 * Colour of the selected menu item; any other item is drawn in another colour.
	 */
	private static final int WHITE = 0xFFFFFF;

	/**
	 * Colour of a flagged weekday; Sunday starts flagged.
	 */
	private static final int RED = 0xFF1155;

	/**
	 * Colour of an unflagged weekday; Monday to Saturday start this way.
	 */
	private static final int ORANGE = 0xFF8800;

	@After
	public void deviceLanguage() {
		// Later tests must start with no locale, which gives English.
		System.clearProperty("microedition.locale");
	}

	@Test
	public void startShowsLogoThenSplashThenMenuEachAfterTwoSecondsOrAKey() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start();
		CCalendarK700.AppCanvas canvas = phone.menuCanvas();
		long logo = waitForState(canvas, canvas.stateLogo);
		long splash = waitForState(canvas, canvas.stateSplash);
		long menu = waitForState(canvas, canvas.stateMenu);
		// Each screen is expected to stay about two seconds; the 1900 to 3000 ms window allows for
		// sleep and polling delays.
		assertTrue("logo for " + (splash - logo), splash - logo >= 1900 && splash - logo < 3000);
		assertTrue("splash for " + (menu - splash), menu - splash >= 1900 && menu - splash < 3000);

		phone = EmulatedPhone.restart();
		canvas = phone.menuCanvas();
		waitForState(canvas, canvas.stateLogo);
		// Any key skips the current screen at once, without waiting for the timer.
		phone.press('1');
		assertEquals(canvas.stateSplash, canvas.getState());
		phone.press(Canvas.FIRE);
		assertEquals(canvas.stateMenu, canvas.getState());
	}

	private static long waitForState(CCalendarK700.AppCanvas canvas, byte state) throws InterruptedException {
		// Polls every 5 ms for up to about five seconds; the time returned is when the state was
		// first seen, so differences measure each screen's duration to within a few ms.
		for (int i = 0; i < 1000 && canvas.getState() != state; i++) {
			Thread.sleep(5);
		}
		assertEquals(state, canvas.getState());
		return System.currentTimeMillis();
	}

	@Test
	public void menuMovesWithWrapAroundAndOpensEachItem() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start().toMenu();
		CCalendarK700.AppCanvas menu = phone.menuCanvas();
		assertEquals(WHITE, phone.screen().get("Calendar").intValue());
		// Up from the first item wraps to Exit, and key 2 moves up once more to About.
		phone.press(Canvas.UP, '2');
		assertEquals(WHITE, phone.screen().get("About").intValue());
		assertFalse(WHITE == phone.screen().get("Calendar").intValue());
		phone.press('8', Canvas.DOWN);
		assertEquals(WHITE, phone.screen().get("Calendar").intValue());

		Thread.sleep(200);
		// Counted with the menu shown, after a pause that lets any earlier thread settle.
		int threads = menuThreads();
		for (int i = 0; i < 3; i++) {
			phone.press('5');
			phone.calendar();
			phone.press(EmulatedPhone.RIGHT_SOFT);
			assertEquals(menu, phone.menuCanvas());
			assertEquals(menu.stateMenu, menu.getState());
			// The host shows the menu again, as after a call, before its thread wakes from sleep.
			menu.showNotify();
		}
		Thread.sleep(200);
		// After three returns to the menu, each followed by showNotify, the count must be exactly
		// one above the count before.
		assertEquals("each return to the menu leaves one thread", threads + 1, menuThreads());

		byte[] states = { menu.stateSettings, menu.stateHelp, menu.stateAbout, menu.stateExitConfirm };
		// Each item is opened with a different select key, so the left soft key, 5 and fire are
		// all covered.
		int[] selects = { EmulatedPhone.LEFT_SOFT, '5', Canvas.FIRE, EmulatedPhone.LEFT_SOFT };
		for (int i = 0; i < states.length; i++) {
			phone.press(Canvas.DOWN, selects[i]);
			assertEquals(states[i], menu.getState());
			phone.press(EmulatedPhone.RIGHT_SOFT);
			assertEquals(menu.stateMenu, menu.getState());
		}
		// From Exit, down wraps to the first item.
		phone.press(Canvas.DOWN);
		assertEquals(WHITE, phone.screen().get("Calendar").intValue());
	}

	/** The menu canvas's polling threads that are still alive. */
	private static int menuThreads() {
		int count = 0;
		// Counts every live thread with CCalendarK700$AppCanvas.run on its stack.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals("CCalendarK700$AppCanvas") && frame.getMethodName().equals("run")) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void exitAsksThenNoGoesBackAndYesEndsTheMidlet() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start().toMenu();
		CCalendarK700.AppCanvas menu = phone.menuCanvas();
		// The right soft key on the menu goes straight to the exit question, without moving the
		// selection.
		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertEquals(menu.stateExitConfirm, menu.getState());
		Map<String, Integer> screen = phone.screen();
		assertTrue(screen.toString(), screen.containsKey("Exit now?") && screen.containsKey("Yes") && screen.containsKey("No"));
		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertEquals(menu.stateMenu, menu.getState());
		assertEquals(phone.midlet, MIDletBridge.getCurrentMIDlet());

		phone.press(Canvas.UP, EmulatedPhone.LEFT_SOFT);
		assertEquals(menu.stateExitConfirm, menu.getState());
		phone.press(EmulatedPhone.LEFT_SOFT);
		// Yes ends the MIDlet, so the emulator's current MIDlet is no longer this one.
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void deviceLocalePicksTheLanguageAndTheSettingsRowSwitchesEveryText() throws Exception {
		System.setProperty("microedition.locale", "fr-FR");
		EmulatedPhone phone = EmulatedPhone.start();
		assertTrue(phone.toMenu().screen().containsKey("Calendrier"));
		phone.open(1);
		Map<String, Integer> screen = phone.screen();
		assertTrue(screen.toString(), screen.containsKey("Réglages") && screen.containsKey("Langue:") && screen.containsKey("Auto"));

		// Each left soft key on the language row steps one name on; after Русский it wraps to
		// Auto, which shows French again because of the device locale.
		String[] names = { "English", "Dansk", "Français", "Deutsch", "Español", "Italiano", "Русский", "Auto" };
		String[] titles = { "Settings", "Indstillinger", "Réglages", "Einstellungen", "Ajustes", "Impostazioni", "Настройки", "Réglages" };
		for (int i = 0; i < names.length; i++) {
			phone.press(EmulatedPhone.LEFT_SOFT);
			screen = phone.screen();
			assertTrue(screen.toString(), screen.containsKey(names[i]) && screen.containsKey(titles[i]));
		}
		// Four more steps go from Auto through English, Dansk and Français to Deutsch.
		phone.press(EmulatedPhone.LEFT_SOFT, EmulatedPhone.LEFT_SOFT, EmulatedPhone.LEFT_SOFT, EmulatedPhone.LEFT_SOFT);
		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertTrue(phone.screen().containsKey("Kalender"));
		phone.press(Canvas.UP, EmulatedPhone.LEFT_SOFT).calendar();
		screen = phone.screen();
		assertTrue(screen.toString(), screen.containsKey("Mi") && screen.containsKey("Do") && screen.containsKey("Menü"));
		phone.press(EmulatedPhone.LEFT_SOFT);
		screen = phone.screen();
		assertTrue(screen.toString(), screen.containsKey("Ereignis") && screen.containsKey("Termin") && screen.containsKey("Notiz"));
		// The language saved on leaving settings outlives a restart, even with the French device
		// locale still set.
		assertTrue(EmulatedPhone.restart().toMenu().screen().containsKey("Kalender"));
	}

	@Test
	public void anUnknownOrMissingLocaleGivesEnglish() throws Exception {
		// A code without a region still finds Russian, while pt-BR matches none of the seven
		// languages and gives English.
		System.setProperty("microedition.locale", "ru");
		assertTrue(EmulatedPhone.start().toMenu().screen().containsKey("Календарь"));
		System.setProperty("microedition.locale", "pt-BR");
		assertTrue(EmulatedPhone.start().toMenu().screen().containsKey("Calendar"));
		System.clearProperty("microedition.locale");
		assertTrue(EmulatedPhone.start().toMenu().screen().containsKey("Calendar"));
	}

	@Test
	public void weekdayFlagsToggleInSettingsAndBackSavesThemForTheNextStart() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start().open(1);
		Map<String, Integer> screen = phone.screen();
		assertEquals(RED, screen.get("Su").intValue());
		assertEquals(ORANGE, screen.get("Mo").intValue());

		// Down to the weekday row, right to Monday, flip it; 6 moves to Tuesday and 5 flips it; 4
		// returns to Monday and fire flips it back.
		phone.press(Canvas.DOWN, Canvas.RIGHT, EmulatedPhone.LEFT_SOFT, '6', '5', '4', Canvas.FIRE);
		screen = phone.screen();
		assertEquals(ORANGE, screen.get("Mo").intValue());
		assertEquals(RED, screen.get("Tu").intValue());
		phone.press(Canvas.LEFT, '5');
		assertEquals(ORANGE, phone.screen().get("Su").intValue());
		phone.press(EmulatedPhone.RIGHT_SOFT);

		RecordStore rs = RecordStore.openRecordStore("cc_options", false);
		// Byte 0, then one flag byte per weekday from Sunday, so Tuesday, the only flagged day, is
		// byte 3.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 }, rs.getRecord(1));
		rs.closeRecordStore();
		screen = EmulatedPhone.restart().open(0).screen();
		assertEquals(ORANGE, screen.get("Su").intValue());
		assertEquals(RED, screen.get("Tu").intValue());
	}

	@Test
	public void helpAndAboutScrollWithUpAndDownAndBackReturnsToTheMenu() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start().open(2);
		CCalendarK700.AppCanvas menu = phone.menuCanvas();
		List<String> top = lines(phone);
		assertTrue(top.toString(), top.get(0).startsWith("Menu:"));
		phone.press(Canvas.DOWN);
		// Down scrolls by one line: the old second line becomes the first.
		assertEquals(top.subList(1, 7), lines(phone).subList(0, 6));
		phone.press('2');
		assertEquals(top, lines(phone));
		// Forty presses reach the end, where scrolling stops with seven lines still shown.
		for (int i = 0; i < 40; i++) {
			phone.press('8');
		}
		List<String> bottom = lines(phone);
		assertEquals(7, bottom.size());
		assertTrue(bottom.toString(), bottom.get(6).endsWith("goes back."));
		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertEquals(menu.stateMenu, menu.getState());

		phone.press(Canvas.DOWN, EmulatedPhone.LEFT_SOFT);
		assertEquals(menu.stateAbout, menu.getState());
		List<String> about = lines(phone);
		assertEquals(Arrays.asList("Month calendar", "Version 1.0.0"), about.subList(0, 2));
		// Two lines down and two up bring the about text back to its starting view.
		phone.press('8', '8', '2', '2');
		assertEquals(about, lines(phone));
		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertEquals(menu.stateMenu, menu.getState());
	}

	/** The wrapped lines shown between the title and the soft key label. */
	private static List<String> lines(EmulatedPhone phone) throws InterruptedException {
		List<String> texts = new ArrayList<String>(phone.screen().keySet());
		// Drops the title, drawn first, and the soft key label, drawn last.
		return texts.subList(1, texts.size() - 1);
	}
}
