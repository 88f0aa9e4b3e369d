/*
 * Switches the statistics screen to the item tab, the mirror of StatisticsSummaryTabListener. The
 * item tab is checked and locked, the all-time tab is freed, then the item grid is shown.
 */
package com.zenvivan.android.games.zenvivan;

import android.view.View;

/**
 * Switches the statistics screen to the items tab.
 */
final class StatisticsTabListener implements View.OnClickListener {
	private StatisticsActivity activity;

	StatisticsTabListener(StatisticsActivity statisticsActivity) {
		this.activity = statisticsActivity;
	}
	
	@Override
	public final void onClick(View view) {
		this.activity.allTimeButton.setClickable(true);
		this.activity.allTimeButton.setChecked(false);
		this.activity.itemButton.setClickable(false);
		this.activity.itemButton.setChecked(true);
		StatisticsActivity.showItemGrid(this.activity);
	}
}
