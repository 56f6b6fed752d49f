/*
 * Feeds a pinned-header sectioned list with TV programs grouped by date. Each key of the supplied
 * map becomes one section, and its list supplies that section's rows. Row views show a thumbnail
 * or a placeholder, the air time, the title and a featured mark. Header views parse the section's
 * key as an Iranian date and display it as a Persian date string.
 */
package tv.alvalia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import pinnedheaderlistview.SectionedBaseAdapter;

import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.model.TvProgram;

public class ProgramListAdapter extends SectionedBaseAdapter {
	
	
	/**
	 * Map keys copied into an array so a section index maps to a key; a LinkedHashMap keeps
	 * insertion order, so sections appear in the order the caller added dates.
	 */
	private String[] dates;
	private LinkedHashMap<String, List<TvProgram>> programs;
	/**
	 * Activity used for inflating rows and applying fonts.
	 */
	private Activity programList;


	public ProgramListAdapter(Activity context, LinkedHashMap<String, List<TvProgram>> programs) {
		this.programList=context;
		this.programs = programs;
		// The snapshot is taken once, so keys added to the map later get no section.
		dates = new String[programs.size()];
		programs.keySet().toArray(dates);
	}

	@Override
	public TvProgram getItem(int section, int position) {
		return programs.get(dates[section]).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Packs section and position into one id, for example section 2 and position 5 give 2005.
		return section * 1000 + position;
	}

	@Override
	public int getSectionCount() {
		return dates.length;
	}

	@Override
	public int getCountForSection(int section) {
		return programs.get(dates[section]).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their previous state, so every branch below resets each field it
		// touches, including both visibilities of the thumbnail and the star.
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) programList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.program_list_row, parent, false);
		}
		TvProgram item = getItem(section, position);
		String thumbnailUrl = item.thumbnailUrl;
		// A null, empty or blank URL counts as no thumbnail.
		if (thumbnailUrl!=null && !thumbnailUrl.trim().equals("")) {
			Helper.configureCachableImage(parent, v, thumbnailUrl,R.id.programListRowThumbnail,R.drawable.no_photo_list);
			// The thumbnail is shown with a cover overlay drawn on top of it.
			v.findViewById(R.id.programListRowThumbnail).setVisibility(View.VISIBLE);
			ImageView cover = (ImageView) v.findViewById(R.id.programListRowThumbnailCover);
			cover.setImageResource(R.drawable.list_cover_photo);
			
		} else {
			// INVISIBLE rather than GONE keeps the row layout stable, and the cover view shows the
			// no-photo image instead.
			v.findViewById(R.id.programListRowThumbnail).setVisibility(View.INVISIBLE);
			ImageView cover = (ImageView) v.findViewById(R.id.programListRowThumbnailCover);
			cover.setImageResource(R.drawable.no_photo_list);
		}
		
		TextView txt = (TextView) v.findViewById(R.id.programListRowDescription);
		// Air time from the item with the true flag, as formatted by TvProgram.
		String dateTime = item.getAirTime(true);
		txt.setText(dateTime);
		Helper.getInstance().setPersianFont(programList, txt);

		TextView programListRowLabel = (TextView) v.findViewById(R.id.programListRowLabel);
		Helper.getInstance().setPersianFont(programList, programListRowLabel);

		TextView txtPg = (TextView) v.findViewById(R.id.programListRowTitleText);
		txtPg.setText(item.title);
		Helper.getInstance().setPersianFont(programList, txtPg);
		
		TextView arrow = (TextView) v.findViewById(R.id.programListRowArrow);
		Helper.getInstance().setCustomFont(programList, arrow);
		
		TextView tvIcon = (TextView) v.findViewById(R.id.programListRowIcon);
		Helper.getInstance().setCustomFont(programList, tvIcon);
		
		View star = v.findViewById(R.id.programListRowFeaturedMark);
		if (item.featured) 
			star.setVisibility(View.VISIBLE);
		else
			star.setVisibility(View.INVISIBLE);

		return v;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Inflates the separator only when there is no recycled header to reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) programList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.feature_list_row_separator, parent, false);

		}
		TextView tv = (TextView) convertView.findViewById(R.id.dateSeparator);
		CalendarTool ct = new CalendarTool();
		// The section key must be in a form CalendarTool.setIranianDate accepts, because it is
		// parsed again on every header bind.
		ct.setIranianDate(dates[section]);
		tv.setText(Helper.persianDateString(ct, null));
		Helper.getInstance().setPersianFont(programList, tv);
		return convertView;
	}
}
