/*
 * Converts between Iranian and Gregorian dates through one day count. The constructor,
 * setIranianDate and nextDay only produce a count, and setDayNumber derives all six date fields
 * from it, so the getters read cached values. The two private formulas map a date to its count.
 * setDayNumber inverts each one by estimating the year from the mean year length, then stepping
 * until that year's first day is the last one not past the count.
 */
package tv.alvalia.calendar;

import java.util.Calendar;

/**
 * A day in the Iranian (Jalali) calendar and its Gregorian twin. Both are kept through one day
 * number, counted from 1 January of year 1 (Gregorian) as day 1.
 */
public class CalendarTool {
	private static final String[] MONTHS = { "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
			"مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
	// Saturday first, as the Iranian week starts.
	private static final String[] WEEK_DAYS = { "شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
			"پنج‌شنبه", "جمعه" };
	// Day number of 1 Farvardin 1, so that 1 Farvardin 1403 falls on 20 March 2024.
	private static final int IRANIAN_EPOCH = 226895;

	private int dayNumber;
	private int iranianYear, iranianMonth, iranianDay;
	private int gregorianYear, gregorianMonth, gregorianDay;

	/**
	 * Today.
	 */
	public CalendarTool() {
		Calendar now = Calendar.getInstance();
		setDayNumber(gregorianDayNumber(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Reads year/month/day, such as "1403/9/25". A year of 1300 or less is short: 92 means 1392.
	 */
	public void setIranianDate(String date) {
		// Expects exactly year/month/day. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException, both
		// before setDayNumber runs, so the old date stays.
		String[] parts = date.split("/");
		int year = Integer.parseInt(parts[0].trim());
		setDayNumber(iranianDayNumber(year <= 1300 ? 1300 + year : year, Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim())));
	}

	public void nextDay() {
		setDayNumber(dayNumber + 1);
	}

	public int getIranianYear() {
		return iranianYear;
	}

	public int getIranianMonth() {
		return iranianMonth;
	}

	public int getIranianDay() {
		return iranianDay;
	}

	public String getIranianMonthStr() {
		return MONTHS[iranianMonth - 1];
	}

	public String getIranianWeekDayStr() {
		// Day 1 is a Monday, the third day of the Iranian week.
		return WEEK_DAYS[(dayNumber + 1) % 7];
	}

	public int getGregorianYear() {
		return gregorianYear;
	}

	/**
	 * 1 to 12.
	 */
	public int getGregorianMonth() {
		return gregorianMonth;
	}

	public int getGregorianDay() {
		return gregorianDay;
	}

	private void setDayNumber(int day) {
		dayNumber = day;

		// The mean-year estimate can be off by one near a year end; the loops move it until 1
		// Farvardin of iranianYear is on or before day and the next 1 Farvardin is after it.
		iranianYear = (int) ((day - IRANIAN_EPOCH) / (365 + 8 / 33.0)) + 1;
		while (iranianDayNumber(iranianYear + 1, 1, 1) <= day)
			iranianYear++;
		while (iranianDayNumber(iranianYear, 1, 1) > day)
			iranianYear--;
		int dayOfYear = day - iranianDayNumber(iranianYear, 1, 1);
		// The first six months take days 0 to 185 of the year at 31 days each, and from 186 on
		// months are 30 days long, so dayOfYear 185 gives month 6 and 186 gives month 7.
		iranianMonth = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
		iranianDay = day - iranianDayNumber(iranianYear, iranianMonth, 1) + 1;

		gregorianYear = (int) (day / 365.2425) + 1;
		while (gregorianDayNumber(gregorianYear + 1, 1, 1) <= day)
			gregorianYear++;
		while (gregorianDayNumber(gregorianYear, 1, 1) > day)
			gregorianYear--;
		gregorianMonth = 1;
		while (gregorianMonth < 12 && gregorianDayNumber(gregorianYear, gregorianMonth + 1, 1) <= day)
			gregorianMonth++;
		gregorianDay = day - gregorianDayNumber(gregorianYear, gregorianMonth, 1) + 1;
	}

	/**
	 * The first six months have 31 days, the next five 30 and Esfand 29, or 30 in a leap year. A year
	 * is leap when (25 * year + 11) mod 33 is under 8 (eight leap years in each 33), so the years
	 * before it hold (8 * year + 21) / 33 leap days.
	 */
	private static int iranianDayNumber(int year, int month, int day) {
		// Example: 1403/1/1 gives 226895 + 365 * 1402 + 11245 / 33 = 226895 + 511730 + 340 =
		// 738965, the same count gregorianDayNumber(2024, 3, 20) returns.
		return IRANIAN_EPOCH + 365 * (year - 1) + (8 * year + 21) / 33
				+ (month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6) + day - 1;
	}

	/**
	 * A year divisible by 4 is leap, except centuries not divisible by 400.
	 */
	private static int gregorianDayNumber(int year, int month, int day) {
		int before = year - 1;
		int number = 365 * before + before / 4 - before / 100 + before / 400 + day;
		boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
		int[] lengths = { 31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		for (int m = 1; m < month; m++)
			number += lengths[m - 1];
		return number;
	}
}
