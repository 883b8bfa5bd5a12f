/*
 * JUnit tests for the calendar's month view. Each test starts a fresh EmulatedPhone with
 * start().open(0), moves to a month and day with goToMonth and goToDay, and presses keys. It then
 * checks the selected-date string, the ordered labels on screen, or the bytes saved in the
 * cc_marker and cc_image records for a month. Most tests use the year after the current one; one
 * uses fixed 2026 dates.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The month grid, moving, day markers, month pictures and the compact view. */
public class MonthViewTest {

	/**
	 * Builds the expected selected-date text with a 0-based month, as Calendar.MONTH gives it. For
	 * example, date(31, 11, y) gives "31 " + MONTHS.get(11) + " " + y.
	 */
	private static String date(int day, int month, int year) {
		return day + " " + EmulatedPhone.MONTHS.get(month) + " " + year;
	}

	@Test
	public void calendarOpensOnTodayWithMonthYearAndWeekdayNames() throws Exception {
		EmulatedPhone phone = EmulatedPhone.start().open(0);
		Calendar today = Calendar.getInstance();
		Map<String, Integer> screen = phone.screen();
		// The keys are compared as a list, so their order matters too: the weekday headings, then
		// the month and year title, then the two soft-key labels.
		assertEquals(Arrays.asList("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa",
				EmulatedPhone.MONTHS.get(today.get(Calendar.MONTH)) + " " + today.get(Calendar.YEAR), "Open", "Menu"),
				new ArrayList<String>(screen.keySet()));
		assertEquals(date(today.get(Calendar.DATE), today.get(Calendar.MONTH), today.get(Calendar.YEAR)), phone.selectedDate());
	}

	@Test
	public void arrowsCrossMonthEdgesAndOneThreeKeepTheDayClamped() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		EmulatedPhone phone = EmulatedPhone.start().open(0).goToMonth(year, Calendar.JANUARY).goToDay(1);
		assertEquals(date(1, 0, year), phone.selectedDate());
		// Left and right move one day and cross month and year edges. Here 1 January steps back to
		// 31 December of the year before.
		phone.press(Canvas.LEFT);
		assertEquals(date(31, 11, year - 1), phone.selectedDate());
		phone.press(Canvas.RIGHT);
		assertEquals(date(1, 0, year), phone.selectedDate());
		phone.press(Canvas.DOWN);
		assertEquals(date(8, 0, year), phone.selectedDate());
		// Up and down move seven days but stay inside the month. From 8 January the first up
		// reaches 1 January, and the second up leaves it there.
		phone.press(Canvas.UP, Canvas.UP);
		assertEquals(date(1, 0, year), phone.selectedDate());

		// The 1 and 3 keys step one month back or forward and keep the day number.
		phone.press('1');
		assertEquals(date(1, 11, year - 1), phone.selectedDate());
		phone.press('3');
		assertEquals(date(1, 0, year), phone.selectedDate());
		phone.goToDay(31).press('3');
		Calendar february = Calendar.getInstance();
		february.set(year, Calendar.FEBRUARY, 1);
		// From 31 January, 3 clamps the day to February's last day, which is 28 or 29 depending on
		// the year.
		assertEquals(date(february.getActualMaximum(Calendar.DATE), 1, year), phone.selectedDate());

		// 31 March becomes 30 April. Two rights then give 1 May and 2 May.
		phone.goToMonth(year, Calendar.MARCH).goToDay(31).press('3');
		assertEquals(date(30, 3, year), phone.selectedDate());
		phone.press(Canvas.RIGHT, Canvas.RIGHT);
		assertEquals(date(2, 4, year), phone.selectedDate());
		phone.press(Canvas.LEFT, Canvas.LEFT);
		assertEquals(date(30, 3, year), phone.selectedDate());
	}

	@Test
	public void edgesOfMonthsThatStartOnSundayOrEndOnSaturday() throws Exception {
		// 31 January 2026 is a Saturday and 1 February 2026 a Sunday.
		EmulatedPhone phone = EmulatedPhone.start().open(0).goToMonth(2026, Calendar.JANUARY).goToDay(31);
		phone.press(Canvas.RIGHT);
		assertEquals(date(1, 1, 2026), phone.selectedDate());
		// February 2026 has 28 days, so the fourth down press would reach 29. It is refused, and
		// the selection stays on 22.
		phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
		assertEquals(date(22, 1, 2026), phone.selectedDate());
		phone.press(Canvas.DOWN, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP);
		assertEquals(date(1, 1, 2026), phone.selectedDate());
		phone.press(Canvas.LEFT);
		assertEquals(date(31, 0, 2026), phone.selectedDate());
	}

	@Test
	public void zeroCyclesTheDayMarkerSavedPerMonthInCcMarker() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		EmulatedPhone phone = EmulatedPhone.start().open(0).goToMonth(year, Calendar.MAY).goToDay(20);
		// Two presses of 0 set day 20's marker to 2, and 3 leaves the month.
		phone.press('0', '0', '3');
		byte[] may = EmulatedPhone.record("cc_marker", year, Calendar.MAY);
		// The record holds 34 bytes: 3 leading bytes, then one byte per day at index day + 2. Day
		// 20 is therefore at index 22, and day 31 at index 33.
		assertEquals(34, may.length);
		byte[] expected = new byte[34];
		System.arraycopy(may, 0, expected, 0, 3);
		expected[20 + 2] = 2;
		assertArrayEquals(expected, may);

		phone.press('1', '0', '3');
		assertEquals(3, EmulatedPhone.record("cc_marker", year, Calendar.MAY)[22]);
		// The marker wraps from 3 back to 0. Leaving through the right soft key also saves it.
		phone.press('1', '0', EmulatedPhone.RIGHT_SOFT);
		assertEquals(0, EmulatedPhone.record("cc_marker", year, Calendar.MAY)[22]);
		// Passing through June with 3 set no day markers there.
		assertArrayEquals(new byte[34 - 3], Arrays.copyOfRange(EmulatedPhone.record("cc_marker", year, Calendar.JUNE), 3, 34));
	}

	@Test
	public void sevenAndNineCycleTheMonthPictureSavedInCcImage() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		EmulatedPhone phone = EmulatedPhone.start().open(0).goToMonth(year, Calendar.AUGUST);
		phone.press('9');
		// The bytes are year / 100, year % 100, the 0-based month (7 equals Calendar.AUGUST), and
		// the picture number.
		assertArrayEquals(new byte[] { (byte) (year / 100), (byte) (year % 100), 7, 2 }, EmulatedPhone.record("cc_image", year, Calendar.AUGUST));
		// 9 steps the picture forward: 2, 3, 4, 5, then 0. From 0, 7 steps it back to 5.
		phone.press('9', '9', '9', '9');
		assertEquals(0, EmulatedPhone.record("cc_image", year, Calendar.AUGUST)[3]);
		phone.press('7');
		assertEquals(5, EmulatedPhone.record("cc_image", year, Calendar.AUGUST)[3]);

		phone.press('3', '9');
		// September keeps its own picture byte, apart from August's.
		assertEquals(3, EmulatedPhone.record("cc_image", year, Calendar.SEPTEMBER)[3]);
		phone.press('1', '7');
		assertEquals(4, EmulatedPhone.record("cc_image", year, Calendar.AUGUST)[3]);
	}

	@Test
	public void starTogglesTheCompactViewWhereOnlyPicturesAndBackWork() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		EmulatedPhone phone = EmulatedPhone.start().open(0).goToMonth(year, Calendar.APRIL).goToDay(15);
		phone.press('*');
		assertEquals(Arrays.asList(EmulatedPhone.MONTHS.get(3) + " " + year), new ArrayList<String>(phone.screen().keySet()));
		// In the compact view only 9 has an effect, so April's picture advances while the month
		// and day stay the same.
		phone.press('1', '3', '0', Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE, EmulatedPhone.LEFT_SOFT, '9');
		assertEquals(4, EmulatedPhone.record("cc_image", year, Calendar.APRIL)[3]);
		assertFalse(phone.screen().containsKey("Su"));
		phone.press('*');
		assertTrue(phone.screen().containsKey("Su"));
		// Leaving the compact view keeps 15 April selected.
		assertEquals(date(15, 3, year), phone.selectedDate());
		phone.press('*', EmulatedPhone.RIGHT_SOFT);
		phone.menuCanvas();
		// The 0 pressed in the compact view did not mark day 15, so its byte at index 17 is still
		// 0.
		assertEquals(0, EmulatedPhone.record("cc_marker", year, Calendar.APRIL)[15 + 2]);
	}
}
