/*
 * Sectioned list adapter showing TV programs under date headers. The constructor copies the map's
 * keys into an array in insertion order, so section i is the i-th date key and every lookup goes
 * back into the map through that array. Item views reuse a Holder kept in the view tag; the Holder
 * also implements the alarm-button container interface, so shared Helper code can drive its alarm
 * button, and it reports newly set alarms through the optional listener.
 */
package tv.alvalia.programlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SectionedBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.alarm.IAlarmChooserButtonContainer;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.model.TvProgram;

public class ProgramListAdapter extends SectionedBaseAdapter {
    /**
     * Fired only when a row's alarm becomes set, never when it is cleared.
     */
    public interface IAlarmSetListener {
        public void onAlarmSet();
    }
    
    private Context context;
    private LinkedHashMap<String, List<TvProgram>> programs;
    /**
     * Fixed at construction, so keys added to the map later get no section, and a removed key
     * makes lookups for its section fail.
     */
    private String[] dates;
    private boolean showChannelInfo;
    private IAlarmSetListener alarmSetListener;

    public ProgramListAdapter(Context context, LinkedHashMap<String, List<TvProgram>> programs, boolean showChannelInfo, IAlarmSetListener alarmSetListener) {
        this.context = context;
        this.programs = programs;
        this.showChannelInfo = showChannelInfo;
        this.alarmSetListener = alarmSetListener;
        dates = new String[programs.size()];
        programs.keySet().toArray(dates);
    }

    @Override
    public TvProgram getItem(int section, int position) {
        return programs.get(dates[section]).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Unique while sections hold under 1000 items; section 2, position 5 gives 2005.
        return (section * 1000) + position;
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
    public View getItemView(int section, int position, View view, ViewGroup parent) {
        Holder holder;
        // First use inflates the row, looks up its views once and fonts them; recycled rows skip
        // this and take the cached Holder from the tag.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.item_program, parent, false);
            holder = new Holder(context);
            holder.description = (TextView) view.findViewById(R.id.itemProgram_description);
            holder.title = (TextView) view.findViewById(R.id.itemProgram_title);
            holder.featuredMark = view.findViewById(R.id.programItem_featuredMark);
            holder.alarmMark = view.findViewById(R.id.programItem_alarmMark);
            holder.thumbnail = (ImageView) view.findViewById(R.id.itemProgram_thumbnail);
            holder.thumbnailCover = (ImageView) view.findViewById(R.id.guideThumbnail);
            holder.alarmContainer = view.findViewById(R.id.programItem_alarmContainer);
            holder.alarmIcon = (TextView) view.findViewById(R.id.programItem_alarmIcon);
            holder.alarmText = (TextView) view.findViewById(R.id.programItem_alarmText);
            Helper.getInstance().setPersianFont(context, holder.description);
            Helper.getInstance().setPersianFont(context, holder.title);
            Helper.getInstance().setCustomFont(context, holder.alarmIcon);
            Helper.getInstance().setPersianFont(context, holder.alarmText);
            Helper.getInstance().setCustomFont(context, (TextView) view.findViewById(R.id.itemProgram_playIcon));
            Helper.getInstance().setCustomFont(context, (TextView) view.findViewById(R.id.itemProgram_timeIcon));
            // On API levels below Jelly Bean the selector background is applied in code.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.list_selector_bg));
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final TvProgram program = getItem(section, position);
        String thumbnailUrl = program.thumbnailUrl;
        // A null or blank URL hides the thumbnail (INVISIBLE keeps its space) and turns the cover
        // into the plain color.
        if (thumbnailUrl != null && !thumbnailUrl.trim().equals("")) {
            Helper.configureCacheableImage(context, holder.thumbnail, thumbnailUrl, R.drawable.colorSimple, null);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnailCover.setImageResource(R.drawable.border_bg);
        } else {
            holder.thumbnail.setVisibility(View.INVISIBLE);
            holder.thumbnailCover.setImageResource(R.drawable.colorSimple);
        }
        holder.description.setText(getDescription(program));
        holder.title.setText(program.getTitle());
        if (program.featured) {
            holder.featuredMark.setVisibility(View.VISIBLE);
        } else {
            holder.featuredMark.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, recycled rows included, with this row's program.
        Helper.fixAlarmButtonState(holder, program, null);
        // The anonymous listener needs a final reference; it is replaced on each bind so clicks
        // always act on the row's current program.
        final Holder capturedHolder = holder;
        holder.alarmContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The returned popup is kept so getPopupWindow can hand it back to the shared
                // alarm code.
                capturedHolder.window = Helper.alarmButtonClick(capturedHolder, program, null, v.getRootView());
            }
        });
        return view;
    }

    private String getDescription(TvProgram program) {
        // The longer format adds the channel name after the air time; the shorter one has only the
        // time.
        return showChannelInfo ? context.getString(R.string.programListDescription3,
                program.getAirTime(true), program.channelName) : context.getString(
                R.string.programListDescription2, program.getAirTime(true));
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.view_header, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.viewHeader_date);
        // Each date key is parsed as an Iranian date, so keys must be in the form setIranianDate
        // accepts.
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setIranianDate(dates[section]);
        text.setText(Helper.persianDateString(calendarTool, null));
        Helper.getInstance().setPersianFont(context, text);
        return view;
    }
    
    class Holder implements IAlarmChooserButtonContainer {
        TextView description;
        TextView title;
        View featuredMark;
        ImageView thumbnail;
        ImageView thumbnailCover;
        TextView alarmIcon;
        TextView alarmText;
        View alarmContainer;
        View alarmMark;
        
        /**
         * Null until the alarm button is first clicked, then the popup that click opened.
         */
        private PopupWindow window;
        private Context context;
        
        Holder(Context context){
            this.context = context;
        }
        
        @Override
        public TextView getAlarmButtonIcon() {
            return alarmIcon;
        }
        @Override
        public TextView getAlarmButtonText() {
            return alarmText;
        }
        @Override
        public View getAlarmButtonContainer() {
            return alarmContainer;
        }
        @Override
        public PopupWindow getPopupWindow() {
            return window;
        }
        @Override
        public Context getContext() {
            return context;
        }
        
        @Override
        public void onAfterAlarmStateChanged(boolean alarmSet) {
            // A set alarm shows the mark and notifies the listener if present; a cleared one uses
            // GONE, which collapses the mark's space, unlike the INVISIBLE used for other marks.
            if(alarmSet){
                alarmMark.setVisibility(View.VISIBLE);
                if(alarmSetListener != null)
                    alarmSetListener.onAlarmSet();
            }
            else
                alarmMark.setVisibility(View.GONE);
        }
    }
}
