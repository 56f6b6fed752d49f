/*
 * Checks, without launching screens, the data rules other code relies on: how organizeData
 * normalizes date, time and duration, that the sync drops malformed posts, that the database keys
 * program and message ids, the order in which the update status is decided, and calendar
 * conversion across year ends.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.connectivity.ServiceReader;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.DataBaseInitiator;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.TvProgram;

/**
 * The rules start-up and sync rest on: program dates, malformed posts, table keys, update status,
 * calendar.
 */
public class DataRulesTest extends AppTestBase {

	/**
	 * Builds a bare program holding only the three raw strings and normalizes it in place.
	 */
	private static TvProgram organized(String date, String time, String duration) {
		TvProgram program = new TvProgram();
		program.jalaliAirDate = date;
		program.airTime = time;
		program.duration = duration;
		program.organizeData();
		return program;
	}

	@Test
	public void organizeDataNormalizesDateTimeAndDuration() {
		// The short year 92 becomes 1392 and the date parts are zero-padded, spaces inside the
		// time are dropped, and 90 minutes become 1:30; the air time then resolves to 08:05 on 31
		// July 2013.
		TvProgram program = organized("92/5/9", " 8 : 5", "90");
		assertEquals("1392/05/09", program.jalaliAirDate);
		assertEquals("08:05", program.airTime);
		assertEquals("1:30", program.duration);
		Calendar air = Calendar.getInstance();
		air.setTimeInMillis(program.getAirDateMillis());
		assertEquals(2013, air.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, air.get(Calendar.MONTH));
		assertEquals(31, air.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, air.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, air.get(Calendar.MINUTE));

		// Durations with a trailing colon or apostrophe are still read, as minutes or as hours and
		// minutes.
		assertEquals("0:45", organized("1403/1/1", "20:00", "45:").duration);
		assertEquals("1:05", organized("1403/1/1", "20:00", "1:5'").duration);
		assertEquals("0:50", organized("1403/1/1", "20:00", "50'").duration);
		// A zero duration yields a fixed label from getDuration(true) instead of a time.
		assertEquals("\u0646\u0627\u0645\u0634\u062e\u0635", organized("1403/1/1", "20:00", "0:00").getDuration(true));
	}

	@Test
	public void aMalformedPostIsSkipped() throws Exception {
		// Post 2 loses its custom_fields and post 3 has a non-numeric play time, so only post 1
		// may come back.
		JSONObject noFields = post(2, "بی‌زمان", "a", 0, "20:00", false);
		noFields.remove("custom_fields");
		storePosts(post(1, "درست", "a", 0, "20:00", false), noFields, post(3, "ساعت بد", "b", 0, "ساعت", false));
		List<TvProgram> programs = ServiceReader.getTvPrograms(null, false);
		assertEquals(1, programs.size());
		assertEquals("درست", programs.get(0).title);
	}

	@Test
	public void programAndMessageTablesKeyTheirIds() {
		SQLiteDatabase db = new DataBaseInitiator(app).getReadableDatabase();
		for (String table : new String[] { "TvProgram", "Message" }) {
			Cursor columns = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			while (columns.moveToNext())
				if (columns.getString(columns.getColumnIndex("name")).equals("id"))
					assertEquals(table, "1 1", columns.getInt(columns.getColumnIndex("notnull")) + " " + columns.getInt(columns.getColumnIndex("pk")));
			columns.close();
		}
	}

	private ApplicationUpdateStatus statusFor(int lastVersionCode, int minLiveVersionCode, boolean skipped) {
		ExtraInfo info = new ExtraInfo();
		info.lastVersionCode = lastVersionCode;
		info.minLiveVersionCode = minLiveVersionCode;
		info.skipped = skipped;
		DataBaseAccess.getInstance().update(info);
		return Helper.getApplicationVersionUpdateStatus(app);
	}

	@Test
	public void updateStatusChecksLatestThenMinimumThenSkipped() {
		// Before any ExtraInfo is stored, the status is NOT_CHECKED.
		assertEquals(ApplicationUpdateStatus.NOT_CHECKED, Helper.getApplicationVersionUpdateStatus(app));
		// This build is versionCode 1.
		assertEquals(ApplicationUpdateStatus.NO_UPDATE, statusFor(1, 5, false));
		// The latest version is checked first, so a latest of 1 gives NO_UPDATE even with a
		// minimum of 5. With latest 3, a minimum of 2 is above this build and forces MANDATORY
		// despite the skip; with minimum 1, the skipped flag picks between the two optional
		// states.
		assertEquals(ApplicationUpdateStatus.MANDATORY, statusFor(3, 2, true));
		assertEquals(ApplicationUpdateStatus.OPTIONAL_SKIPPED_BY_USER, statusFor(3, 1, true));
		assertEquals(ApplicationUpdateStatus.OPTIONAL, statusFor(3, 1, false));
	}

	private static String gregorian(CalendarTool date) {
		return date.getGregorianYear() + "-" + date.getGregorianMonth() + "-" + date.getGregorianDay();
	}

	private static String iranian(CalendarTool date) {
		return date.getIranianYear() + "/" + date.getIranianMonth() + "/" + date.getIranianDay();
	}

	@Test
	public void calendarConvertsBothWaysAcrossYearEnds() {
		CalendarTool date = new CalendarTool();
		// 1402 is not leap ((25 * 1402 + 11) mod 33 = 15), so 12/29 is its last day and the next
		// day is 1403/1/1.
		date.setIranianDate("1402/12/29");
		assertEquals("2024-3-19", gregorian(date));
		date.nextDay();
		assertEquals("1403/1/1", iranian(date));
		assertEquals("2024-3-20", gregorian(date));
		// Names come from MONTHS[month - 1] and WEEK_DAYS[(dayNumber + 1) % 7]; for day 738965 the
		// weekday index is 4.
		assertEquals("\u0641\u0631\u0648\u0631\u062f\u06cc\u0646", date.getIranianMonthStr());
		assertEquals("\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647", date.getIranianWeekDayStr());

		// 1403 is leap ((25 * 1403 + 11) mod 33 = 7), so 12/30 exists; 1404/10/10 to 10/11 crosses
		// the Gregorian year end.
		date.setIranianDate("1403/12/30");
		assertEquals("2025-3-20", gregorian(date));
		date.setIranianDate("1404/10/10");
		assertEquals("2025-12-31", gregorian(date));
		date.nextDay();
		assertEquals("1404/10/11", iranian(date));
		assertEquals("2026-1-1", gregorian(date));

		CalendarTool today = new CalendarTool();
		Calendar now = Calendar.getInstance();
		// A round trip through today's Iranian string must land on the date java.util.Calendar
		// reports.
		date.setIranianDate(iranian(today));
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), gregorian(date));
	}
}
