/*
 * Switches the statistics screen to the all-time tab. It checks that tab and makes it unclickable,
 * re-enables the item tab, then reloads the stored HTML.
 */
package com.zenvivan.android.games.zenvivan;

import android.view.View;

/**
 * Lists by all time.
 */
final class StatisticsSummaryTabListener implements View.OnClickListener {
	private StatisticsActivity activity;

	StatisticsSummaryTabListener(StatisticsActivity statisticsActivity) {
		this.activity = statisticsActivity;
	}
	
	@Override
	public final void onClick(View view) {
		this.activity.allTimeButton.setClickable(false);
		this.activity.allTimeButton.setChecked(true);
		this.activity.itemButton.setClickable(true);
		this.activity.itemButton.setChecked(false);
		this.activity.loadHtml(this.activity.html);
	}
}
