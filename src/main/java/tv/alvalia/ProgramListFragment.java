/*
 * Base fragment for program lists filtered by a choice from a drop-down popup. Subclasses supply
 * the popup choices and, for a chosen one, programs grouped by date. When the fragment is selected
 * with nothing chosen, the popup opens after a short delay. Picking an item stores it, updates the
 * action bar subtitle, closes the popup and rebuilds the list through ProgramListAdapter. The
 * right action-bar button reopens the popup. Data updates rebuild the list only once a choice
 * exists.
 */
package tv.alvalia;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.model.TvProgram;

public abstract class ProgramListFragment extends BaseFragment {

	ListView programListView;
	ListView popupListView;
	View view;

	/**
	 * Current filter choice; null until the user picks from the popup, and it drives the subtitle,
	 * the checked row and refreshes.
	 */
	PopupItem selectedPopupItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.program_list_fragment, container ,false);

		// Before Jelly Bean the repeating menu pattern is tiled in code as the background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			BitmapDrawable bd = (BitmapDrawable) view.getResources().getDrawable(R.drawable.menu_pattern);
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			view.setBackgroundDrawable(bd);
		}


		programListView =  (ListView) view.findViewById(R.id.tvProgramList);
		programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's adapter is a ProgramListAdapter, so each row item is a TvProgram that
				// is handed to the activity.
				TvProgram item = (TvProgram) parent.getItemAtPosition(position);
				((BaseActivity)getActivity()).selectProgram(item, true);
			}

		});



		return view;
	}

	public void showPopup() {
		((BaseActivity)getActivity()).actionBarRightButtonState(true);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_dialog, null,false);
		final PopupWindow popup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.programListDropDownAnimation);
		popupListView = (ListView) popupView.findViewById(R.id.popupDialogListView);
		popupListView.setAdapter(createPopupAdapter());


		// Must run after the adapter is set so the stored choice can be marked checked.
		setCheckedItem();
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// A background drawable together with outside-touchable and focusable lets touches outside
		// the popup, or the back key, dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((BaseActivity)getActivity()).actionBarRightButtonState(false);
			}
		});

		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the subtitle update and refresh, because both read
				// selectedPopupItem.
				selectedPopupItem = (PopupItem) parent.getItemAtPosition(position);
				changeActionBarSubtitle(getActionBarSubtitle());
				popup.dismiss();
				refreshList();
			}
		});

		popup.showAsDropDown(getPopupButton());
	}

	private void setCheckedItem() {
		if (selectedPopupItem!=null) {
			// Matches by PopupItem.equals, which compares titles, so a freshly built item list
			// still finds the previous choice; getPopupItems must return the same order the
			// adapter was built from.
			for (int i = 0; i < getPopupItems().size(); i++) {
				PopupItem item = getPopupItems().get(i);
				if (item.equals(selectedPopupItem))
					popupListView.setItemChecked(i,true);
			}
		}
	}

	private void changeActionBarSubtitle(String title) {
		((BaseActivity)getActivity()).changeSubtitle(title);
	}

	private ListAdapter createPopupAdapter() {
		return new PopupAdapter(getPopupItems());
	}

	private void refreshList() {
		programListView.setVisibility(View.VISIBLE);
		// A new adapter is built on every refresh, so list state resets to the first section.
		ListAdapter adapter = new ProgramListAdapter(getActivity(),getProgramsByDates(selectedPopupItem));
		programListView.setAdapter(adapter);
	}

	@Override
	void dataUpdated() {
		if (selectedPopupItem!=null) {
			refreshList();
		}
	}

	@Override
	public void onSelect() {
		// Only auto-opens when nothing is chosen yet; the 50 ms post lets the activity finish
		// switching to this fragment and lay out the anchor button first.
		if (selectedPopupItem==null) {
			Handler handler=new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					showPopup();
				}
			};
			handler.postDelayed(runnable, 50);
		}
	}

	protected String getDefaultTitle() {
		// Fixed Persian title shown in the action bar.
		return "لیست برنامه ها";
	}

	protected abstract List<PopupItem> getPopupItems();



	/**
	 * Returned map order becomes section order in the list.
	 */
	protected abstract LinkedHashMap<String, List<TvProgram>> getProgramsByDates(PopupItem selectedPopupItem);

	@Override
	public String getActionBarLeftTextIcon() {
		return "\"";
	}

	@Override
	public IActionBarRightButtonClickListener getActionBarRightButtonClickListener() {
		return (new IActionBarRightButtonClickListener() {
			@Override
			public void onClick(TextView actionBarRightButton) {
				showPopup();
			}
		});
	}

	private TextView getPopupButton() {
		// The popup is anchored below this action-bar button.
		return ((BaseActivity)getActivity()).getRightActionButton();
	}

	@Override
	public String getActionBarTitle() {
		return getDefaultTitle();
	}

	@Override
	public String getActionBarSubtitle() { return (selectedPopupItem!=null)? selectedPopupItem.title:null; }

	/**
	 * Popup choice identified only by its title; equals and hashCode agree, and two null titles
	 * count as equal.
	 */
	protected class PopupItem {

		public PopupItem(String title) { this.title = title;}

		public String title;


		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			PopupItem that = (PopupItem) o;

			if (title != null ? !title.equals(that.title) : that.title != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			return title != null ? title.hashCode() : 0;
		}
	}

	/**
	 * Plain adapter over the popup choices; the position serves as the item id.
	 */
	private class PopupAdapter extends BaseAdapter {
		private List<PopupItem> items ;
		private PopupAdapter(List<PopupItem> items) {
			this.items= items;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public PopupItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopupItem channel = getItem(position);
			if (convertView==null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_dialog_row, parent, false);


			TextView titleText = (TextView) convertView.findViewById(R.id.popupDialogRowTitle);
			titleText.setText(channel.title);
			Helper.getInstance().setPersianFont(getActivity(), titleText);
			return convertView;
		}
	}



}
