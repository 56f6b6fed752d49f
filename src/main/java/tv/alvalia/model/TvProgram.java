/*
 * Holds one program's listing data, with id as the not-null primary key and tags stored as a
 * one-to-many relation. organizeData normalizes the Jalali date, air time and duration text, then
 * derives airDateMillis. Both steps share a CalendarTool that calculateAirDateParts fills from
 * jalaliAirDate and airTime. Display getters strip HTML, optionally convert digits through Helper,
 * and build the tag string lazily from tags.
 */
package tv.alvalia.model;

import android.text.Html;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.database.DbField;
import tv.alvalia.database.IDataObject;

/**
 * 
 * Represnt data about a Alvalia program.
 *
 */
public class TvProgram implements IDataObject {
	public String type;
	public String channelName;
	public int channelId;
	public String channelIcon;
	public String title;
	public String url;
	public String excerpt;
	private int airHour;
	private int airMinute;
	public String jalaliAirDate;
	public String airTime;
	public String duration;
	public String content;
	public String imageUrl;
	public String bigImageUrl;
	public String thumbnailUrl;
	@DbField(notNull = true, primary = true)
	public int id;
	public long airDateMillis;
	public boolean featured;
	/**
	 * -1 when the post has none.
	 */
	public int rating = -1;
	@DbField(dbColumn = false, oneToMany = true)
	public List<TvProgramTag> tags = new LinkedList<TvProgramTag>();
	String tagString;
	private CalendarTool calendarTool;

	/**
	 * Parses airTime as hour:minute, so " 20 : 05" gives 20 and 5; text without a colon makes
	 * timeParts[1] throw.
	 */
	private void calculateAirDateParts() {

		calendarTool = new CalendarTool();
		calendarTool.setIranianDate(jalaliAirDate);
		String[] timeParts = airTime.split(":");
		airHour = Integer.parseInt(timeParts[0].trim());
		airMinute = Integer.parseInt(timeParts[1].trim());

	}

	private void calculateAirDateMillis() {
		if (calendarTool == null) {
			calculateAirDateParts();
		}
		Calendar miladyCalendar = GregorianCalendar.getInstance();
		// The minus one maps the tool's month onto Calendar's zero-based months.
		miladyCalendar.set(calendarTool.getGregorianYear(), calendarTool.getGregorianMonth() - 1,
				calendarTool.getGregorianDay(), airHour, airMinute);
		airDateMillis = miladyCalendar.getTimeInMillis();
	}

	public void addTagString(String tag) {
		if (tagString == null) {
			tagString = "";
		}
		// An empty, blank or literal "null" tag is skipped.
		if (tag == null || tag.trim().equals("") || tag.trim().equals("null")) {
			return;
		} else {
			// Entries after the first are prefixed with a separator and a space.
			tagString += (tagString.equals("") ? "" : "\u060c ") + tag;
		}

	}

	/**
	 * Built from tags only on the first call, so tags added afterwards never appear; an empty tag
	 * list yields an empty string.
	 */
	public String getTagString() {
		if (tagString == null) {
			for (TvProgramTag tag : tags) {
				addTagString(tag.tagTitle);
			}
		}
		return tagString;
	}

	public long getAirDateMillis() {
		return airDateMillis;
	}

	public String getPersianAirDate(boolean showTime) {
		calculateAirDateParts();
		return Helper.persianDateString(calendarTool, showTime ? airTime : null);
	}

	private void normalizeDateAndDurationParts() {
		if (calendarTool == null) {
			calculateAirDateParts();
		}
		jalaliAirDate = Helper.jalaliDateString(calendarTool);
		airTime = Helper.twoDigits(airHour) + ":" + Helper.twoDigits(airMinute);
		if (duration.contains(":")) {
			String[] parts = duration.replace("'", "").split(":");
			// A trailing colon, as in "45:", splits to one part and gives "0:45".
			if (parts.length == 1) {
				duration = "0:" + Helper.twoDigits(parts[0]);
			} else {
				duration = parts[0].trim() + ":" + Helper.twoDigits(parts[1]);
			}
		} else {
			// Plain minutes are split into hours and minutes, so "90'" becomes 1 and 30.
			int inMinutes = Integer.parseInt(duration.trim().replace("'", ""));
			duration = (inMinutes / 60) + ":" + Helper.twoDigits(inMinutes % 60);
		}
	}

	public void organizeData() {
		// Normalizing runs first and rewrites the date and time strings; both steps reuse the same
		// parsed calendarTool.
		normalizeDateAndDurationParts();
		calculateAirDateMillis();
	}

	public void addTag(TvProgramTag tvProgramTag) {
		tags.add(tvProgramTag);

	}

	public String getDuration(boolean toPersianNumber) {
		// A duration made only of zeros and colons, such as "0:00", returns the fixed text
		// instead.
		if (duration.replace("0", "").replace(":", "").trim().equals("")) {
			return "\u0646\u0627\u0645\u0634\u062e\u0635";
		} else {
			return toPersianNumber ? Helper.toPersianNumber(duration) : duration;
		}
	}

	public String getAirTime(boolean toPersianNumber) {
		return toPersianNumber ? Helper.toPersianNumber(airTime) : airTime;
	}

	public String getTitle() {
		return withoutMarkup(title);
	}

	public String getContent() {
		return withoutMarkup(content);
	}

	public String getExcerpt() {
		return withoutMarkup(excerpt);
	}

	private static String withoutMarkup(String html) {
		// Html.fromHtml drops tags and decodes entities; trim removes the whitespace left around
		// them.
		return Html.fromHtml(html).toString().trim();
	}

}
