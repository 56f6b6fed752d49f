/*
 * Shows a page, given as a URL or HTML path, in a WebView, with a title taken from the launching
 * intent. getIntent packs the title and path as extras, and onCreate reads them back, hands the
 * title to the action bar fragment and loads the page. Page load progress drives a weighted bar
 * that hides at 100. The action bar fragment calls refresh to reload the page.
 */
package tv.alvalia.sidekick;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;

public class InternalWeb extends AnalyticFragmentActivity {
	WebView webView;

	View progressView;
	View progressContainer;

	/**
	 * The extra keys "Title" and "Url" must match the ones read in onCreate.
	 */
	public static Intent getIntent(Context context, String title,
			String htmlPath) {
		Intent i = new Intent(context, InternalWeb.class);
		i.putExtra("Title", title);
		i.putExtra("Url", htmlPath);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		String url = getIntent().getStringExtra("Url");
		String title = getIntent().getStringExtra("Title");

		// setTitle writes to a view the fragment creates in onCreateView, so this relies on the
		// layout's fragment having built its view during setContentView.
		InternalWebActionBarFragment actionBar = (InternalWebActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.web_action_bar_fragment);
		actionBar.setTitle(title);

		progressView = findViewById(R.id.progress);
		progressContainer = findViewById(R.id.progress_container);

		configWebView(url);
	}

	private void configWebView(String url) {
		webView = (WebView) findViewById(R.id.web_web_view);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Every link is loaded inside this same WebView, and returning true stops it from being
		// handed to an external browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
		 
		      @Override
		      public void onProgressChanged(WebView view, 
		        int progress) {
		    	  LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)progressView.getLayoutParams();
		    	  // Progress runs from 0 to 100 and is used directly as the layout weight; at 40
		    	  // the bar gets weight 40 against its siblings in the LinearLayout.
		    	  param.weight = progress;
		    	  progressView.setLayoutParams(param);
		    	  if(progress==100){
		    		  progressContainer.setVisibility(View.GONE);
		    	  }else{
		    		  progressContainer.setVisibility(View.VISIBLE);
		    	  }
		      }
		    });
		

		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, Splash is started again instead of simply returning to
		// the previous screen.
		Intent i = new Intent(this, Splash.class);
		startActivity(i);
		overridePendingTransition(R.anim.activity_transition_enter,
				R.anim.activity_transition_leave);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void refresh() {
		webView.reload();
	}

}
