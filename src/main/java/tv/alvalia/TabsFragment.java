/*
 * Draws a four-tab bar and tracks which tab is highlighted, starting with tab 4. Each tab
 * container's click goes through selectTab, which tells the hosting BaseActivity and then moves
 * the selected background from the old tab to the new one. The selected number is kept in a field,
 * so when the view is rebuilt the last chosen tab is highlighted again.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabsFragment extends Fragment {
	public static final int DEFAULT_SELECTED_TAB = 4;
	
	
	View view;
	BaseActivity activity;
	
	/**
	 * Set only to 4 or to a clicked tab number from 1 to 4.
	 */
	int selectedTabNumber = DEFAULT_SELECTED_TAB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity or this cast throws.
		activity = (BaseActivity) getActivity();
		view = inflater.inflate(R.layout.tabs_fragment, container, false);

		Helper.getInstance().setCustomFont(activity, (TextView)view.findViewById(R.id.tab1));
		Helper.getInstance().setCustomFont(activity, (TextView)view.findViewById(R.id.tab2));
		Helper.getInstance().setCustomFont(activity, (TextView)view.findViewById(R.id.tab3));
		Helper.getInstance().setCustomFont(activity, (TextView)view.findViewById(R.id.tab4));
		
		// Only the stored tab is given the selected background here.
		selectBackground(selectedTabNumber);
		
		View tab1ContainerView = view.findViewById(R.id.tabbedFragmentTab1Container);
		tab1ContainerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				selectTab(1);
			}
		});
		
		View tab2ContainerView = view.findViewById(R.id.tabbedFragmentTab2Container);
		tab2ContainerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				selectTab(2);
			}
		});

		View tab3ContainerView = view.findViewById(R.id.tabbedFragmentTab3Container);
		tab3ContainerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				selectTab(3);
			}
		});
		
		View tab4ContainerView = view.findViewById(R.id.tabbedFragmentTab4Container);
		tab4ContainerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						selectTab(4);
					}
				});
		return view;
	}

	/**
	 * A tap on the already selected tab returns early, so the activity isn't asked to switch
	 * twice. unselectBackground reads the old selectedTabNumber, so it must run before the field
	 * is updated. For example, going from 4 to 2 resets tab 4, highlights tab 2 and then stores 2.
	 */
	private void selectTab(int tabNumber) {
		if (this.selectedTabNumber == tabNumber)
			return;
		
		activity.selectTab(tabNumber);
		
		unselectBackground();
		selectBackground(tabNumber);
		selectedTabNumber = tabNumber;
	}
	
	/**
	 * Numbers outside 1 to 4 fall through to default and change nothing.
	 */
	private void selectBackground(int tabNumber) {
		switch (tabNumber) {
		case 1:
			view.findViewById(R.id.tabbedFragmentTab1Container).setBackgroundResource(R.drawable.tab_layered_background_selected);
			break;
		case 2:
			view.findViewById(R.id.tabbedFragmentTab2Container).setBackgroundResource(R.drawable.tab_layered_background_selected);
			break;
		case 3:
			view.findViewById(R.id.tabbedFragmentTab3Container).setBackgroundResource(R.drawable.tab_layered_background_selected);
			break;
		case 4:
			view.findViewById(R.id.tabbedFragmentTab4Container).setBackgroundResource(R.drawable.tab_layered_background_selected);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Restores the selector background on the tab recorded in selectedTabNumber.
	 */
	private void unselectBackground() {
		switch (selectedTabNumber) {
		case 1:
			view.findViewById(R.id.tabbedFragmentTab1Container).setBackgroundResource(R.drawable.tab_layered_selector);
			break;
		case 2:
			view.findViewById(R.id.tabbedFragmentTab2Container).setBackgroundResource(R.drawable.tab_layered_selector);
			break;
		case 3:
			view.findViewById(R.id.tabbedFragmentTab3Container).setBackgroundResource(R.drawable.tab_layered_selector);
			break;
		case 4:
			view.findViewById(R.id.tabbedFragmentTab4Container).setBackgroundResource(R.drawable.tab_layered_selector);
			break;
		default:
			break;
		}
	}
}
