/*
 * Page contract for BaseActivity: a selection callback, action bar title, subtitle, icon text and
 * button listener, and a refresh hook for data updates.
 */
package tv.alvalia;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void onSelect();
    public abstract String getActionBarLeftTextIcon();
    public abstract String getActionBarTitle();
    public abstract String getActionBarSubtitle();
    public abstract IActionBarRightButtonClickListener getActionBarRightButtonClickListener();
    abstract void dataUpdated();

}
