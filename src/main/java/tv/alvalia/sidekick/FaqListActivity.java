/*
 * Lists the FAQ entries from the local database in priority order and filters them from a search
 * box. On creation the cached entries are shown straight away, unless they are stale or missing,
 * in which case FaqUpdateTask fetches new ones behind a progress dialog and then binds the list.
 * The faqs field is shared by the adapter, the search and the update task. Each of them replaces
 * the list, and the adapter reads it on every call, so a change shows after a notify or a rebind.
 */
package tv.alvalia.sidekick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.Logger;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;
import tv.alvalia.connectivity.ConnectionException;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.DataUpdater;
import tv.alvalia.model.Faq;

public class FaqListActivity extends AnalyticFragmentActivity {

	/**
	 * Set only by refreshList. It stays null until the first list is bound, and doSearch checks
	 * for that.
	 */
	FaqListAdapter adapter;
	List<Faq> faqs;

	/**
	 * Taken once at creation. It serves both for the staleness check and as the timestamp saved
	 * after a successful fetch, so the recorded time is when the screen opened, not when the fetch
	 * ended.
	 */
	Date now;
	Dialog dialog;

	View searchBar;

	AutoCompleteTextView searchText;

	TextView clearIcon;
	TextView searchIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_list);

		now = new Date();
		// Loads every entry, with no filter, ordered by the priority column. If the last update
		// was 25 hours ago, 25 h exceeds DAY_IN_MILLIS (24 h) and the task runs; at 3 hours the
		// cached list is bound directly.
		faqs = DataBaseAccess.getInstance().findAll(Faq.class, null, "priority");

		// refresh the cached faqs at most once a day
		if (now.getTime() - Helper.getFaqLastUpdate(this) > DateUtils.DAY_IN_MILLIS
				|| faqs.size() == 0) {

			// An empty table forces a fetch even when the cache is fresh.
			new FaqUpdateTask().execute();

		} else {
			refreshList();
		}

		searchBar = findViewById(R.id.search_container);

		clearIcon = (TextView) findViewById(R.id.search_clear_tv);
		searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		searchIcon = (TextView) findViewById(R.id.search_icon_tv);

		Helper.getInstance().setCustomFont(this, searchIcon);
		Helper.getInstance().setCustomFont(this, clearIcon);
		Helper.getInstance().setPersianFont(this, searchText);

		// The ad text gets its font only on tablets without the donate version; in every other
		// case the whole ad container is removed from the layout.
		if (!Helper.isDonateVersion(this) && Helper.isTablet(getResources())) {
			Helper.getInstance().setPersianFont(this, R.id.ad);
		} else {
			findViewById(R.id.mid_add_container).setVisibility(View.GONE);
		}

		searchText
				.setDropDownBackgroundResource(R.drawable.list_selector_color);
		searchText
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						doSearch();
					}
				});

		// afterTextChanged reruns the query on every edit. That includes the clear icon's
		// setText(""), so clearing the box also refreshes the list.
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE rather than GONE keeps the icon's space, so the search field does not
				// shift as the icon appears and disappears.
				if (s.length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				doSearch();

			}
		});

		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		clearIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});

		// Hides the search bar 250 ms after creation rather than at once;
		// setSearchVisibility(true) can show it again.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				setSearchVisibility(false);

			}
		}, 250);

	}

	/**
	 * Swaps the list the adapter reads from, then notifies. The same adapter shows the new
	 * results; before the first list is bound (the first fetch still running or cancelled), one
	 * is bound now.
	 */
	private void doSearch() {
		faqs = DataBaseAccess.getInstance().findFaqs(
				searchText.getText().toString());
		if (adapter == null) {
			refreshList();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a new adapter over whatever faqs currently holds and binds it to the list. The
	 * returned count equals faqs.size().
	 */
	private int refreshList() {
		final ListView list = (ListView) findViewById(R.id.faq_list);

		adapter = new FaqListAdapter();
		list.setAdapter(adapter);
		return adapter.getCount();
	}

	public void setSearchVisibility(boolean visibile) {
		if (visibile)
			searchBar.setVisibility(View.VISIBLE);
		else {
			searchBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_transition_enter,
				R.anim.activity_transition_leave);
	}

	/**
	 * Reads the outer faqs field on each call instead of holding its own copy. Reassigning faqs
	 * and then calling notifyDataSetChanged is enough to show new data.
	 */
	class FaqListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return faqs.size();
		}

		@Override
		public Faq getItem(int position) {
			return faqs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Fonts are applied only when a row is inflated; recycled rows keep them, and only the
			// texts are reset below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.faq_item, parent, false);
				Helper.getInstance().setCustomFont(FaqListActivity.this,
						(TextView) convertView.findViewById(R.id.arrow_tv));
				Helper.getInstance().setCustomFont(FaqListActivity.this,
						(TextView) convertView.findViewById(R.id.arrow_tv_1));
				Helper.getInstance().setPersianFont(FaqListActivity.this,
						(TextView) convertView.findViewById(R.id.faq_qustion));
				Helper.getInstance().setPersianFont(FaqListActivity.this,
						(TextView) convertView.findViewById(R.id.faq_answer));
			}

			final Faq p = getItem(position);

			final TextView faqQuestionText = (TextView) convertView
					.findViewById(R.id.faq_qustion);
			faqQuestionText.setText(p.question);

			final TextView faqAnswerText = (TextView) convertView
					.findViewById(R.id.faq_answer);
			faqAnswerText.setText(p.answer);

			return convertView;
		}
	}

	/**
	 * Result strings flow from DataUpdater.updateFaq, or "ConnectionError" when the connection
	 * fails, into onPostExecute. If the dialog is cancelled, cancel(true) stops the task, so
	 * onPostExecute does not run and the list is not bound here.
	 */
	class FaqUpdateTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog = Helper.createProgressDialog(
							FaqListActivity.this,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface cancelledDialog) {
									// Cancelling with interrupt lets the user back out of a slow
									// fetch. The list then stays unbound until a search binds it.
									cancel(true);
								}
							});

					dialog.show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				result = new DataUpdater().updateFaq(FaqListActivity.this);
			} catch (ConnectionException e) {
				Logger.instance().w("Can't access to faq", e);
				// A connection failure is turned into a result string instead of escaping the
				// background thread, so onPostExecute still runs and falls back to local data.
				result = "ConnectionError";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Only "Success" records the update time; any other result leaves the old timestamp,
			// so the next opening tries again.
			if ("Success".equals(result)) {
				Helper.setFaqLastUpdate(FaqListActivity.this, now.getTime());
			}

			// Reloads from the database whatever the result, so a failed fetch still shows
			// previously cached entries.
			faqs = DataBaseAccess.getInstance().findAll(Faq.class, null,
					"priority");
			if (faqs.size() == 0) {
				// With nothing cached and nothing fetched, the bundled default entries are copied
				// into the database and shown, so the list is never bound empty from this path.
				faqs = Helper.copyDefaultFaqsToDb(FaqListActivity.this);
			}
			refreshList();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}
}
