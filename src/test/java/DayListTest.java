/*
 * Drives the calendar through EmulatedPhone: each test opens the month grid on 10 June of next
 * year, presses keys in the day list and its forms, and checks both the painted texts and the
 * bytes written to the cc_notes store. Rows come from EmulatedPhone.screen, whose keys keep
 * first-drawn order with the date header first. choose moves the selection to a row, select opens
 * that row's form, and ok sends the form's OK command straight to the canvas. Forms are filled
 * through the canvas's own fields, and the default time zone is reset after each test because one
 * test changes it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The day list, notes, events, appointments, and a restart. */
public class DayListTest {

	/**
	 * Every date tested lies in this year, and header splits it into YEAR / 100 and YEAR % 100 so
	 * each part fits in one byte.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private EmulatedPhone phone;

	@After
	public void deviceTimeZone() {
		// The appointment test switches to GMT+02:00; null restores the host's zone so that time()
		// and the stored hours in later tests use it again.
		TimeZone.setDefault(null);
	}

	private CalendarCanvas canvas;

	/** Opens the calendar on 10 June of next year; the list opens with select. */
	private void openJuneTenth() throws Exception {
		// start deletes every record store first, so each test begins with no notes, markers or
		// options; goToMonth and goToDay step the grid with 1/3 and the arrows.
		phone = EmulatedPhone.start().open(0).goToMonth(YEAR, Calendar.JUNE).goToDay(10);
		canvas = phone.calendar();
	}

	/** The list rows shown, after the date in the header: up to six, none scrolled away. */
	private List<String> rows(int count) throws InterruptedException {
		// screen is a LinkedHashMap keyed by text, so equal texts drawn twice appear only once,
		// and index 0 is the date header.
		List<String> texts = new ArrayList<String>(phone.screen().keySet());
		// Math.min keeps subList in range when fewer rows than count are drawn.
		return texts.subList(1, Math.min(texts.size(), 1 + count));
	}

	/** Selects the row with that text: the list scrolls once the selection passes six rows. */
	private void choose(String row) throws InterruptedException {
		// Twelve presses reach the top row of any list with no more than thirteen rows.
		for (int i = 0; i < 12; i++) {
			phone.press(Canvas.UP);
		}
		// Position among the rows once the header is removed, or -1 when the row is not drawn yet,
		// for example because it has scrolled out of view.
		int index = new ArrayList<String>(phone.screen().keySet()).indexOf(row) - 1;
		// A visible row at position 3, such as Buy bread under Event, Appointment and Note, takes
		// three presses; an unseen row gets five, the most that keep the list from scrolling.
		for (int i = 0; i < (index >= 0 && index < 6 ? index : 5); i++) {
			phone.press('8');
		}
		// Only when the row was not drawn: step down until it enters the first six rows, at most
		// twelve times.
		for (int i = 0; index < 0 && i < 12 && !rows(6).contains(row); i++) {
			phone.press(Canvas.DOWN);
		}
		assertTrue(row, rows(6).contains(row));
	}

	private Form select(String row) throws InterruptedException {
		choose(row);
		// The left soft key acts on the selected row: a header opens an empty form and an entry
		// opens its edit form; waitFor polls because Display.setCurrent takes effect later.
		phone.press(EmulatedPhone.LEFT_SOFT);
		return (Form) phone.waitFor(Form.class);
	}

	private void ok(Form form) throws Exception {
		// The OK command is found by its type through reflection, and an AssertionError is raised
		// if the form has none; the calendar() call then waits until the canvas is shown again.
		canvas.commandAction(EmulatedPhone.command(form, Command.OK), form);
		phone.calendar();
	}

	private void addNote(String text) throws Exception {
		Form form = select("Note");
		canvas.noteField.setString(text);
		ok(form);
	}

	private void addEvent(String text, int repeat, int icon) throws Exception {
		select("Event");
		canvas.eventField.setString(text);
		// The second argument true selects the index; the index is stored as a record byte, 1 for
		// the weekly Swimming event below.
		canvas.categoryGroup.setSelectedIndex(repeat, true);
		canvas.iconGroup.setSelectedIndex(icon, true);
		ok(canvas.eventForm);
	}

	private static Date time(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Only the time of day matters: the date part is the epoch day in the default zone, so at
		// GMT+02:00 time(1, 0) falls on the day before in UTC.
		c.setTime(new Date(0));
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	/** The records of cc_notes: the 10-byte header, then the text. */
	private static List<String> notesStore() throws Exception {
		List<String> records = new ArrayList<String>();
		// With false the store must already exist, so this fails when nothing has been saved yet;
		// the tests check that case through listRecordStores instead.
		RecordStore rs = RecordStore.openRecordStore("cc_notes", false);
		// Reads ids 1 to getNumRecords in order; deleting a note zeroes its header rather than
		// removing the record, so the ids stay contiguous.
		for (int id = 1; id <= rs.getNumRecords(); id++) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
			byte[] header = new byte[10];
			in.readFully(header);
			records.add(Arrays.toString(header) + " " + in.readUTF());
		}
		rs.closeRecordStore();
		return records;
	}

	private static String header(int day, int id, int kind, int b6, int b7, int b8, int b9) {
		// Byte layout as the tests check it: century, year in the century, 0-based month, day, a
		// number within that day's entries of one kind, the kind (0 event, 1 appointment, 2 note),
		// then four kind bytes: repeat, icon and weekday column for events, start hour and minute
		// and end hour and minute for appointments.
		return Arrays.toString(new byte[] { (byte) (YEAR / 100), (byte) (YEAR % 100), Calendar.JUNE, (byte) day, (byte) id, (byte) kind,
				(byte) b6, (byte) b7, (byte) b8, (byte) b9 });
	}

	@Test
	public void theDayListShowsThreeHeadersWithThatDaysEntriesAndBackReturnsToTheGrid() throws Exception {
		openJuneTenth();
		phone.press(EmulatedPhone.LEFT_SOFT);
		assertEquals("10 June " + YEAR, phone.screen().keySet().iterator().next());
		assertEquals(Arrays.asList("Event", "Appointment", "Note", "Add", "Back"), rows(5));
		addNote("Call the plumber about the kitchen sink before Friday");
		// Back to the grid, one day right to the 11th, and the list for that day, so the note
		// Eleventh belongs to the 11th only.
		phone.press(EmulatedPhone.RIGHT_SOFT, Canvas.RIGHT, EmulatedPhone.LEFT_SOFT);
		addNote("Eleventh");
		phone.press(EmulatedPhone.RIGHT_SOFT, Canvas.LEFT, EmulatedPhone.LEFT_SOFT);

		List<String> texts = new ArrayList<String>(phone.screen().keySet());
		assertEquals("Event", texts.get(1));
		assertEquals("Appointment", texts.get(2));
		assertEquals("Note", texts.get(3));
		// The long note does not fit on one row, so it is cut and ends with three dots.
		assertTrue(texts.get(4), texts.get(4).startsWith("Call the") && texts.get(4).endsWith("..."));
		assertFalse(texts.toString(), texts.contains("Eleventh"));
		assertEquals("Add", texts.get(texts.size() - 2));

		// From the Event header, three steps pass Appointment and Note and land on the note, which
		// then shows its full text below the list, split over several drawn lines.
		phone.press(Canvas.DOWN, '8', Canvas.DOWN);
		texts = new ArrayList<String>(phone.screen().keySet());
		// The joined lines hold the whole note, which shows that wrapping keeps every character.
		String detail = String.join("", texts.subList(5, texts.size() - 2));
		assertEquals("Call the plumber about the kitchen sink before Friday", detail);
		assertEquals("Edit", texts.get(texts.size() - 2));
		phone.press(Canvas.RIGHT);
		assertTrue(phone.screen().containsKey("Delete"));
		phone.press(Canvas.LEFT);
		assertTrue(phone.screen().containsKey("Edit"));
		phone.press(Canvas.UP);
		assertTrue(phone.screen().containsKey("Add"));

		phone.press(EmulatedPhone.RIGHT_SOFT);
		assertTrue(phone.screen().containsKey("Open"));
		assertEquals("10 June " + YEAR, phone.selectedDate());
	}

	@Test
	public void aNoteIsAddedEditedAndDeletedAndABlankNoteSavesNothing() throws Exception {
		openJuneTenth();
		phone.press(EmulatedPhone.LEFT_SOFT);
		Form form = select("Note");
		assertEquals("10 June " + YEAR, form.getTitle());
		assertEquals("", canvas.noteField.getString());
		canvas.noteField.setString("   ");
		ok(form);
		// A note of spaces only is trimmed to nothing and not saved, so the store is not even
		// created.
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("cc_notes"));

		addNote("  Buy milk ");
		// Leading and trailing spaces are trimmed; the first note of the day gets number 0 and
		// kind 2.
		assertEquals(Arrays.asList(header(10, 0, 2, 0, 0, 0, 0) + " Buy milk"), notesStore());
		assertEquals("Buy milk", rows(4).get(3));

		select("Buy milk");
		assertEquals("Buy milk", canvas.noteField.getString());
		canvas.noteField.setString("Buy bread");
		ok(canvas.noteForm);
		// Editing rewrites the same record: there is still one record, with the same header.
		assertEquals(Arrays.asList(header(10, 0, 2, 0, 0, 0, 0) + " Buy bread"), notesStore());
		assertEquals(Arrays.asList("Event", "Appointment", "Note", "Buy bread"), rows(4));

		choose("Buy bread");
		// Right turns Edit into Delete, and select deletes at once, with no alert or question.
		phone.press(Canvas.RIGHT, EmulatedPhone.LEFT_SOFT);
		assertSame(canvas, phone.current());
		assertEquals(Arrays.asList("Event", "Appointment", "Note", "Add"), rows(4));
		assertEquals(Arrays.asList(Arrays.toString(new byte[10]) + " Buy bread"), notesStore());
	}

	@Test
	public void eventsRepeatOnceWeeklyMonthlyOrYearlyAndEditKeepsTheListOnItsDay() throws Exception {
		openJuneTenth();
		phone.press(EmulatedPhone.LEFT_SOFT);
		addEvent("Dinner", 0, 0);
		addEvent("Swimming", 1, 2);
		addEvent("Rent", 2, 0);
		addEvent("Birthday", 3, 1);
		assertEquals(Arrays.asList("Event", "Dinner", "Swimming", "Rent", "Birthday", "Appointment"), rows(6));
		Calendar june10 = Calendar.getInstance();
		june10.set(YEAR, Calendar.JUNE, 10);
		// Calendar.SUNDAY is 1, so the result matches the Sunday-first grid column stored in the
		// record.
		int column = june10.get(Calendar.DAY_OF_WEEK) - 1;
		assertTrue(notesStore().contains(header(10, 1, 0, 1, 2, column, 0) + " Swimming"));

		phone.press(EmulatedPhone.RIGHT_SOFT, Canvas.RIGHT, EmulatedPhone.LEFT_SOFT);
		addEvent("Later", 0, 0);
		assertEquals(Arrays.asList("Event", "Later", "Appointment"), rows(3));
		// From the 10th, Down moves a week to the 17th, where only the weekly event is listed.
		phone.press(EmulatedPhone.RIGHT_SOFT, Canvas.LEFT, Canvas.DOWN, EmulatedPhone.LEFT_SOFT);
		assertEquals(Arrays.asList("Event", "Swimming", "Appointment"), rows(3));
		// Key 3 moves to the next month; on 10 July only the monthly event is listed, and next
		// year's 10 June adds the yearly one.
		phone.press(EmulatedPhone.RIGHT_SOFT, '3').goToDay(10).press(EmulatedPhone.LEFT_SOFT);
		assertEquals("10 July " + YEAR, phone.screen().keySet().iterator().next());
		assertEquals(Arrays.asList("Event", "Rent", "Appointment"), rows(3));
		phone.press(EmulatedPhone.RIGHT_SOFT);
		phone.goToMonth(YEAR + 1, Calendar.JUNE).goToDay(10).press(EmulatedPhone.LEFT_SOFT);
		assertEquals(Arrays.asList("Event", "Rent", "Birthday", "Appointment"), rows(4));

		phone.press(EmulatedPhone.RIGHT_SOFT);
		phone.goToMonth(YEAR, Calendar.JUNE).goToDay(10).press(EmulatedPhone.LEFT_SOFT);
		select("Swimming");
		// The event form's title has no year, unlike the note and appointment forms.
		assertEquals("10 June", canvas.eventForm.getTitle());
		assertEquals(1, canvas.categoryGroup.getSelectedIndex());
		assertEquals(2, canvas.iconGroup.getSelectedIndex());
		canvas.eventField.setString("Swimming pool");
		ok(canvas.eventForm);
		// After the edit the list is still on the day it was opened on, even though the event
		// repeats on other days.
		assertEquals("10 June " + YEAR, phone.screen().keySet().iterator().next());
		assertEquals(Arrays.asList("Event", "Dinner", "Swimming pool", "Rent", "Birthday", "Appointment"), rows(6));
		addNote("Towel");
		assertTrue(notesStore().contains(header(10, 0, 2, 0, 0, 0, 0) + " Towel"));

		choose("Dinner");
		// Left and right flip between Edit and Delete, so a press gives the other one of the two;
		// here Left lands on Delete.
		phone.press(Canvas.LEFT, EmulatedPhone.LEFT_SOFT);
		assertEquals(Arrays.asList("Event", "Swimming pool", "Rent", "Birthday", "Appointment"), rows(5));
	}

	@Test
	public void appointmentsListTheirTimesAndAStartAfterTheEndSavesNothing() throws Exception {
		openJuneTenth();
		phone.press(EmulatedPhone.LEFT_SOFT);
		Form form = select("Appointment");
		assertEquals("10 June " + YEAR, form.getTitle());
		canvas.appointmentField.setString("Dentist");
		canvas.startField.setDate(time(10, 15));
		canvas.endField.setDate(time(9, 30));
		canvas.commandAction(EmulatedPhone.command(form, Command.OK), form);
		Alert alert = (Alert) phone.waitFor(Alert.class);
		assertEquals("The start is after the end", alert.getTitle());
		// The refused appointment writes nothing, so cc_notes still does not exist.
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("cc_notes"));

		canvas.startField.setDate(time(9, 30));
		canvas.endField.setDate(time(10, 15));
		ok(form);
		assertEquals(Arrays.asList(header(10, 0, 1, 9, 30, 10, 15) + " Dentist"), notesStore());
		// Appointment rows read start - end, two spaces, then the text.
		assertEquals(Arrays.asList("Event", "Appointment", "09:30 - 10:15  Dentist", "Note"), rows(4));

		select("Appointment");
		canvas.appointmentField.setString("");
		ok(canvas.appointmentForm);
		// A blank appointment saved with the form's default times lists only its start time and
		// the two spaces; it sits after the 09:30 entry, so rows keep the order they were saved
		// in, not time order.
		assertEquals("09:00  ", rows(4).get(3));
		assertTrue(phone.screen().containsKey("09:00"));

		select("09:30 - 10:15  Dentist");
		assertEquals("Dentist", canvas.appointmentField.getString());
		assertEquals(time(9, 30), canvas.startField.getDate());
		canvas.endField.setDate(time(11, 0));
		ok(canvas.appointmentForm);
		assertEquals("09:30 - 11:00  Dentist", rows(3).get(2));

		choose("09:00  ");
		phone.press(Canvas.RIGHT, EmulatedPhone.LEFT_SOFT);
		assertEquals(Arrays.asList("Event", "Appointment", "09:30 - 11:00  Dentist", "Note", "Add"), rows(5));

		// At UTC+2 an early start lies on the day before in UTC, while its end does not.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		select("Appointment");
		canvas.appointmentField.setString("Bakery");
		canvas.startField.setDate(time(1, 0));
		canvas.endField.setDate(time(3, 0));
		ok(canvas.appointmentForm);
		choose("01:00 - 03:00  Bakery");
		// Left here turns the Delete left over from the deletion above back into Edit, so the edit
		// form opens.
		phone.press(Canvas.LEFT, EmulatedPhone.LEFT_SOFT);
		assertSame(canvas.appointmentForm, phone.waitFor(Form.class));
		canvas.endField.setDate(time(4, 0));
		ok(canvas.appointmentForm);
		// Moving the end later must keep the entry listed on the 10th with its new end.
		assertTrue(rows(6).contains("01:00 - 04:00  Bakery"));
	}

	@Test
	public void markersPicturesAndEntriesComeBackAfterARestart() throws Exception {
		openJuneTenth();
		// Key 0 twice steps the day marker on the 10th, and key 9 the month picture, before
		// anything else is saved.
		phone.press('0', '0', '9');
		phone.press(EmulatedPhone.LEFT_SOFT);
		addNote("Buy milk");
		addEvent("Rent", 2, 0);
		// Back to the grid, then back to the menu; menuCanvas waits there before the restart.
		phone.press(EmulatedPhone.RIGHT_SOFT, EmulatedPhone.RIGHT_SOFT);
		phone.menuCanvas();

		// restart keeps the stores, so the entries saved before must be listed again.
		phone = EmulatedPhone.restart().open(0).goToMonth(YEAR, Calendar.JUNE).goToDay(10);
		canvas = phone.calendar();
		phone.press(EmulatedPhone.LEFT_SOFT);
		assertEquals(Arrays.asList("Event", "Rent", "Appointment", "Note", "Buy milk"), rows(5));
		// One more 0 gives marker 3, which needs the two earlier presses to have survived the
		// restart; key 3 then leaves June before the stores are read.
		phone.press(EmulatedPhone.RIGHT_SOFT, '0', '9', '3');
		byte[] june = EmulatedPhone.record("cc_marker", YEAR, Calendar.JUNE);
		// The marker record has three bytes for year and month, then one byte per day, so day 10
		// is at index 2 + 10.
		assertEquals(3, june[10 + 2]);
		assertArrayEquals(new byte[] { (byte) (YEAR / 100), (byte) (YEAR % 100), Calendar.JUNE, 1 },
				EmulatedPhone.record("cc_image", YEAR, Calendar.JUNE));
	}
}
