/*
 * Shows a month calendar on a full-screen MIDP canvas and keeps per-day events, appointments and
 * notes, per-day colour markers and a picture choice for each month. A 6x7 grid of day numbers is
 * drawn over the month picture, and keys move the cursor, change month, cycle markers and open a
 * list of the selected day's entries. Entries are added, edited or deleted through three forms.
 * Data lives in three record stores that are mirrored in memory as Vectors: 34-byte marker rows
 * per month, 4-byte image rows per month, and note records held as alternating 10-byte header and
 * text elements. buildMonthGrid needs year, month, dayOfMonth and weekday to agree, where weekday
 * is the column of dayOfMonth. It lays out the day numbers and rebuilds the flag grids that paint
 * reads. rebuildEntryList fills the parallel arrays behind the list view, and commandAction saves
 * a form's content and then calls it again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Extends the canvas and also listens for commands from its three forms, so paint, keyPressed, the
 * form callback and the save/build methods all work on the fields of one object.
 */
public class CalendarCanvas extends Canvas implements CommandListener {
    /**
     * Owning object that supplies localized strings, per-weekday enabled flags, soft-key label
     * drawing and text wrapping; it is also passed to Display.getDisplay, so it is the running
     * MIDlet.
     */
    private CCalendarK700 calendar;

    public CalendarCanvas(CCalendarK700 main) {
        this.calendar = main;
        //init images
        try {
            // All images are loaded in one try block, so the first failure stops the remaining
            // loads and leaves those fields null.
            tableImage = Image.createImage("/table.png");
            // The month picture is loaded lazily in paint, when imageIndex differs from
            // loadedImageIndex, which starts at -1.
            monthImage = null;
            digitsImage = Image.createImage("/digits.png");
            markersImage = Image.createImage("/markers.png");

            // Three icon images, event0.png to event2.png; their positions match icon choices 1 to
            // 3, because choice 0 is "no icon".
            for (int i = 0; i < eventImages.length; i++) {
                eventImages[i] = Image.createImage("/event" + i + ".png");
            }

            buttonsImage = Image.createImage("/buttons.png");
            scrollbarImage = Image.createImage("/scrollbar.png");
            arrowsImage = Image.createImage("/arrows.png");
        } catch (Exception e) {
            //do nothing
        }

        random = new Random();
        // Each load opens its store without creating it; a missing store throws, and the catch
        // installs an empty Vector, so the three Vectors are non-null before buildMonthGrid reads
        // them.
        loadMarkers();
        loadNotes();
        loadImages();

        // The form items are attached once here; labels, choice entries and commands are filled in
        // later by refreshForms, which has to run before a form is shown.
        noteForm.append(noteField);
        noteForm.setCommandListener(this);

        // The labels given here are overwritten by refreshForms.
        categoryGroup = new ChoiceGroup("1", Choice.EXCLUSIVE);
        iconGroup = new ChoiceGroup("2", Choice.EXCLUSIVE);
        eventForm.append(eventField);
        eventForm.append(categoryGroup);
        eventForm.append(iconGroup);
        eventForm.setCommandListener(this);

        appointmentForm.append(appointmentField);
        appointmentForm.append(startField);
        appointmentForm.append(endField);
        appointmentForm.setCommandListener(this);
        // In full-screen mode the platform shows no soft-key labels, so paint draws them through
        // the calendar object.
        setFullScreenMode(true);
    }

    //adds commands and sets labels
    public void refreshForms() {
        // Removing the old commands first lets this method run more than once without stacking
        // duplicates; on the first call the command fields are still null, and any exception from
        // removal is swallowed.
        try {
            noteForm.removeCommand(primaryCommand);
            noteForm.removeCommand(backCommand);
            eventForm.removeCommand(primaryCommand);
            eventForm.removeCommand(backCommand);
            appointmentForm.removeCommand(primaryCommand);
            appointmentForm.removeCommand(backCommand);
        } catch (Exception e) {
            //do nothing
        }

        noteField.setLabel(calendar.localize(StringKeys.NOTE) + ":");
        // Fresh Command objects carry the current localized labels; OK and Cancel are shared by
        // all three forms, and commandAction tells them apart only by command type.
        primaryCommand = new Command(calendar.localize(StringKeys.OK), Command.OK, 1);
        backCommand = new Command(calendar.localize(StringKeys.CANCEL), Command.CANCEL, 2);
        noteForm.addCommand(primaryCommand);
        noteForm.addCommand(backCommand);

        eventField.setLabel(calendar.localize(StringKeys.EVENT) + ":");
        categoryGroup.setLabel(calendar.localize(StringKeys.CATEGORY) + ":");

        // The list is emptied before the four categories are added again. Their indexes 0 to 3
        // (once, weekly, monthly, yearly) are stored as header[6] and decide how an event recurs
        // in saveEvent, rebuildEntryList and buildMonthGrid.
        while (categoryGroup.size() > 0) {
            categoryGroup.delete(0);
        }

        categoryGroup.append(calendar.localize(StringKeys.ONCE), null);
        categoryGroup.append(calendar.localize(StringKeys.WEEKLY), null);
        categoryGroup.append(calendar.localize(StringKeys.MONTHLY), null);
        categoryGroup.append(calendar.localize(StringKeys.YEARLY), null);

        iconGroup.setLabel(calendar.localize(StringKeys.ICON) + ":");

        while (iconGroup.size() > 0) {
            iconGroup.delete(0);
        }

        // Index 0 means no icon, and indexes 1 to 3 pair with eventImages. The chosen index is
        // stored as header[7], and cells record it as 1 + icon * 10.
        iconGroup.append(calendar.localize(StringKeys.NO_ICON), null);

        // A failure while appending icons prints a trace and leaves the remaining icons out of the
        // list.
        try {
            for (int i = 0; i < eventImages.length; i++) {
                iconGroup.append("", eventImages[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        eventForm.addCommand(primaryCommand);
        eventForm.addCommand(backCommand);

        appointmentField.setLabel(calendar.localize(StringKeys.APPOINTMENT) + ":");
        startField.setLabel(calendar.localize(StringKeys.START) + ":");
        endField.setLabel(calendar.localize(StringKeys.END) + ":");
        appointmentForm.addCommand(primaryCommand);
        appointmentForm.addCommand(backCommand);
    }

    /**
     * Runs for OK and Cancel on every form. Only OK with usable input saves anything, and every
     * path except the time-order alert returns the display to this canvas. After a save the list
     * cursor is moved to the saved entry by matching eventId and kind; the last match wins, and if
     * none matches the cursor stays on row 0.
     */
    public void commandAction(Command c, Displayable d) {
        //When user has selected OK
       
        if (c.getCommandType() == Command.OK) {
            // A note that is blank after trimming is not saved, but the form still closes.
            if (d == noteForm && noteField.getString().trim().length() > 0) {
                currentText = noteField.getString().trim();
                saveNote();
                rebuildEntryList();
                selectedEntry = 0;
                
                // Kind 2 is KIND_NOTE; the rebuilt list is scanned for the note with the id just
                // saved.
                for (int i = 0; i < entryIds.length; i++) {
                    if (entryIds[i] == this.eventId && entryKinds[i] == 2) {
                        selectedEntry = i;
                    }
                }
            }

            if (d == eventForm && eventField.getString().trim().length() > 0) {
                currentText = eventField.getString().trim();
                // Selected indexes are 0 to 3 for both groups, so they fit in a byte.
                this.category = (byte) categoryGroup.getSelectedIndex();
                this.iconIndex = (byte) iconGroup.getSelectedIndex();
                saveEvent();
                rebuildEntryList();
                selectedEntry = 0;

                for (int i = 0; i < entryIds.length; i++) {
                    if (entryIds[i] == this.eventId && entryKinds[i] == 0) {
                        selectedEntry = i;
                    }
                }
            }

            // Appointments are saved even with empty text, unlike notes and events.
            if (d == appointmentForm) {
                currentText = appointmentField.getString().trim();
                // TIME DateFields hold milliseconds for a time on 1 January 1970; adding the raw
                // offset (no daylight saving) turns this into local time of day.
                TimeZone tz = TimeZone.getDefault();

                // Start and end are compared as the local times of day that are saved, after the
                // offset and wrap below. On failure the alert returns to the form and nothing is
                // saved.
                if ((startField.getDate().getTime() + tz.getRawOffset() + 1000 * 60 * 60 * 24) %
                        (1000 * 60 * 60 * 24) > (endField.getDate().getTime() +
                        tz.getRawOffset() + 1000 * 60 * 60 * 24) % (1000 * 60 * 60 * 24)) {
                    // The same localized string serves as both title and body; passing
                    // appointmentForm as the next displayable brings the form back after the
                    // alert, and the return skips setCurrent(this).
                    Alert alert = new Alert(calendar.localize(StringKeys.TIME_ERROR),
                            calendar.localize(StringKeys.TIME_ERROR), null,
                            AlertType.ERROR);
                    Display.getDisplay(calendar).setCurrent(alert,
                            appointmentForm);
                    return;
                }

                // Same conversion as the check above, but wrapped with a single add or subtract of
                // one day, which covers offsets within plus or minus 24 hours.
                long time = startField.getDate().getTime() +
                        tz.getRawOffset();

                if (time < 0) {
                    time += 1000 * 60 * 60 * 24;
                }

                if (time >= 1000 * 60 * 60 * 24) {
                    time -= 1000 * 60 * 60 * 24;
                }

                // Milliseconds to minutes, then split. For example, with a UTC+2 offset of
                // 7,200,000 ms, a field value of 27,000,000 ms becomes 34,200,000 ms, which is 570
                // minutes, giving hour 9 and minute 30.
                time /= 1000 * 60;
                startHour = (byte) (time / 60);
                startMinute = (byte) (time % 60);
                // The end time goes through the same conversion.
                time = endField.getDate().getTime() + tz.getRawOffset();

                if (time < 0) {
                    time += 1000 * 60 * 60 * 24;
                }

                if (time >= 1000 * 60 * 60 * 24) {
                    time -= 1000 * 60 * 60 * 24;
                }

                time /= 1000 * 60;
                endHour = (byte) (time / 60);
                endMinute = (byte) (time % 60);
                // startHour, startMinute, endHour and endMinute are read by saveAppointment into
                // header bytes 6 to 9.
                saveAppointment();
                rebuildEntryList();
                selectedEntry = 0;

                for (int i = 0; i < entryIds.length; i++) {
                    if (entryIds[i] == this.eventId && entryKinds[i] == 1) {
                        selectedEntry = i;
                    }
                }
            }
        }

        // Reached after a save and also on Cancel, which leaves everything unsaved.
        Display.getDisplay(calendar).setCurrent(this);
    }
    /**
     * Six rows of seven columns; a month whose first day falls late in the week can spread over
     * six weeks.
     */
    public static final byte ROWS = 6;
    public static final byte COLS = 7;
    //table grid for month dates
    private byte[][] dayGrid = new byte[ROWS][COLS];
    //table grid for blank cells
    private byte[][] blankCells = new byte[ROWS][COLS];
    //table grid for colored markers
    private byte[][] markers = new byte[ROWS][COLS];
    //table grid for note markers
    private byte[][] noteCells = new byte[ROWS][COLS];
    //table grid for event markers
    private byte[][] eventCells = new byte[ROWS][COLS];
    //table grid for appointment markers
    private byte[][] appointmentCells = new byte[ROWS][COLS];
    /**
     * Entry kinds stored in header[5] of each note record.
     */
    private static final byte KIND_EVENT = 0;
    private static final byte KIND_APPOINTMENT = 1;
    private static final byte KIND_NOTE = 2;
    /**
     * viewMode values; paint and keyPressed branch on them.
     */
    private static final byte MODE_GRID = 0;
    private static final byte MODE_EDIT = 1;
    private static final byte MODE_LIST = 2;
    /**
     * Four-digit year, split into two bytes in every stored header.
     */
    private int year;
    /**
     * Zero-based month, as Calendar.MONTH returns it; it indexes daysPerMonth and the localized
     * month names.
     */
    private int month;
    /**
     * Column of dayOfMonth, with 0 for Sunday up to 6; buildMonthGrid uses this pair to place day
     * 1.
     */
    private int weekday;
    /**
     * One-based day number that buildMonthGrid puts under the cursor.
     */
    private int dayOfMonth;
    /**
     * Cursor cell in the grids, row 0 to 5 and column 0 to 6.
     */
    private int selectedRow;
    private int selectedCol;
    private Image tableImage;
    /**
     * Month pictures im0.png to im5.png; the default choice is month % 6, and keys 7 and 9 cycle
     * through them.
     */
    private static final byte IMAGE_COUNT = 6;
    private Image monthImage;
    /**
     * Starts at -1 so the first paint always loads a picture.
     */
    private int loadedImageIndex = -1;
    private Image digitsImage;
    public Image markersImage;
    /**
     * February is listed with 28 days; getDaysInMonth adds the leap day.
     */
    private static final int[] daysPerMonth = {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    private Random random;
    private int counter;
    /**
     * One 34-byte array per saved month: year / 100, year % 100 and month, then the marker value
     * for day d at offset d + 2. Vector position i matches record id i + 1.
     */
    private Vector markerRecords;
    //The day notes Vector
    private Vector noteRecords;
    /**
     * One 4-byte array per month: year / 100, year % 100, month and picture index; position i
     * matches record id i + 1.
     */
    private Vector imageRecords;
    /**
     * Trimmed text taken from a form, which saveNote, saveEvent and saveAppointment store as the
     * text element.
     */
    private String currentText;
    /**
     * Day number whose entries the list shows and new entries are saved under; buildMonthGrid also
     * overwrites it, so keyPressed sets it again from the cursor when the list opens.
     */
    private int selectedDay;
    /**
     * Column of the opened day; weekly events match when their stored column header[8] equals it.
     */
    private int editColumn;
    public Form noteForm = new Form("");
    /**
     * Input is limited to 80 characters.
     */
    public TextField noteField = new TextField("Note:", "", 80, TextField.ANY);
    public Form eventForm = new Form("");
    public TextField eventField = new TextField("Event:", "", 80, TextField.ANY);
    public ChoiceGroup categoryGroup;
    public ChoiceGroup iconGroup;
    public Form appointmentForm = new Form("");
    public TextField appointmentField = new TextField("Appointment:", "", 80,
            TextField.ANY);
    /**
     * TIME fields; their value is read back as milliseconds in commandAction.
     */
    public DateField startField = new DateField("Start ", DateField.TIME);
    public DateField endField = new DateField("End ", DateField.TIME);
    private byte viewMode;
    private static final byte OPTION_NONE = 0;
    private static final byte OPTION_ONE = 1;
    private static final byte OPTION_TWO = 2;
    /**
     * Lines of the selected entry's text produced by calendar.wrapText in paint; keyPressed reads
     * its length to limit scrolling in edit mode.
     */
    private String[] wrappedLines;
    /**
     * Two 15-pixel buttons side by side, with a normal row on top and a highlighted row below;
     * paint shows the lower row only inside the button chosen by actionToggle.
     */
    private Image buttonsImage;
    /**
     * 0 selects edit and 1 selects delete; left and right toggle it.
     */
    private int actionToggle;
    /**
     * Picture index shown for the current month; buildMonthGrid replaces it with a saved choice if
     * one exists.
     */
    private int imageIndex;
    private Command primaryCommand;
    private Command backCommand;
    /**
     * Wrapped lines are drawn 15 pixels apart.
     */
    private final byte visibleItems = 4; //visible text lines on screen
    /**
     * List rows are drawn 17 pixels apart.
     */
    private final byte visibleRows = 6;
    //scrolling counter
    private int textScroll;
    /**
     * Sequence number for a new or edited entry, stored as byte header[4]. A new entry gets the
     * highest id of its kind in the current list plus one, or 0 if there is none.
     */
    private int eventId;
    /**
     * -1 means the next save appends a new record; otherwise this is the even Vector index of the
     * header being replaced.
     */
    private int editRecordIndex;
    //selected entry index in the entryTexts array
    private int selectedEntry;
    /**
     * Kind per list row, parallel to the arrays below.
     */
    private byte[] entryKinds;
    /**
     * Entry id per list row; -1 marks the three "add" rows.
     */
    private byte[] entryIds;
//entry start hours
    private byte[] startHours;
//entry start minutes
    private byte[] startMinutes;
//entry end hours
    private byte[] endHours;
//entry end minutes
    private byte[] endMinutes;
//entry displayed text
    private String[] entryTexts;
//entry records indexes
    private int[] entryRecordIndexes;
    /**
     * Appointment times staged by commandAction for saveAppointment.
     */
    private byte startHour;
    private byte startMinute;
    private byte endHour;
    private byte endMinute;
    /**
     * Category index 0 to 3 staged for saveEvent.
     */
    private byte category;
    /**
     * Icon choice 0 to 3 staged for saveEvent.
     */
    private byte iconIndex;
// image for the scrollbar
    private Image scrollbarImage;
    /**
     * Four arrow sprites in quadrants: the top half is the up arrow and the bottom half the down
     * arrow. Shifting the image left by half its width shows the right column when scrolling in
     * that direction is possible.
     */
    private Image arrowsImage;
    //an array of images for events
    private Image[] eventImages = new Image[3];
    //keys
    public static final byte KEY_SELECT = -6;
    /**
     * KEY_SELECT and KEY_BACK are raw negative soft-key codes compared with keyCode directly,
     * apart from game actions.
     */
    public static final byte KEY_BACK = -7;
    //displaying month table in compact mode
    private boolean compactView = false;

    //loads markers from the records
    private void loadMarkers() {
        // Records are read by ids 1 to getNumRecords(), which takes the ids to run without gaps;
        // saveMarker writes back by the same index-to-id mapping.
        try {
            RecordStore rs = RecordStore.openRecordStore("cc_marker", false);
            ByteArrayInputStream bStrmIn = null;
            DataInputStream strmIn = null;
            byte[] data = null;
            markerRecords = new Vector(rs.getNumRecords());

            for (int i = 0; i < rs.getNumRecords(); i++) {
                data = rs.getRecord(i + 1);
                bStrmIn = new ByteArrayInputStream(data);
                strmIn = new DataInputStream(bStrmIn);
//year and month values + the markers (34 bytes)
                byte[] markerData = new byte[34];
                // Reads up to 34 bytes; a shorter record leaves the remaining marker bytes at 0.
                strmIn.read(markerData);
                markerRecords.addElement(markerData);
                strmIn.close();
                bStrmIn.close();
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            markerRecords = new Vector();
        }
    }

    //saving / adding new markers to records
    private void saveMarker(int replaceID) {
        // Opening with create set to true makes the store on the first save.
        try {
            RecordStore rs = RecordStore.openRecordStore("cc_marker", true);
            byte[] data = null;
            // With -1 the element just appended at the end of markerRecords is added as a new
            // record, whose id is expected to follow the existing ones.
            boolean add = replaceID == -1;

            if (replaceID == -1) {
                replaceID = markerRecords.size() - 1;
            }

            data = (byte[]) markerRecords.elementAt(replaceID);

            if (add) {
                rs.addRecord(data, 0, data.length);
            } else {
                // Vector index i maps to record id i + 1.
                rs.setRecord(replaceID + 1, data, 0, data.length);
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            //do nothing
        }
    }

//saves monthly markers
    public void saveMarkers() {
        // Finds the slot for the shown year and month; the last match wins, and -1 means this
        // month has no row yet.
        int replaceID = -1;
        byte[] markerData;

        for (int i = 0; i < markerRecords.size(); i++) {
            markerData = (byte[]) markerRecords.elementAt(i);

            // The year is stored as two bytes, so 2024 becomes 20 and 24, and 20 * 100 + 24 gives
            // 2024 again.
            if (markerData[0] * 100 + markerData[1] == year &&
                    markerData[2] == month) {
                replaceID = i;
            }
        }

        markerData = new byte[34];
//set the year
        markerData[0] = (byte) (year / 100);
        markerData[1] = (byte) (year % 100);
//set the month
        markerData[2] = (byte) month;
        // Skips the previous-month cells until the cell holding day 1, then copies markers in grid
        // order until a day-1 cell appears in a later row, which is the next month. Day 1 is
        // always in row 0, so the i > 0 test separates the two. For a month starting in column 3,
        // day 1 is written at index 3 and day 31 at index 33.
        int index = 3;
        boolean reset = true;

        for (int i = 0; i < dayGrid.length; i++) {
            for (int j = 0; j < dayGrid[i].length; j++) {
                if (reset && dayGrid[i][j] == 1) {
                    reset = false;
                }

                if (!reset) {
                    if (i > 0 && dayGrid[i][j] == 1) {
                        reset = true;
                    } else {
                        markerData[index] = markers[i][j];
                        index++;
                    }
                }
            }
        }

        // The row replaces the month's existing slot or is appended, and saveMarker then writes
        // that slot, with -1 meaning a new record.
        if (replaceID >= 0) {
            markerRecords.setElementAt(markerData, replaceID);
        } else {
            markerRecords.addElement(markerData);
        }

        saveMarker(replaceID);
    }

    /**
     * Each record is a 10-byte header followed by writeUTF text, and it becomes two Vector
     * elements. The header of record id r sits at index 2(r - 1) and its text at the next index.
     * Header bytes: 0-1 year, 2 month, 3 day, 4 id, 5 kind, 6-9 kind-specific (appointment start
     * and end times; event category, icon and weekday column).
     */
    private void loadNotes() {
        try {
            RecordStore rs = RecordStore.openRecordStore("cc_notes", false);
            ByteArrayInputStream bStrmIn = null;
            DataInputStream strmIn = null;
            byte[] data = null;
            noteRecords = new Vector(rs.getNumRecords() * 2);

            for (int i = 0; i < rs.getNumRecords(); i++) {
                data = rs.getRecord(i + 1);
                bStrmIn = new ByteArrayInputStream(data);
                strmIn = new DataInputStream(bStrmIn);
//the record header
                byte[] header = new byte[10];
                strmIn.read(header);
                noteRecords.addElement(header);
                String text = strmIn.readUTF();
                noteRecords.addElement(text);
                strmIn.close();
                bStrmIn.close();
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            noteRecords = new Vector();
        }
    }

    //saving / replacing notes with given ID
    private void saveNoteRecord(int replaceID) {
        // replaceID is the even index of a header; -1 writes the last pair (size - 2) as a new
        // record.
        try {
            RecordStore rs = RecordStore.openRecordStore("cc_notes", true);
            ByteArrayOutputStream bStrmOut = null;
            DataOutputStream strmOut = null;
            boolean add = replaceID == -1;

            if (replaceID == -1) {
                replaceID = noteRecords.size() - 2;
            }

            bStrmOut = new ByteArrayOutputStream();
            strmOut = new DataOutputStream(bStrmOut);
            // The header is written as it stands, whatever its length, followed by the text in
            // modified UTF-8 with a two-byte length.
            strmOut.write((byte[]) noteRecords.elementAt(replaceID));
            strmOut.writeUTF((String) noteRecords.elementAt(replaceID + 1));
            byte[] data = bStrmOut.toByteArray();

            if (add) {
                rs.addRecord(data, 0, data.length);
            } else {
                // Even Vector index to record id: index 6 is pair 3, which is record 4.
                rs.setRecord(replaceID / 2 + 1, data, 0, data.length);
            }

            strmOut.close();
            bStrmOut.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//saves appointment into the records
    public void saveAppointment() {
        //-1 - no entry, otherwise the note index
        int replaceID = this.editRecordIndex;
        // The header is built from the shown year and month and the list's selectedDay, not from
        // the cursor cell.
        byte[] header = new byte[10];
        header[0] = (byte) (year / 100);
        header[1] = (byte) (year % 100);
        header[2] = (byte) month;
        header[3] = (byte) selectedDay;
        header[4] = (byte) this.eventId;
        header[5] = KIND_APPOINTMENT;
//set hours and minutes
        header[6] = startHour;
        header[7] = startMinute;
        header[8] = endHour;
        header[9] = endMinute;

//set cell marker for current day in table
        for (int i = 0; i < dayGrid.length; i++) {
            for (int j = 0; j < dayGrid[i].length; j++) {
                if (blankCells[i][j] != 1 && dayGrid[i][j] == selectedDay) {
                    appointmentCells[i][j] = 1;
                }
            }
        }

        // An edit overwrites both elements of the pair in place, so the pair keeps its position
        // and record id.
        if (replaceID >= 0) {
            noteRecords.setElementAt(header, replaceID);
            noteRecords.setElementAt(currentText, replaceID + 1);
        } else {
//save event data to the notes array
            noteRecords.addElement(header);
            noteRecords.addElement(currentText);
        }

        saveNoteRecord(replaceID);
    }

//saves event into the records
    public void saveEvent() {
        //-1 - no entry
        int replaceID = this.editRecordIndex;
        byte[] data;
        byte[] header = new byte[10];
        header[0] = (byte) (year / 100);
        header[1] = (byte) (year % 100);
        header[2] = (byte) month;
        header[3] = (byte) selectedDay;
        header[4] = (byte) this.eventId;
        header[5] = KIND_EVENT;
//save the category type
        header[6] = this.category;
//save the icon type
        header[7] = this.iconIndex;
//save the weekday column
        header[8] = (byte) selectedCol;

        //save event data
        if (replaceID >= 0) {
            noteRecords.setElementAt(header, replaceID);
            noteRecords.setElementAt(currentText, replaceID + 1);
        } else {
//save event data to the notes array
            noteRecords.addElement(header);
            noteRecords.addElement(currentText);
        }

        // The record is written before the grid is refreshed, so the markers below already include
        // this event.
        saveNoteRecord(replaceID);

        //reset markers
        for (int k = 0; k < dayGrid.length; k++) {
            for (int l = 0; l < dayGrid[k].length; l++) {
                eventCells[k][l] = 0;
            }
        }

        //set event markers for the shown month
        for (int i = 0; i < noteRecords.size() / 2; i++) {
            data = (byte[]) noteRecords.elementAt(i * 2);

            // Matches once-events in this year and month, every weekly and monthly event, and
            // yearly events in this month of any year.
            if (((data[0] * 100 + data[1] == year) && (data[2] == month) &&
                    (data[6] == 0) && (data[5] == KIND_EVENT)) ||
                    (data[6] == 1 && data[5] == KIND_EVENT) ||
                    (data[6] == 2 && data[5] == KIND_EVENT) ||
                    ((data[2] == month) && (data[6] == 3) && (data[5] == KIND_EVENT))) {
//set cell marker for the matching days in table
                for (int j2 = 0; j2 < dayGrid.length; j2++) {
                    for (int l = 0; l < dayGrid[j2].length; l++) {
                        // Once, monthly and yearly events mark the current-month cell whose number
                        // equals the stored day. The stored value is 1 + icon * 10, so icon 2
                        // gives 21, and paint recovers 21 / 10 = 2.
                        if (blankCells[j2][l] != 1 &&
                                dayGrid[j2][l] == data[3]) {
                            if (data[0] * 100 + data[1] == year &&
                                    data[2] == month && data[6] == 0 &&
                                    data[5] == KIND_EVENT) {
                                eventCells[j2][l] = (byte) (1 +
                                        (data[7] * 10));
                            }

                            if (data[6] == 2 && data[5] == KIND_EVENT) {
                                eventCells[j2][l] = (byte) (1 +
                                        (data[7] * 10));
                            }

                            if ((data[2] == month) && (data[6] == 3) &&
                                    (data[5] == KIND_EVENT)) {
                                eventCells[j2][l] = (byte) (1 +
                                        (data[7] * 10));
                            }
                        }

                        // A weekly event marks every current-month cell in its stored column,
                        // whatever the stored day.
                        if ((blankCells[j2][l] != 1) && data[6] == 1 &&
                                data[5] == KIND_EVENT && data[8] == l) {
                            eventCells[j2][l] = (byte) (1 +
                                    (data[7] * 10));
                        }
                    }
                }
            }
        }
    }

    //saves note into the records
    public void saveNote() {
        //-1 - no entry, otherwise the note index
        int replaceID = this.editRecordIndex;
        // Only bytes 0 to 5 are set; the rest stay 0 for notes.
        byte[] header = new byte[10];
        header[0] = (byte) (year / 100);
        header[1] = (byte) (year % 100);
        header[2] = (byte) month;
        header[3] = (byte) selectedDay;
        header[4] = (byte) this.eventId;
        header[5] = KIND_NOTE;

//set cell marker for current day in table
        for (int k = 0; k < dayGrid.length; k++) {
            for (int l = 0; l < dayGrid[k].length; l++) {
                if (blankCells[k][l] != 1 && dayGrid[k][l] == selectedDay) {
                    noteCells[k][l] = 1;
                }
            }
        }

        if (replaceID >= 0) {
            noteRecords.setElementAt(header, replaceID);
            noteRecords.setElementAt(currentText, replaceID + 1);
        } else {
//save event data to the notes array
            noteRecords.addElement(header);
            noteRecords.addElement(currentText);
        }

        saveNoteRecord(replaceID);
    }

//build the entry table
    private void rebuildEntryList() {
        // Builds the list as [add event, events..., add appointment, appointments..., add note,
        // notes...]. For example, two events and one note give six rows: 0 add event, 1 and 2
        // events, 3 add appointment, 4 add note, 5 the note.
        byte[] entry;
        Vector tmpEntries = new Vector();
        Vector tmpEntryTexts = new Vector();
        Vector tmpEntryRecordIndexes = new Vector();

        //reset markers for current day
        for (int k = 0; k < dayGrid.length; k++) {
            for (int l = 0; l < dayGrid[k].length; l++) {
                if (blankCells[k][l] != 1 && dayGrid[k][l] == selectedDay) {
                    noteCells[k][l] = 0;
                    appointmentCells[k][l] = 0;
                    eventCells[k][l] = 0;
                }
            }
        }

        // Notes and appointments match the exact date. Events match if they are once on this date,
        // weekly in editColumn, monthly on this day number, or yearly on this month and day.
        for (int i = 0; i < noteRecords.size() / 2; i++) {
            entry = (byte[]) noteRecords.elementAt(i * 2);

//entries of that day
            if (((entry[0] * 100 + entry[1] == year) &&
                    (entry[2] == month) &&
                    (entry[3] == selectedDay) &&
                    (entry[5] == KIND_NOTE)) ||
                    ((entry[0] * 100 + entry[1] == year) &&
                    (entry[2] == month) &&
                    (entry[3] == selectedDay) &&
                    (entry[5] == KIND_APPOINTMENT)) ||
                    (entry[0] * 100 + entry[1] == year && entry[2] == month &&
                    entry[3] == selectedDay &&
                    entry[6] == 0 && entry[5] == KIND_EVENT ||
                    (entry[6] == 1) && entry[8] == this.editColumn &&
                    entry[5] == KIND_EVENT ||
                    (entry[3] == selectedDay) && (entry[6] == 2) &&
                    (entry[5] == KIND_EVENT)) ||
                    ((entry[2] == month) &&
                    (entry[3] == selectedDay) &&
                    (entry[6] == 3) &&
                    (entry[5] == KIND_EVENT))) {
                tmpEntries.addElement(entry);
                // The pair number is kept as a String, because a Vector holds only objects, and is
                // parsed back below.
                tmpEntryRecordIndexes.addElement(i + "");
                tmpEntryTexts.addElement(
                        noteRecords.elementAt(i * 2 + 1));
            }
        }

        // Three extra slots hold the "add" rows.
        entryKinds = new byte[tmpEntries.size() + 3];
        entryIds = new byte[tmpEntries.size() + 3];
        startHours = new byte[tmpEntries.size() + 3];
        startMinutes = new byte[tmpEntries.size() + 3];
        endHours = new byte[tmpEntries.size() + 3];
        endMinutes = new byte[tmpEntries.size() + 3];
        entryTexts = new String[tmpEntries.size() + 3];
        entryRecordIndexes = new int[tmpEntries.size() + 3];
        // selectedEntry serves as the write cursor while filling and is reset to 0 at the end.
        selectedEntry = 0;
        entryKinds[selectedEntry] = KIND_EVENT;
        entryIds[selectedEntry] = -1;
        entryTexts[selectedEntry] = calendar.localize(StringKeys.EVENT);
        selectedEntry++;

        for (int i = 0; i < tmpEntries.size(); i++) {
            entry = (byte[]) tmpEntries.elementAt(i);

            if (entry[5] == KIND_EVENT) {
                entryKinds[selectedEntry] = KIND_EVENT;
                entryIds[selectedEntry] = entry[4];
                // For event rows startHours holds the category, startMinutes the icon and endHours
                // the column; keyPressed reads the first two back to preselect the choices.
                startHours[selectedEntry] = entry[6];
                startMinutes[selectedEntry] = entry[7];
                endHours[selectedEntry] = entry[8];
                entryTexts[selectedEntry] = (String) tmpEntryTexts.elementAt(
                        i);
                entryRecordIndexes[selectedEntry] = Integer.parseInt((
                        String) tmpEntryRecordIndexes.elementAt(i));

//set marker for current day
                for (int j = 0; j < dayGrid.length; j++) {
                    for (int l = 0; l < dayGrid[j].length; l++) {
                        // Non-weekly events flag their day's cell; weekly events flag their whole
                        // column.
                        if ((blankCells[j][l] != 1) && (dayGrid[j][l] ==
                                entry[3]) && (entry[6] != 1)) {
                            eventCells[j][l] = (byte) (1 +
                                    (entry[7] * 10));
                        }

                        if ((blankCells[j][l] != 1) && (entry[6] == 1) &&
                                (entry[8] == l)) {
                            eventCells[j][l] = (byte) (1 +
                                    (entry[7] * 10));
                        }
                    }
                }

                selectedEntry++;
            }
        }

        // The "add appointment" row comes after all event rows.
        entryKinds[selectedEntry] = KIND_APPOINTMENT;
        entryIds[selectedEntry] = -1;
        entryTexts[selectedEntry] = calendar.localize(StringKeys.APPOINTMENT);
        selectedEntry++;

        for (int i = 0; i < tmpEntries.size(); i++) {
            entry = (byte[]) tmpEntries.elementAt(i);

            if (entry[5] == KIND_APPOINTMENT) {
                entryKinds[selectedEntry] = KIND_APPOINTMENT;
                entryIds[selectedEntry] = entry[4];
                startHours[selectedEntry] = entry[6];
                startMinutes[selectedEntry] = entry[7];
                endHours[selectedEntry] = entry[8];
                // Only appointment rows fill endMinutes.
                endMinutes[selectedEntry] = entry[9];
                entryTexts[selectedEntry] = (String) tmpEntryTexts.elementAt(
                        i);
                entryRecordIndexes[selectedEntry] = Integer.parseInt((
                        String) tmpEntryRecordIndexes.elementAt(i));

//set marker for current day
                for (int j = 0; j < dayGrid.length; j++) {
                    for (int l = 0; l < dayGrid[j].length; l++) {
                        if (blankCells[j][l] != 1 &&
                                dayGrid[j][l] == entry[3]) {
                            appointmentCells[j][l] = 1;
                        }
                    }
                }

                selectedEntry++;
            }
        }

        // The "add note" row comes last among the header rows.
        entryKinds[selectedEntry] = KIND_NOTE;
        entryIds[selectedEntry] = -1;
        entryTexts[selectedEntry] = calendar.localize(StringKeys.NOTE);
        selectedEntry++;

        for (int i = 0; i < tmpEntries.size(); i++) {
            entry = (byte[]) tmpEntries.elementAt(i);

            if (entry[5] == KIND_NOTE) {
                entryKinds[selectedEntry] = KIND_NOTE;
                entryIds[selectedEntry] = entry[4];
                entryTexts[selectedEntry] = (String) tmpEntryTexts.elementAt(
                        i);
                entryRecordIndexes[selectedEntry] = Integer.parseInt((
                        String) tmpEntryRecordIndexes.elementAt(i));

//set marker for current day
                for (int j = 0; j < dayGrid.length; j++) {
                    for (int l = 0; l < dayGrid[j].length; l++) {
                        if (blankCells[j][l] != 1 &&
                                dayGrid[j][l] == entry[3]) {
                            noteCells[j][l] = 1;
                        }
                    }
                }

                selectedEntry++;
            }
        }

        // The cursor starts on "add event"; commandAction and keyPressed may move it afterwards.
        selectedEntry = 0;
    }

    private void loadImages() {
        try {
            // Same layout and id mapping as loadMarkers, with 4-byte rows.
            RecordStore rs = RecordStore.openRecordStore("cc_image", false);
            ByteArrayInputStream bStrmIn = null;
            DataInputStream strmIn = null;
            byte[] data = null;
            imageRecords = new Vector(rs.getNumRecords());

            for (int i = 0; i < rs.getNumRecords(); i++) {
                data = rs.getRecord(i + 1);
                bStrmIn = new ByteArrayInputStream(data);
                strmIn = new DataInputStream(bStrmIn);
//year and month values + the image index (4 bytes)
                byte[] imageData = new byte[4];
                strmIn.read(imageData);
                imageRecords.addElement(imageData);
                strmIn.close();
                bStrmIn.close();
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            imageRecords = new Vector();
        }
    }

    //saving the month image record by given id
    private void saveImageRecord(int replaceID) {
        try {
            // -1 writes the last element as a new record; otherwise Vector index i goes to record
            // id i + 1.
            RecordStore rs = RecordStore.openRecordStore("cc_image", true);
            boolean add = replaceID == -1;

            if (replaceID == -1) {
                replaceID = imageRecords.size() - 1;
            }

            byte[] data = (byte[]) imageRecords.elementAt(replaceID);

            if (add) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(replaceID + 1, data, 0, data.length);
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            //do nothing
        }
    }

//saving the current month image to the records
    public void saveMonthImage() {
        //-1 - no image for this month
        int replaceID = -1;
        // The last row for the shown year and month wins; -1 means none yet.
        byte[] imageData;

        for (int i = 0; i < imageRecords.size(); i++) {
            imageData = (byte[]) imageRecords.elementAt(i);

            if (imageData[0] * 100 + imageData[1] == year &&
                    imageData[2] == month) {
                replaceID = i;
            }
        }

        imageData = new byte[4];
//set the year
        imageData[0] = (byte) (year / 100);
        imageData[1] = (byte) (year % 100);
//set the month
        imageData[2] = (byte) month;
//set the image index
        imageData[3] = (byte) imageIndex;

        if (replaceID >= 0) {
            imageRecords.setElementAt(imageData, replaceID);
        } else {
            imageRecords.addElement(imageData);
        }

        saveImageRecord(replaceID);
    }

//this method returns image index for the current month
    public int getMonthImage() {
        // Returns -1 when this month has no saved choice, and otherwise the stored index, widened
        // from byte.
        byte imageFlag = -1;
        byte[] imageData;

        for (int i = 0; i < imageRecords.size(); i++) {
            imageData = (byte[]) imageRecords.elementAt(i);

            if (imageData[0] * 100 + imageData[1] == year &&
                    imageData[2] == month) {
                imageFlag = imageData[3];
            }
        }

        return imageFlag;
    }

    /**
     * serviceRepaints blocks until the pending paint has run, so the new state is on screen before
     * the key handler returns.
     */
    protected void repaintNow() {
        this.repaint();
        this.serviceRepaints();
    }

    protected void paint(Graphics g) {
        // Clears any clip left from earlier drawing so the whole canvas is paintable.
        resetClip(g);

        if (imageIndex != loadedImageIndex) {
            // The old picture is released and the collector run before the next is decoded, so
            // both are not held at once.
            monthImage = null;
            System.gc();

            try {
                monthImage = Image.createImage("/im" + imageIndex + ".png");
                // Updated only on success; after an IOException the picture stays null and the
                // load is tried again on the next paint.
                loadedImageIndex = imageIndex;
            } catch (IOException e) {
                //do nothing
            }
        }

        // The table image is anchored to the bottom edge; yPos is the top of the grid area.
        int height = tableImage.getHeight();
        int yPos = this.getHeight() - height;

        //compact view mode
        if (compactView) {
            // In compact view the table image is drawn twice, 16 pixels up at the top and 16
            // pixels past its normal bottom position, with the month picture centred vertically
            // between them.
            g.drawImage(tableImage, 0, -16, Graphics.TOP | Graphics.LEFT);
            g.drawImage(tableImage, 0, yPos + 16, Graphics.TOP | Graphics.LEFT);

            if (monthImage != null) {
                g.drawImage(monthImage, 0, this.getHeight() / 2,
                        Graphics.VCENTER | Graphics.LEFT);
            }
        //if not in compact mode
        } else {
            if (this.monthImage != null) {
                g.drawImage(this.monthImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

            // The top 17 pixels of the table image form the title bar in both views.
            setClipRect(g, 0, 0, this.getWidth(), 17);
            g.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            resetClip(g);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_SMALL));

            // Compact view shows only the title; keyPressed returns early in that view, so no grid
            // is needed.
            if (compactView) {
                g.setColor(0x66EE00);
                drawOutlinedText(g,
                        this.calendar.localize(StringKeys.MONTHS)[month] +
                        " " + year, this.getWidth() / 2, 2, Graphics.HCENTER |
                        Graphics.TOP, 0x66);
            } else {
                g.drawImage(tableImage, 0, yPos, Graphics.TOP | Graphics.LEFT);

                if (viewMode == MODE_GRID) {
                    //display week day names
                    for (int i = 0; i < COLS; i++) {
                        g.setColor((this.calendar.isDayEnabled(i)) ? 0xFF1155 : 0xFF8800); //red or orange
                        // Each column centre is width * (2i + 1) / 14; on a 176-pixel screen
                        // column 0 centres at 12 and column 6 at 163.
                        drawOutlinedText(g, this.calendar.localize(StringKeys.dayNames)[i],
                                (this.getWidth() * (i * 2 + 1)) / (COLS * 2), yPos + 2,
                                Graphics.HCENTER | Graphics.TOP, 0x66);
                    }

                    g.setColor(0x66EE00);
                    drawOutlinedText(g, this.calendar.localize(StringKeys.MONTHS)[month] +
                            " " + year, this.getWidth() / 2, 2,
                            Graphics.HCENTER | Graphics.TOP, 0x66);

                    // The cursor cell spans from 10 pixels left of the column centre to 9 pixels
                    // right; rows are 11 pixels tall and start 17 pixels below yPos.
                    int xPos = (this.getWidth() * (selectedCol * 2 + 1)) /
                            (COLS * 2) - 10;
                    int xPos2 = (this.getWidth() * (selectedCol * 2 + 1)) /
                            (COLS * 2) + 9;
                    int yPos2 = yPos + 17 + 11 * selectedRow;
                    int yPos22 = yPos + 17 + 11 * (selectedRow + 1);
                    // fillRectColor takes two corners, not width and height; this band covers the
                    // selected row across the full width.
                    fillRectColor(g, 0, yPos2, this.getWidth(), yPos22, 0x73ADD6);

                    //display column highlighting
                    fillRectColor(g, xPos, yPos + 17, xPos2, yPos + 83, 0x73ADD6);

//display selected cell highlighting
                    g.setColor(0xEEEEEE);

                    g.fillRect(xPos, yPos2, (xPos2 - xPos),
                            (yPos22 - yPos2));

                    g.setColor(0x000088);

                    g.drawRect(xPos, yPos2, (xPos2 - xPos),
                            (yPos22 - yPos2));

                    for (int i = 0; i < dayGrid.length; i++) {
                        for (int j = 0; j < dayGrid[i].length; j++) {
                            // offY = blank * 2 + enabled picks one of four 8-pixel rows in the
                            // digit strip: 0 for a disabled current-month day, 1 for an enabled
                            // one, 2 for a disabled blank day, 3 for an enabled blank day.
                            drawDayNumber(g, dayGrid[i][j],
                                    ((this.getWidth() * (j * 2 + 1)) /
                                    (COLS * 2)),
                                    (yPos + 17 + 11 * i + 2),
                                    blankCells[i][j] * 2 +
                                    (this.calendar.isDayEnabled(j) ? 1 : 0));

                            if (markers[i][j] > 0 || noteCells[i][j] > 0 ||
                                    eventCells[i][j] > 0 || appointmentCells[i][j] > 0) {
                                int cellWidth = 20;
                                int cellHeight = 11;
                                int cellX = ((this.getWidth() * (j * 2 + 1)) /
                                        (COLS * 2)) - 10;
                                int cellY = yPos + 17 + 11 * i;
                                // Each marker is drawn by clipping to the 20x11 cell and shifting
                                // the marker strip up so that band k lands in it: band 0 note, 1
                                // event, 2 appointment, and bands from 3 on for icons and colour
                                // markers.
                                setClipRect(g, cellX, cellY, cellWidth, cellHeight);

                                // Only values of 10 or more carry an icon; icon n uses band n + 2,
                                // the same band as colour marker n.
                                if (eventCells[i][j] >= 10) {
                                    g.drawImage(markersImage, cellX,
                                            cellY - cellHeight * (eventCells[i][j] / 10 +
                                            2),
                                            Graphics.TOP | Graphics.LEFT);
                                }

                                if (markers[i][j] > 0) {
                                    g.drawImage(markersImage, cellX,
                                            cellY - cellHeight * (markers[i][j] + 2),
                                            Graphics.TOP | Graphics.LEFT);
                                }

                                if (noteCells[i][j] > 0) {
                                    g.drawImage(markersImage, cellX, cellY,
                                            Graphics.TOP | Graphics.LEFT);
                                }

                                // Any event, with or without an icon, also draws band 1; later
                                // draws land on top of earlier ones.
                                if (eventCells[i][j] > 0) {
                                    g.drawImage(markersImage, cellX,
                                            cellY - cellHeight,
                                            Graphics.TOP | Graphics.LEFT);
                                }

                                if (appointmentCells[i][j] > 0) {
                                    g.drawImage(markersImage, cellX,
                                            cellY - 2 * cellHeight,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }

                    // The clip from the last marker cell is cleared before the soft-key labels are
                    // drawn.
                    resetClip(g);
                    this.calendar.drawLeftLabel(g, this.calendar.localize(StringKeys.OPEN));
                    this.calendar.drawRightLabel(g, this.calendar.localize(StringKeys.MENU));
                } else {
                    if (viewMode == MODE_LIST) {
                        setClipRect(g, 0, 0, this.getWidth(), 17);
                        g.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        resetClip(g);
                        g.setColor(0x66EE00);
                        drawOutlinedText(g, selectedDay + " " +
                                this.calendar.localize(StringKeys.MONTHS)[month] +
                                " " + year,
                                this.getWidth() / 2, 2,
                                Graphics.HCENTER | Graphics.TOP, 0x66);
                        
                        g.setColor(0x000088);
                        //topStart draw step on y
                        int topStart=19;
                        //stepsGrid draw step on y
                        int yStepsGrid=17;
                        //firstItem - first visible record in list
                        int firstItem=0;
                        // Keeps the cursor in the last visible slot once it passes the first six
                        // rows: with the cursor on row 7, rows 2 to 7 are shown.
                        if(selectedEntry>=visibleRows)
                        {
                           firstItem = selectedEntry-visibleRows+1; 
                        }
                        
                        // Quadrant size of the arrow sprite image.
                        int arrowsWidth=arrowsImage.getWidth()>>1;
                        int arrowsHeight=arrowsImage.getHeight()>>1;
                         //scroller drawings
                        int scrollerX=this.getWidth()-scrollbarImage.getWidth()-1;
                        int scrollerY=25;
                        //draw the visible entries
                        for (int i = firstItem; ((i-firstItem)<visibleRows && i<entryTexts.length); i++)
                        {
                            if(i==selectedEntry)
                            {
                              fillRectColor(g, 0, topStart-2, this.getWidth(), topStart+yStepsGrid-2, 0x73ADD6);
                            }
                            String text = entryTexts[i];
                            // Real appointment rows are prefixed with their times, zero-padded to
                            // two digits, so 9 and 5 become "09:05". A zero-length appointment
                            // shows only its start.
                            if (entryIds[i] > -1 && entryKinds[i] == KIND_APPOINTMENT) {
                                if (startHours[i] ==
                                        endHours[i] &&
                                        startMinutes[i] ==
                                        endMinutes[i]) {
                                    text = (startHours[i] < 10 ? "0" + startHours[i] : "" +
                                            startHours[i]) +
                                            ":" + (startMinutes[i] < 10 ? "0" +
                                            startMinutes[i] : "" + startMinutes[i]) + "  " + text;
                                } else {
                                    text = (startHours[i] < 10 ? "0" +
                                            startHours[i] : "" + startHours[i]) +
                                            ":" + (startMinutes[i] < 10 ? "0" +
                                            startMinutes[i] : "" + startMinutes[i]) + " - " + (endHours[i] < 10 ?
                                            "0" + endHours[i] : "" + endHours[i]) + ":" +
                                            (endMinutes[i] < 10 ? "0" +
                                            endMinutes[i] : "" + endMinutes[i]) +
                                            "  " + text;
                                }
                            }

                            // Text wider than the screen minus 30 pixels is cut one character at a
                            // time until it fits with "..." appended.
                            int maxTextWidth = this.getWidth() - 30;

                            if (g.getFont().stringWidth(text) > maxTextWidth) {
                                while (g.getFont().stringWidth(text + "...") > maxTextWidth) {
                                    text = text.substring(0, text.length() - 1);
                                }

                                text = text + "...";
                            }

                            // "Add" rows are drawn white with a dark outline at x 10; real entries
                            // are dark with a white outline, indented to x 20.
                            if (entryIds[i] == -1) {
                                g.setColor(0xffffff);
                                drawOutlinedText(g, text, 10, topStart, Graphics.LEFT | Graphics.TOP, 0x66);
                            } else {
                              g.setColor(0x000088);
                              drawOutlinedText(g, text, 20, topStart, Graphics.LEFT | Graphics.TOP, 0xffffff);
                            }
                            topStart=topStart+yStepsGrid;
                        }  
                        //rectangular clip for arrows - scroller up
                        setClipRect(g, scrollerX, scrollerY, arrowsWidth, arrowsHeight);
                        // The up arrow switches to its right-column sprite when rows are hidden
                        // above.
                        g.drawImage(arrowsImage, scrollerX-(firstItem>0?arrowsWidth:0), scrollerY, Graphics.LEFT | Graphics.TOP);
                        //resetClip for scroller
                        scrollerY = scrollerY + arrowsHeight+1;                        
                        resetClip(g);
                       //draw scroller
                         g.drawImage(scrollbarImage, scrollerX, scrollerY, Graphics.LEFT | Graphics.TOP);
                         scrollerY = scrollerY + scrollbarImage.getHeight() + 1;
                        //rectangular clip for arrows - scroller down 
                        setClipRect(g, scrollerX, scrollerY, arrowsWidth, arrowsHeight);
                        // Drawing at scrollerY - arrowsHeight puts the bottom-half sprite in the
                        // clip; the right column shows when rows remain below the visible six.
                        g.drawImage(arrowsImage, scrollerX-((firstItem+visibleRows<entryTexts.length)?arrowsWidth:0), scrollerY-arrowsHeight, Graphics.LEFT | Graphics.TOP);
                        resetClip(g);
                        g.setColor(0x000088);
                        // The lower pane shows the selected note wrapped to 170 pixels, four lines
                        // starting at textScroll, with edit and delete buttons; wrappedLines is
                        // refreshed here on every paint.
                        if (entryKinds[selectedEntry] == KIND_NOTE &&
                                entryIds[selectedEntry] > -1) {
                            g.setColor(0x66EE00);
                            drawOutlinedText(g, this.calendar.localize(StringKeys.NOTE),
                                    (this.getWidth() -
                                    buttonsImage.getWidth()) /
                                    2, yPos + 2,
                                    Graphics.HCENTER | Graphics.TOP, 0x66);
                            g.setColor(0x000088);

                            Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                    Font.STYLE_BOLD, Font.SIZE_SMALL);

                            wrappedLines = this.calendar.wrapText(entryTexts[
                                    selectedEntry], font, 170);

                            // Rows whose line index is past the end, or any row while textScroll
                            // is negative, are skipped instead of drawn.
                            for (int i = 0; i < visibleItems; i++) {
                                if ((i + textScroll) >= wrappedLines.length ||
                                        textScroll < 0) {
                                    continue;
                                }

                                g.drawString(wrappedLines[i + textScroll], 3,
                                        (yPos + 17) + i * 15,
                                        Graphics.LEFT | Graphics.TOP);
                            }

                            int buttonHeight = 15;
                            // The two 15-pixel buttons sit flush with the right edge.
                            int buttonsX = this.getWidth() - 2 *
                                    buttonHeight;
                            setClipRect(g, buttonsX, yPos, 2 * buttonHeight,
                                    buttonHeight);
                            g.drawImage(buttonsImage, buttonsX, yPos,
                                    Graphics.LEFT | Graphics.TOP);
                            // Narrowing the clip to one button and shifting the image up 15 pixels
                            // shows the highlighted row only in the button chosen by actionToggle.
                            setClipRect(g,
                                    buttonsX + actionToggle * buttonHeight,
                                    yPos, buttonHeight, buttonHeight);
                            g.drawImage(buttonsImage, buttonsX,
                                    yPos - buttonHeight,
                                    Graphics.LEFT | Graphics.TOP);
                            resetClip(g);
                            this.calendar.drawLeftLabel(g, (actionToggle == 0) ? this.calendar.localize(StringKeys.EDIT)
                                    : this.calendar.localize(StringKeys.DELETE));
                        }

                        // Same pane for an event; its text alone is wrapped, with no category or
                        // icon shown.
                        if (entryKinds[selectedEntry] == KIND_EVENT &&
                                entryIds[selectedEntry] > -1) {
                            g.setColor(0x66EE00);
                            drawOutlinedText(g, this.calendar.localize(StringKeys.EVENT),
                                    (this.getWidth() -
                                    buttonsImage.getWidth()) /
                                    2, yPos + 2,
                                    Graphics.HCENTER | Graphics.TOP, 0x66);
                            g.setColor(0x000088);

                            Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                    Font.STYLE_BOLD, Font.SIZE_SMALL);

                            wrappedLines = this.calendar.wrapText(entryTexts[
                                    selectedEntry], font, 170);

                            for (int i = 0; i < visibleItems; i++) {
                                if ((i + textScroll) >= wrappedLines.length ||
                                        textScroll < 0) {
                                    continue;
                                }

                                g.drawString(wrappedLines[i + textScroll], 3,
                                        (yPos + 17) + i * 15,
                                        Graphics.LEFT | Graphics.TOP);
                            }

                            int buttonHeight = 15;
                            int buttonsX = this.getWidth() - 2 *
                                    buttonHeight;
                            setClipRect(g, buttonsX, yPos, 2 * buttonHeight,
                                    buttonHeight);
                            g.drawImage(buttonsImage, buttonsX, yPos,
                                    Graphics.LEFT | Graphics.TOP);
                            setClipRect(g,
                                    buttonsX + actionToggle * buttonHeight,
                                    yPos, buttonHeight, buttonHeight);
                            g.drawImage(buttonsImage, buttonsX,
                                    yPos - buttonHeight,
                                    Graphics.LEFT | Graphics.TOP);
                            resetClip(g);
                            this.calendar.drawLeftLabel(g, (actionToggle == 0) ? this.calendar.localize(StringKeys.EDIT)
                                    : this.calendar.localize(StringKeys.DELETE));
                        }

                        if (entryKinds[selectedEntry] == KIND_APPOINTMENT &&
                                entryIds[selectedEntry] > -1) {
                            g.setColor(0x66EE00);
                            drawOutlinedText(g, this.calendar.localize(StringKeys.APPOINTMENT),
                                    (this.getWidth() -
                                    buttonsImage.getWidth()) /
                                    2, yPos + 2,
                                    Graphics.HCENTER | Graphics.TOP, 0x66);
                            g.setColor(0x000088);

                            // Appointment details start with the time range; as in the list, a
                            // start equal to the end collapses to a single time.
                            String text = (startHours[selectedEntry] < 10 ? "0" +
                                    startHours[selectedEntry] : "" +
                                    startHours[selectedEntry]) + ":" +
                                    (startMinutes[selectedEntry] < 10 ? "0" +
                                    startMinutes[selectedEntry] : "" +
                                    startMinutes[selectedEntry]) + " - " +
                                    (endHours[selectedEntry] < 10 ?
                                    "0" + endHours[selectedEntry] : "" + endHours[
                                    selectedEntry]) +
                                    ":" + (endMinutes[selectedEntry] < 10 ?
                                    "0" + endMinutes[selectedEntry] : "" +
                                    endMinutes[selectedEntry]) +
                                    "  " + entryTexts[selectedEntry];

                            if (startHours[selectedEntry] ==
                                    endHours[selectedEntry] &&
                                    startMinutes[selectedEntry] ==
                                    endMinutes[selectedEntry]) {
                                text = (startHours[selectedEntry] < 10 ? "0" +
                                        startHours[selectedEntry] : "" +
                                        startHours[selectedEntry]) + ":" +
                                        (startMinutes[selectedEntry] < 10 ? "0" +
                                        startMinutes[selectedEntry] : "" +
                                        startMinutes[selectedEntry]) + "  " +
                                        entryTexts[selectedEntry];
                            }

                            Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                    Font.STYLE_BOLD, Font.SIZE_SMALL);
                            wrappedLines = this.calendar.wrapText(text, font, 170);

                            for (int i = 0; i < visibleItems; i++) {
                                if ((i + textScroll) >= wrappedLines.length ||
                                        textScroll < 0) {
                                    continue;
                                }

                                g.drawString(wrappedLines[i + textScroll], 3,
                                        (yPos + 17) + i * 15,
                                        Graphics.LEFT | Graphics.TOP);
                            }

                            int buttonHeight = 15;
                            int buttonsX = this.getWidth() - 2 *
                                    buttonHeight;
                            setClipRect(g, buttonsX, yPos, 2 * buttonHeight,
                                    buttonHeight);
                            g.drawImage(buttonsImage, buttonsX, yPos,
                                    Graphics.LEFT | Graphics.TOP);
                            setClipRect(g,
                                    buttonsX + actionToggle * buttonHeight,
                                    yPos, buttonHeight, buttonHeight);
                            g.drawImage(buttonsImage, buttonsX,
                                    yPos - buttonHeight,
                                    Graphics.LEFT | Graphics.TOP);
                            resetClip(g);
                            this.calendar.drawLeftLabel(g, (actionToggle == 0) ? this.calendar.localize(StringKeys.EDIT)
                                    : this.calendar.localize(StringKeys.DELETE));
                        }

                        // On an "add" row the left soft key reads Add instead of Edit or Delete.
                        if (entryIds[selectedEntry] == -1) {
                            this.calendar.drawLeftLabel(g, this.calendar.localize(StringKeys.ADD));
                        }

                        this.calendar.drawRightLabel(g, this.calendar.localize(StringKeys.backLabel));
                    } else {
                        // Edit-mode pane: it draws wrappedLines as left by an earlier list-view
                        // paint.
                        g.setColor(0x66EE00);
                        drawOutlinedText(g, selectedDay + " " +
                                this.calendar.localize(
                                StringKeys.MONTHS)[month] + " " + year,
                                (this.getWidth() - buttonsImage.getWidth()) / 2, yPos + 2,
                                Graphics.HCENTER | Graphics.TOP, 0x66);
                        g.setColor(0x000088);

                        for (int i = 0; i < visibleItems; i++) {
                            if ((i + textScroll) >= wrappedLines.length ||
                                    textScroll < 0) {
                                continue;
                            }

                            g.drawString(wrappedLines[i + textScroll],
                                    3, (yPos + 17) + i * 15,
                                    Graphics.LEFT | Graphics.TOP);
                        }

                        int buttonHeight = 15;
                        int buttonsX = this.getWidth() - 2 * buttonHeight;
                        setClipRect(g, buttonsX, yPos, 2 * buttonHeight,
                                buttonHeight);
                        g.drawImage(buttonsImage, buttonsX, yPos,
                                Graphics.LEFT | Graphics.TOP);
                        setClipRect(g, buttonsX +
                                actionToggle * buttonHeight, yPos, buttonHeight,
                                buttonHeight);
                        g.drawImage(buttonsImage, buttonsX,
                                yPos - buttonHeight,
                                Graphics.LEFT | Graphics.TOP);
                        resetClip(g);
                        this.calendar.drawLeftLabel(g, (actionToggle == 0) ? this.calendar.localize(StringKeys.EDIT)
                                : this.calendar.localize(StringKeys.DELETE));
                        this.calendar.drawRightLabel(g, this.calendar.localize(StringKeys.backLabel));
                    }
                }
            }
    }

    //the digits are drawn from one strip image, each digit is 5 wide and 8 high (5x8)
    public void drawDayNumber(Graphics g, int number, int posX, int posY,
            int offY) {
        // The digit strip holds 0 to 9 side by side, each 5 pixels wide, in four 8-pixel rows
        // chosen by offY.
        int letterWidth = 5;
        int letterHeight = 8;
        // Tens digit at centre - 7 and units digit at centre + 2. For 23, the clip sits at the
        // tens position and the strip is shifted 10 pixels left to show 2, then 15 pixels left at
        // the units position to show 3.
        posX -= 7;
//tens digit of a two digit number
        setClipRect(g, posX, posY, letterWidth, letterHeight);

        // A single-digit number draws only the units digit, so it sits in the right-hand slot.
        if (number > 9) {
            g.drawImage(digitsImage, posX - (letterWidth * (number / 10)),
                    posY - offY * letterHeight, Graphics.TOP | Graphics.LEFT);
        }

        posX += 9;
        setClipRect(g, posX, posY, letterWidth, letterHeight);
        g.drawImage(digitsImage, posX - (letterWidth * (number % 10)),
                posY - offY * letterHeight, Graphics.TOP | Graphics.LEFT);
    }

//set clipping for Canvas
    public void setClipRect(Graphics g, int x1, int y1, int x2, int y2) {
        // The last two arguments go to setClip as width and height; clipRect then intersects with
        // the same rectangle, which leaves it unchanged.
        g.setClip(x1, y1, x2, y2);
        g.clipRect(x1, y1, x2, y2);
    }

//resets clipping for Canvas
    public void resetClip(Graphics g) {
        setClipRect(g, 0, 0, this.getWidth(), this.getHeight());
    }

//fill the area on the screen with defined color
    public void fillRectColor(Graphics g, int x1, int y1, int x2, int y2,
            int col) {
        // The current colour is restored after filling, so callers keep their drawing colour.
        int old = g.getColor();

        g.setColor(col);

        g.fillRect(x1, y1, x2 - x1, y2 - y1);

        g.setColor(old);
    }

//draw string with outlined border
    public void drawOutlinedText(Graphics g, String text, int xPos, int yPos,
            int anchor, int outlinecolor) {
        // Draws the text four times at diagonal one-pixel offsets in the outline colour, then once
        // in the caller's colour on top.
        int old = g.getColor();

        g.setColor(outlinecolor);

        g.drawString(text, xPos - 1, yPos - 1, anchor);

        g.drawString(text, xPos + 1, yPos - 1, anchor);

        g.drawString(text, xPos - 1, yPos + 1, anchor);

        g.drawString(text, xPos + 1, yPos + 1, anchor);

        g.setColor(old);

        g.drawString(text, xPos, yPos, anchor);
    }

    protected void keyPressed(int keyCode) {
        // Only in the month grid: * toggles compact view, 7 and 9 cycle the month image, and back
        // saves markers and leaves. In compact view all other keys are ignored.
        if (this.viewMode == MODE_GRID) {
            // KEY_STAR is the canvas constant for the '*' key.
            if (keyCode == KEY_STAR) { //star key toggles compact mode
                compactView = !compactView;
            }

            //back key
            if (keyCode == KEY_BACK) {
                // Markers live only in the grid arrays until saved, so they are written before
                // leaving to the menu.
                this.saveMarkers();
                this.calendar.showMenu();

                return;
            }

            //moving to the previous image
            if (keyCode == KEY_NUM7) {
                // The picture index wraps from 0 to 5, and the choice is saved for this month at
                // once.
                imageIndex--;

                if (imageIndex < 0) {
                    imageIndex = IMAGE_COUNT - 1;
                }

                this.saveMonthImage();
            }

            //moving the next image
            if (keyCode == KEY_NUM9) {
                imageIndex++;

                if (imageIndex >= IMAGE_COUNT) {
                    imageIndex = 0;
                }

                this.saveMonthImage();
            }

            if (compactView) {
                repaintNow();

                return;
            }
        }

        // Raw codes are checked above; game actions are only resolved for the list, edit and
        // navigation paths below.
        int gameAction = 0;

        // getGameAction throws IllegalArgumentException for a code that is not a valid key;
        // gameAction then stays 0 and only raw codes are checked.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            //do nothing
        }

        // In the list, each key path ends with a repaint and a return, so the grid navigation
        // below never runs.
        if (this.viewMode == MODE_LIST) { //list mode
            //back key
            if (keyCode == KEY_BACK) {
                // Rebuilding the grid from the selected cell restores the flags rebuildEntryList
                // cleared and reloads the markers, so they are saved first.
                this.dayOfMonth = this.dayGrid[this.selectedRow][this.selectedCol];
                // buildMonthGrid needs weekday to be the column of dayOfMonth, which the cursor
                // cell guarantees.
                this.weekday = this.selectedCol;
                this.saveMarkers();
                this.buildMonthGrid();

                this.viewMode = MODE_GRID;
            }

            //select key
            if (keyCode == KEY_SELECT || gameAction == FIRE) {
                // A new appointment gets the highest appointment id in today's list plus 1; with
                // ids 0 and 3 present the new id is 4, and the -1 of the add row never wins.
                if (this.entryIds[this.selectedEntry] == -1 &&
                        this.entryKinds[this.selectedEntry] ==
                        KIND_APPOINTMENT) {
                    this.eventId = -1;

                    for (int i = 0; i < entryIds.length; i++) {
                        if (entryIds[i] > this.eventId &&
                                entryKinds[i] == KIND_APPOINTMENT) {
                            this.eventId = entryIds[i];
                        }
                    }

                    this.eventId++;
                    this.appointmentForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month] + " " + year);
                    this.appointmentField.setString("");
                    Date date = new Date();
                    // A new appointment defaults to 09:00 local, expressed as UTC milliseconds on
                    // 1 January 1970. At UTC+2 this is 32,400,000 - 7,200,000 = 25,200,000; at
                    // UTC+10 the result is -3,600,000, which wraps to 82,800,000.
                    long time = (9 * 60 * 60 * 1000) -
                            TimeZone.getDefault().getRawOffset();

                    if (time < 0) {
                        time += 1000 * 60 * 60 * 24;
                    }

                    if (time >= 1000 * 60 * 60 * 24) {
                        time -= 1000 * 60 * 60 * 24;
                    }

                    date.setTime(time);
                    startField.setDate(date);
                    date.setTime(time);
                    endField.setDate(date);
                    // -1 makes commandAction append a new record rather than overwrite one.
                    this.editRecordIndex = -1;

                    Display.getDisplay(this.calendar).setCurrent(this.appointmentForm);
                }

                if (this.entryIds[this.selectedEntry] > -1 &&
                        this.entryKinds[this.selectedEntry] ==
                        KIND_APPOINTMENT) {
                    // Delete replaces the header with 10 zero bytes and writes the record back, so
                    // the pair keeps its slot and record id and later indexes stay aligned with
                    // record ids.
                    if (actionToggle != 0) {
//delete record
                        noteRecords.setElementAt(new byte[10],
                                this.entryRecordIndexes[this.selectedEntry] * 2);
                        this.saveNoteRecord(this.entryRecordIndexes[this.selectedEntry] * 2);
                        int restoreEntry = this.selectedEntry;
                        this.rebuildEntryList();
                        // The cursor stays on the same row number, stepped back by one if the
                        // rebuilt list is shorter.
                        this.selectedEntry = restoreEntry;

                        if (this.selectedEntry >= entryTexts.length) {
                            this.selectedEntry--;
                        }

                        repaintNow();

                        return;
                    }

                    this.eventId = this.entryIds[this.selectedEntry];
                    this.appointmentForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month] + " " + year);
                    this.appointmentField.setString(this.entryTexts[this.selectedEntry]);
                    Date date = new Date();
                    TimeZone tz = TimeZone.getDefault();
                    // The reverse of commandAction's conversion: local hours and minutes minus the
                    // raw offset, wrapped into one day, so the field shows the stored local time.
                    long time = startHours[this.selectedEntry] * 60 * 60 *
                            1000 +
                            startMinutes[this.selectedEntry] *
                            60 * 1000 - tz.getRawOffset();

                    if (time < 0) {
                        time += 1000 * 60 * 60 * 24;
                    }

                    if (time >= 1000 * 60 * 60 * 24) {
                        time -= 1000 * 60 * 60 * 24;
                    }

                    date.setTime(time);
                    startField.setDate(date);
                    time = endHours[this.selectedEntry] * 60 * 60 * 1000 +
                            endMinutes[this.selectedEntry] * 60 * 1000 -
                            tz.getRawOffset();

                    if (time < 0) {
                        time += 1000 * 60 * 60 * 24;
                    }

                    if (time >= 1000 * 60 * 60 * 24) {
                        time -= 1000 * 60 * 60 * 24;
                    }

                    date = new Date(time);
                    endField.setDate(date);
                    // entryRecordIndexes holds pair numbers; times 2 gives the header's Vector
                    // index.
                    this.editRecordIndex = this.entryRecordIndexes[this.selectedEntry] *
                            2;

                    Display.getDisplay(this.calendar).setCurrent(this.appointmentForm);
                }

                if (this.entryIds[this.selectedEntry] == -1 &&
                        this.entryKinds[this.selectedEntry] ==
                        KIND_EVENT) {
                    this.eventId = -1;

                    for (int i = 0; i < entryIds.length; i++) {
                        if (entryIds[i] > this.eventId &&
                                entryKinds[i] == KIND_EVENT) {
                            this.eventId = entryIds[i];
                        }
                    }

                    this.eventId++;
                    this.eventForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month]);
                    this.eventField.setString("");

                    // A new event starts with category Once and no icon.
                    for (int i = 0; i < this.categoryGroup.size(); i++) {
                        this.categoryGroup.setSelectedIndex(i, (i == 0));
                    }

                    for (int i = 0; i < this.iconGroup.size(); i++) {
                        this.iconGroup.setSelectedIndex(i, (i == 0));
                    }

                    this.editRecordIndex = -1;

                    Display.getDisplay(this.calendar).setCurrent(this.eventForm);
                }

                if (this.entryIds[this.selectedEntry] > -1 &&
                        this.entryKinds[this.selectedEntry] ==
                        KIND_EVENT) {
                    if (actionToggle != 0) {
//delete record
                        noteRecords.setElementAt(new byte[10],
                                this.entryRecordIndexes[this.selectedEntry] * 2);
                        this.saveNoteRecord(this.entryRecordIndexes[this.selectedEntry] * 2);
                        int restoreEntry = this.selectedEntry;
                        this.rebuildEntryList();
                        this.selectedEntry = restoreEntry;

                        if (this.selectedEntry >= entryTexts.length) {
                            this.selectedEntry--;
                        }

                        repaintNow();

                        return;
                    }

                    this.eventId = this.entryIds[this.selectedEntry];
                    this.eventForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month]);
                    this.eventField.setString(this.entryTexts[this.selectedEntry]);

                    // For event rows startHours holds the category and startMinutes the icon
                    // index, as copied by rebuildEntryList.
                    for (int i = 0; i < this.categoryGroup.size(); i++) {
                        this.categoryGroup.setSelectedIndex(i,
                                this.startHours[this.selectedEntry] == i);
                    }

                    for (int i = 0; i < this.iconGroup.size(); i++) {
                        this.iconGroup.setSelectedIndex(i,
                                this.startMinutes[this.selectedEntry] == i);
                    }

                    this.editRecordIndex = this.entryRecordIndexes[this.selectedEntry] *
                            2;

                    Display.getDisplay(this.calendar).setCurrent(this.eventForm);
                }

                if (this.entryIds[this.selectedEntry] == -1 &&
                        this.entryKinds[this.selectedEntry] == KIND_NOTE) {
                    this.eventId = -1;

                    for (int i = 0; i < entryIds.length; i++) {
                        if (entryIds[i] > this.eventId &&
                                entryKinds[i] == KIND_NOTE) {
                            this.eventId = entryIds[i];
                        }
                    }

                    this.eventId++;
                    this.noteForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month] + " " + year);
                    this.noteField.setString("");
                    this.editRecordIndex = -1;

                    Display.getDisplay(this.calendar).setCurrent(this.noteForm);
                }

                if (this.entryIds[this.selectedEntry] > -1 &&
                        this.entryKinds[this.selectedEntry] == KIND_NOTE) {
                    if (actionToggle != 0) {
//delete record
                        noteRecords.setElementAt(new byte[10],
                                this.entryRecordIndexes[this.selectedEntry] * 2);
                        this.saveNoteRecord(this.entryRecordIndexes[this.selectedEntry] * 2);
                        int restoreEntry = this.selectedEntry;
                        this.rebuildEntryList();
                        this.selectedEntry = restoreEntry;

                        if (this.selectedEntry >= entryTexts.length) {
                            this.selectedEntry--;
                        }

                        repaintNow();

                        return;
                    }

                    this.eventId = this.entryIds[this.selectedEntry];
                    this.noteForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month] + " " + year);
                    this.noteField.setString(this.entryTexts[this.selectedEntry]);
                    this.editRecordIndex = this.entryRecordIndexes[this.selectedEntry] *
                            2;

                    Display.getDisplay(this.calendar).setCurrent(noteForm);
                }
            }

            //up
            if (gameAction == UP || keyCode == KEY_NUM2) {
                // Any cursor move resets the detail pane to its first wrapped line.
                this.selectedEntry = (this.selectedEntry > 0)
                        ? this.selectedEntry - 1
                        : 0;
                this.textScroll = 0;
            }

            //down
            else if (gameAction == DOWN || keyCode == KEY_NUM8) {
                // The cursor stops at the last row rather than wrapping.
                this.selectedEntry = (this.selectedEntry < entryTexts.length - 1)
                        ? this.selectedEntry + 1
                        : entryTexts.length - 1;
                this.textScroll = 0;
            }

            //right or left
            if ((entryIds[this.selectedEntry] > -1) &&
                    (gameAction == RIGHT || gameAction == LEFT)) {
                actionToggle = (actionToggle == 0) ? 1 : 0;
            }

            repaintNow();

            return;
        }

        if (this.viewMode == MODE_EDIT) { //edit mode
            //back key
            if (keyCode == KEY_BACK) {
                // Back only changes the mode; the repaint below shows the grid.
                this.viewMode = MODE_GRID;
            }

            //right or left
            if (gameAction == RIGHT || gameAction == LEFT) {
                actionToggle = (actionToggle == 0) ? 1 : 0;
            }

            try {
                //up
                if (gameAction == UP || keyCode == KEY_NUM2) {
                    this.textScroll = (this.textScroll > 0) ? this.textScroll - 1
                            : 0;
                }

                //down
                else if (gameAction == DOWN || keyCode == KEY_NUM8) {
                    // The scroll limit is line count minus four: six lines allow 0 to 2, and fewer
                    // than four lines clamp to 0. A null wrappedLines throws, and the catch
                    // ignores it.
                    this.textScroll = (this.textScroll < wrappedLines.length -
                            visibleItems)
                            ? this.textScroll + 1 : wrappedLines.length -
                            visibleItems;

                    if (this.textScroll < 0) {
                        this.textScroll = 0;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }

            //select key
            if (keyCode == KEY_SELECT || gameAction == FIRE) {
                if (actionToggle == 0) { //edit
                    //set the display form and title
                    this.noteForm.setTitle(selectedDay + " " +
                            this.calendar.localize(StringKeys.MONTHS)[month] +
                            " " + year);
                    //set existing note  to text field
                    this.noteField.setString(currentText);
                    //set the display form
                    Display.getDisplay(this.calendar).setCurrent(noteForm);
                } else { //delete
                    // Delete clears the note flag of the cursor cell and replaces the header of
                    // the last record matching this date, of any kind.
                    this.noteCells[this.selectedRow][this.selectedCol] = 0;

                    byte[] entry;
                    int idx = -1;

                    for (int i = 0; i < (noteRecords.size()) / 2; i++) {
                        entry = (byte[]) noteRecords.elementAt(i * 2);

                        if ((((entry[0] * 100 + entry[1] == year) && (entry[2] == month)) &&
                                (selectedDay == entry[3]))) {
                            idx = i * 2;
                        }
                    }

                    if (idx >= 0) {
                        //delete record
                        noteRecords.setElementAt(new byte[4], idx);
                        this.saveNoteRecord(idx);
                    }

                    this.viewMode = MODE_GRID;
                }
            }

            repaintNow();

            return;
        }

//if select key was pressed
        if (keyCode == KEY_SELECT || gameAction == FIRE) {
            // Opening the list takes the day and column from the cursor, resets the action to edit
            // and builds the rows for that day.
            this.viewMode = MODE_LIST;
            this.actionToggle = 0;
            this.selectedDay = this.dayGrid[this.selectedRow][this.selectedCol];
            this.editColumn = this.selectedCol;
            this.rebuildEntryList();
            repaintNow();

            return;
        }

        boolean monthChanged = false;

        // Key 1 goes to the previous month and keeps the same day number where it exists.
        if (keyCode == KEY_NUM1) {
            this.saveMarkers();
//previous month
            byte day = this.dayGrid[selectedRow][selectedCol];

            if (month > 0) {
                month--;
            } else {
                month = 11;
                year--;
            }

//set weekday
            for (int i = 0; i < dayGrid[0].length; i++) {
                if (dayGrid[0][i] == 1) {
                    weekday = i;
                }
            }

            weekday--;

            if (weekday < 0) {
                weekday = 6;
            }

            dayOfMonth = getDaysInMonth(month, year);
            imageIndex = month % IMAGE_COUNT;
            buildMonthGrid();

            // The day number is clamped to the new month's length, so 31 becomes 30 in a 30-day
            // month.
            dayOfMonth = (day > dayOfMonth) ? dayOfMonth : day;

            for (int i = 0; i < dayGrid.length; i++) {
                for (int j = 0; j < dayGrid[i].length; j++) {
                    if ((blankCells[i][j] == 0) && dayGrid[i][j] == dayOfMonth) {
                        selectedRow = i;
                        selectedCol = j;
                    }
                }
            }
        }

        // Key 3 goes to the next month: the column after the current month's last day, wrapping
        // from 6 to 0, is the weekday of next month's day 1.
        if (keyCode == KEY_NUM3) {
            this.saveMarkers();
//next month
            byte day = dayGrid[selectedRow][selectedCol];

            // Computed before month changes, so this is the current month's last day.
            dayOfMonth = getDaysInMonth(month, year);

            for (int i = 0; i < dayGrid.length; i++) {
                for (int j = 0; j < dayGrid[i].length; j++) {
                    if ((blankCells[i][j] == 0) && dayGrid[i][j] == dayOfMonth) {
                        weekday = j;
                    }
                }
            }

            weekday++;

            if (weekday > 6) {
                weekday = 0;
            }

            dayOfMonth = 1;

            if (month < 11) {
                month++;
            } else {
                month = 0;
                year++;
            }

            imageIndex = month % IMAGE_COUNT;
            buildMonthGrid();

            dayOfMonth = getDaysInMonth(month, year);

            dayOfMonth = (day > dayOfMonth) ? dayOfMonth : day;

            for (int i = 0; i < this.dayGrid.length; i++) {
                for (int j = 0; j < this.dayGrid[i].length; j++) {
                    if ((this.blankCells[i][j] == 0) &&
                            this.dayGrid[i][j] == this.dayOfMonth) {
                        this.selectedRow = i;
                        this.selectedCol = j;
                    }
                }
            }
        }

        //left key
        if (gameAction == LEFT) {
            // Stepping left into a blank cell means leaving day 1, so that blank holds the
            // previous month's last day; its column becomes weekday and buildMonthGrid puts the
            // cursor on that last day.
            if (this.selectedCol > 0) {
                this.selectedCol--;

                if (blankCells[selectedRow][selectedCol] == 1) {
                    this.weekday = this.selectedCol;
                    monthChanged = true;
                }
            } else {
                if (this.selectedRow == 0) {
                    // Day 1 in column 0 means the previous month ended on a Saturday, column 6.
                    this.weekday = 6;
                    monthChanged = true;
                } else {
                    this.selectedCol = 6;
                    this.selectedRow--;
                }
            }

            if (monthChanged) {
                this.saveMarkers();

                if (this.month > 0) {
                    this.month--;
                } else {
                    this.month = 11;
                    this.year--;
                }

                this.dayOfMonth = this.getDaysInMonth(this.month, this.year);
                this.imageIndex = this.month % IMAGE_COUNT;
                this.buildMonthGrid();
            }
        }

        //right key
        if (gameAction == RIGHT) {
            // Stepping right into a blank cell means passing the last day, so the next month's day
            // 1 falls in that column.
            if (selectedCol < 6) {
                this.selectedCol++;

                if (blankCells[selectedRow][selectedCol] == 1) {
                    monthChanged = true;
                    this.weekday = this.selectedCol;
                }
            } else {
                // From column 6 on the month's last day, the next month starts on Sunday, column
                // 0; otherwise the cursor wraps to the next row.
                if (this.dayGrid[this.selectedRow][this.selectedCol] ==
                        this.getDaysInMonth(this.month, this.year)) {
                    monthChanged = true;
                    this.weekday = 0;
                } else {
                    this.selectedCol = 0;
                    this.selectedRow++;
                }
            }

            if (monthChanged) {
                this.saveMarkers();

                if (month < 11) {
                    month++;
                } else {
                    month = 0;
                    year++;
                }

                dayOfMonth = 1;
                imageIndex = month % IMAGE_COUNT;
                buildMonthGrid();
            }
        }

        //up key
        if ((gameAction == UP) && (this.selectedRow > 0)) {
            // Only row 0 has leading blank cells, so sliding right lands on day 1.
            this.selectedRow--;

            while (blankCells[this.selectedRow][this.selectedCol] == 1) {
                this.selectedCol++;
            }
        }

        //down key
        if ((gameAction == DOWN) && (this.selectedRow < 5)) {
            this.selectedRow++;

            // A row starting with a blank cell holds only next-month days, so the cursor stays
            // put; otherwise it slides left to the month's last day.
            if (blankCells[selectedRow][selectedCol] == 1) {
                if (blankCells[selectedRow][0] == 1) {
                    this.selectedRow--;
                } else {
                    while (blankCells[this.selectedRow][this.selectedCol] ==
                            1) {
                        this.selectedCol--;
                    }
                }
            }
        }

//zero key
        if (keyCode == KEY_NUM0) {
            // Key 0 cycles the cell's colour marker 0, 1, 2, 3, 0; it reaches the store only
            // through saveMarkers on a month change or on back.
            byte markerValue = markers[this.selectedRow][this.selectedCol];
            markerValue = (byte) ((markerValue >= 3) ? 0 : (markerValue + 1));
            markers[this.selectedRow][this.selectedCol] = markerValue;
        }

        repaintNow();
    }

    public int getDaysInMonth(int month, int year) {
        // month is zero-based; Calendar.FEBRUARY is 1.
        int days = daysPerMonth[month];

//set leap year
        if (month == Calendar.FEBRUARY && year % 4 == 0) {
            // Any year divisible by four gets a 29-day February.
            days++;
        }

        return days;
    }

    public void setToday() {
        compactView = false;
        viewMode = MODE_GRID;
        // Reads the device clock, returns to the plain grid view and lays out the current month
        // with today under the cursor.
        Calendar cal = Calendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH);
        this.dayOfMonth = cal.get(Calendar.DATE);
//Sunday has value of 1
        this.weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        this.imageIndex = this.month % IMAGE_COUNT;
        this.buildMonthGrid();
    }

    public void buildMonthGrid() {
        // Steps back from weekday dayOfMonth times to reach the column of day 0, the day before
        // the 1st. For example, if the 10th is a Friday (5), day 0 is a Tuesday (2).
        int tempDay = weekday;

//stepping back to the weekday of the day before the first of the month
        for (int i = 0; i < this.dayOfMonth; i++) {
            tempDay--;

            if (tempDay == -1) {
                tempDay = 6;
            }
        }

//range -6...0
        int dayToWrite = 0 - tempDay;

        // dayToWrite runs from -tempDay up to 0 across the previous-month cells, so with tempDay 2
        // the first three cells show that month's last three days. With tempDay 6, day 0 is a
        // Saturday and day 1 starts at the top-left, leaving row 0 without previous-month days.
        if (dayToWrite == -6) {
            dayToWrite = 1;
        }

        // Looks up this month's saved markers, with the last match winning; -1 leaves all markers
        // at 0.
        int replaceID = -1;
        byte[] markerData = new byte[34];

        for (int i = 0; i < markerRecords.size(); i++) {
            markerData = (byte[]) markerRecords.elementAt(i);

            if (markerData[0] * 100 + markerData[1] == year &&
                    markerData[2] == month) {
                replaceID = i;
            }
        }

        if (replaceID >= 0) {
            markerData = (byte[]) markerRecords.elementAt(replaceID);
        }

        // Length of the previous month, taken from December of the previous year when month is
        // January.
        int lastMonthDays = (month > 0) ? this.getDaysInMonth(month - 1, year)
                : this.getDaysInMonth(11, year - 1);
        boolean nextMonthDays = false;

        for (int i = 0; i < dayGrid.length; i++) {
            for (int j = 0; j < dayGrid[i].length; j++) {
                // Every flag is cleared so nothing carries over from the month shown before.
                markers[i][j] = 0;
                noteCells[i][j] = 0;
                eventCells[i][j] = 0;
                appointmentCells[i][j] = 0;

//days from the last month
                if (dayToWrite < 1) {
                    dayGrid[i][j] = (byte) (lastMonthDays + dayToWrite);
                    blankCells[i][j] = 1;
                } else {
//days of current month
                    dayGrid[i][j] = (byte) dayToWrite;
                    blankCells[i][j] = 0;

                    // The nextMonthDays check keeps the cursor off the repeated numbers of the
                    // following month.
                    if (dayToWrite == this.dayOfMonth && !nextMonthDays) {
                        selectedRow = i;
                        selectedCol = j;
                    }

                    //days from the next month
                    if (nextMonthDays) {
                        blankCells[i][j] = 1;
                    } else {
                        if (replaceID >= 0) {
                            // Marker for day d is read from offset d + 2, matching how saveMarkers
                            // writes it.
                            markers[i][j] = markerData[dayToWrite + 2];
                        }
                    }
                }

                dayToWrite++;

                // After the last day the numbering restarts at 1, and those cells are blank.
                if (dayToWrite > this.getDaysInMonth(month, year)) {
                    dayToWrite = 1;
                    nextMonthDays = true;
                }
            }
        }

//set note, appointment and event markers for the shown month
        for (int i = 0; i < noteRecords.size() / 2; i++) {
            byte[] entry = (byte[]) noteRecords.elementAt(i * 2);

            // The first clause already takes every entry of any kind in this year and month; the
            // others add weekly and monthly events from any date and yearly events from this month
            // of any year.
            if (((entry[0] * 100 + entry[1] == year) && (entry[2] == month)) ||
                    ((entry[0] * 100 + entry[1] == year) && (entry[2] == month) &&
                    (entry[6] == 0) && (entry[5] == KIND_EVENT)) ||
                    (entry[6] == 1) && (entry[5] == KIND_EVENT) ||
                    (entry[6] == 2) && (entry[5] == KIND_EVENT) ||
                    ((entry[2] == month) && (entry[6] == 3) &&
                    (entry[5] == KIND_EVENT))) {
                // selectedDay is used here as a working value; opening the list sets it again from
                // the cursor.
                this.selectedDay = entry[3];

//set cell marker for the matching days in table
                for (int j2 = 0; j2 < dayGrid.length; j2++) {
                    for (int l2 = 0; l2 < dayGrid[j2].length; l2++) {
                        if (blankCells[j2][l2] != 1 &&
                                dayGrid[j2][l2] == selectedDay) {
                            if (entry[5] == KIND_NOTE) {
                                noteCells[j2][l2] = 1;
                            }

                            if (entry[5] == KIND_APPOINTMENT) {
                                appointmentCells[j2][l2] = 1;
                            }

                            if (entry[0] * 100 + entry[1] == year &&
                                    entry[2] == month && entry[6] == 0 &&
                                    entry[5] == KIND_EVENT) {
                                eventCells[j2][l2] = (byte) (1 +
                                        (entry[7] * 10));
                            }

                            if (entry[6] == 2 && entry[5] == KIND_EVENT) {
                                eventCells[j2][l2] = (byte) (1 +
                                        (entry[7] * 10));
                            }

                            if ((entry[2] == month) && (entry[6] == 3) &&
                                    (entry[5] == KIND_EVENT)) {
                                eventCells[j2][l2] = (byte) (1 +
                                        (entry[7] * 10));
                            }
                        }

                        // Weekly events mark every current-month cell in their stored column.
                        if ((blankCells[j2][l2] != 1) && entry[6] == 1 &&
                                entry[5] == KIND_EVENT) {
                            if (entry[8] == l2) {
                                eventCells[j2][l2] = (byte) (1 +
                                        (entry[7] * 10));
                            }
                        }
                    }
                }
            }
        }

        // A picture choice saved for this month overrides the month % 6 default set by the
        // callers.
        int tmpImageIndex = getMonthImage();

//if we already have the saved image index - set it
        if (tmpImageIndex >= 0) {
            imageIndex = tmpImageIndex;
        }
    }
}
