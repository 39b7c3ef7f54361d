/*
 * A WebView that draws a thin horizontal progress bar along its top edge while a page loads. The
 * constructor adds the bar as a child and installs ProgressChromeClient, which shows and updates
 * the bar below 100 and hides it at 100. onScrollChanged moves the bar to the current scroll
 * offset so it stays at the visible top.
 */
package com.ralderia.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class HM_ProgressWebView extends WebView
{
	/**
	 * If a caller later invokes setWebChromeClient, it replaces this client and the bar stops
	 * updating.
	 */
	public class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (newProgress == 100)
			{
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);

				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private ProgressBar	progressBar;

	public HM_ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The bar spans the full width and is 3 pixels high at (0,0); AbsoluteLayout params are
		// used so that onScrollChanged can set its x and y.
		progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
		progressBar.setProgressDrawable(this.getResources().getDrawable(2131230815));
		addView(progressBar);

		setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Scroll offsets are in content coordinates, so moving the bar by them keeps it pinned to
		// the visible top-left corner.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
