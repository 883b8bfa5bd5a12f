import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: MicroEmulator's Headless mode hosts the MIDlet; each start is a new CCalendarK700
 * started as the emulator starts it, on the stores the earlier run left.
 */
public class EmulatedPhone {

	static {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "CCalendarK700" });
	}

	public static final int LEFT_SOFT = -6;

	public static final int RIGHT_SOFT = -7;

	public final CCalendarK700 midlet;

	private EmulatedPhone(CCalendarK700 midlet) {
		this.midlet = midlet;
	}

	/** A first start: no stores yet. */
	public static EmulatedPhone start() throws Exception {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			RecordStore.deleteRecordStore(names[i]);
		}
		return restart();
	}

	/** Starts the MIDlet again on the stores as they are. */
	public static EmulatedPhone restart() throws Exception {
		EmulatedPhone phone = new EmulatedPhone(new CCalendarK700());
		phone.midlet.startApp();
		phone.waitFor(CCalendarK700.AppCanvas.class);
		return phone;
	}

	public Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits for Display.setCurrent, which the emulator applies a moment later. */
	public Displayable waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
			Thread.sleep(20);
		}
		if (!type.isInstance(current())) {
			throw new AssertionError("expected " + type.getName() + " but " + current() + " is shown");
		}
		return current();
	}

	public CCalendarK700.AppCanvas menuCanvas() throws InterruptedException {
		return (CCalendarK700.AppCanvas) waitFor(CCalendarK700.AppCanvas.class);
	}

	public CalendarCanvas calendar() throws InterruptedException {
		return (CalendarCanvas) waitFor(CalendarCanvas.class);
	}

	/** Presses keys on the canvas shown; an int below 10 is a game action (Canvas.UP...). */
	public EmulatedPhone press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			Canvas canvas = (Canvas) waitFor(Canvas.class);
			int key = (keys[i] > 0 && keys[i] < 10) ? canvas.getKeyCode(keys[i]) : keys[i];
			if (canvas instanceof CalendarCanvas) {
				((CalendarCanvas) canvas).keyPressed(key);
			} else {
				((CCalendarK700.AppCanvas) canvas).keyPressed(key);
			}
		}
		return this;
	}

	/** Leaves the logo and splash with a key each. */
	public EmulatedPhone toMenu() throws InterruptedException {
		CCalendarK700.AppCanvas canvas = menuCanvas();
		for (int i = 0; i < 100 && canvas.getState() < 0; i++) {
			Thread.sleep(20);
		}
		while (canvas.getState() < canvas.stateMenu) {
			press('0');
		}
		return this;
	}

	/** Opens the menu item at index (0 Calendar ... 4 Exit) from a fresh menu. */
	public EmulatedPhone open(int item) throws InterruptedException {
		toMenu();
		for (int i = 0; i < item; i++) {
			press(Canvas.DOWN);
		}
		press(LEFT_SOFT);
		if (item == 0) {
			calendar();
		}
		return this;
	}

	/** The texts the shown canvas paints, in first-drawn order, each with its last colour. */
	public Map<String, Integer> screen() throws InterruptedException {
		final Map<String, Integer> texts = new LinkedHashMap<String, Integer>();
		Graphics g = new Graphics() {
			private int color;
			private Font font = Font.getDefaultFont();
			public void setColor(int c) { color = c; }
			public int getColor() { return color; }
			public void setFont(Font f) { font = f; }
			public Font getFont() { return font; }
			public void drawString(String s, int x, int y, int anchor) { texts.put(s, new Integer(color)); }
			public void drawImage(Image img, int x, int y, int anchor) { img.getWidth(); }
			public void fillRect(int x, int y, int w, int h) { }
			public void drawRect(int x, int y, int w, int h) { }
			public void setClip(int x, int y, int w, int h) { }
			public void clipRect(int x, int y, int w, int h) { }
		};
		Canvas canvas = (Canvas) waitFor(Canvas.class);
		if (canvas instanceof CalendarCanvas) {
			((CalendarCanvas) canvas).paint(g);
		} else {
			((CCalendarK700.AppCanvas) canvas).paint(g);
		}
		return texts;
	}

	/** The list header that select opens, "17 December 2026"; back returns to the grid. */
	public String selectedDate() throws InterruptedException {
		press(LEFT_SOFT);
		String header = (String) screen().keySet().iterator().next();
		press(RIGHT_SOFT);
		return header;
	}

	/** In the month grid: 1 or 3 until that month (0-based) of that year is shown. */
	public EmulatedPhone goToMonth(int year, int month) throws InterruptedException {
		String header = selectedDate();
		int shown = Integer.parseInt(header.substring(header.lastIndexOf(' ') + 1)) * 12
				+ MONTHS.indexOf(header.substring(header.indexOf(' ') + 1, header.lastIndexOf(' ')));
		for (int i = shown; i < year * 12 + month; i++) {
			press('3');
		}
		for (int i = shown; i > year * 12 + month; i--) {
			press('1');
		}
		return this;
	}

	/** In the month grid: the arrows until that day is selected. */
	public EmulatedPhone goToDay(int day) throws InterruptedException {
		String header = selectedDate();
		int selected = Integer.parseInt(header.substring(0, header.indexOf(' ')));
		for (int i = selected; i < day; i++) {
			press(Canvas.RIGHT);
		}
		for (int i = selected; i > day; i--) {
			press(Canvas.LEFT);
		}
		return this;
	}

	public static final List MONTHS = Arrays.asList(new DateFormatSymbols(Locale.ENGLISH).getMonths());

	/** The last record of a store whose first three bytes hold that year and month. */
	public static byte[] record(String store, int year, int month) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		byte[] found = null;
		for (int id = 1; id <= rs.getNumRecords(); id++) {
			byte[] data = rs.getRecord(id);
			if (data[0] == year / 100 && data[1] == year % 100 && data[2] == month) {
				found = data;
			}
		}
		rs.closeRecordStore();
		return found;
	}

	/** The command of that type on a form, as its soft key offers it. */
	public static Command command(Displayable d, int type) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			if (((Command) commands.elementAt(i)).getCommandType() == type) {
				return (Command) commands.elementAt(i);
			}
		}
		throw new AssertionError("no command of type " + type);
	}
}
