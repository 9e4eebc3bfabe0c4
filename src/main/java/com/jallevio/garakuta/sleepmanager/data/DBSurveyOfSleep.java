/*
 * Builds an in-memory table of survey rows, each holding a sex code, an age band, a sleep_time
 * value, a count and that row's rank by count within its group. The constructor fills the public
 * list m_Data, six rows per group in one fixed sleep_time order, and nothing else in the class
 * touches it.
 */
package com.jallevio.garakuta.sleepmanager.data;

import java.util.ArrayList;

/**
 * Every instance rebuilds the same 102 rows in 17 groups of six. Ranks are stored literals, so
 * editing a count may call for resetting the ranks of its group by hand.
 */
public class DBSurveyOfSleep {
	/**
	 * A row's index is its group index times 6 plus its place in the sequence 0, 5, 6, 7, 8, 9.
	 * For example, the 10-14 group is group 1, so sleep_time 7 there sits at index 9.
	 */
	public ArrayList<DataSurveyOfSleep> m_Data;

	public DBSurveyOfSleep() {
		m_Data = new ArrayList<DataSurveyOfSleep>();

		// 全体
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 0, 8500, 4));
		// Rank follows count in descending order within each group: here 35776 ranks 1, 30012
		// ranks 2, 24151 ranks 3, 8500 ranks 4, 7238 ranks 5 and 2219 ranks 6.
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 5, 30012, 2));
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 6, 35776, 1));
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 7, 24151, 3));
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 8, 7238, 5));
		m_Data.add(new DataSurveyOfSleep(0, 0, 0, 9, 2219, 6));

		// The group above uses 0 for both age bounds. From here on the groups are five-year
		// inclusive bands stepping by 5 from 10-14 up to 80-84, all with sex 0.
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 0, 27, 6));
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 5, 298, 4));
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 6, 1003, 2));
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 7, 1408, 1));
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 8, 525, 3));
		m_Data.add(new DataSurveyOfSleep(0, 10, 14, 9, 65, 5));

		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 0, 336, 4));
		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 5, 1670, 2));
		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 6, 2158, 1));
		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 7, 1273, 3));
		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 8, 301, 5));
		m_Data.add(new DataSurveyOfSleep(0, 15, 19, 9, 65, 6));

		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 0, 351, 4));
		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 5, 1517, 2));
		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 6, 1840, 1));
		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 7, 1121, 3));
		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 8, 290, 5));
		m_Data.add(new DataSurveyOfSleep(0, 20, 24, 9, 81, 6));

		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 0, 431, 4));
		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 5, 1615, 2));
		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 6, 2006, 1));
		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 7, 1162, 3));
		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 8, 270, 5));
		m_Data.add(new DataSurveyOfSleep(0, 25, 29, 9, 65, 6));

		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 0, 529, 4));
		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 5, 1912, 2));
		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 6, 2332, 1));
		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 7, 1404, 3));
		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 8, 310, 5));
		m_Data.add(new DataSurveyOfSleep(0, 30, 34, 9, 73, 6));

		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 0, 762, 4));
		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 5, 2606, 2));
		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 6, 2985, 1));
		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 7, 1689, 3));
		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 8, 355, 5));
		m_Data.add(new DataSurveyOfSleep(0, 35, 39, 9, 60, 6));

		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 0, 903, 4));
		// From this band through 50-54, rank 1 falls on sleep_time 5 (3110 beats 3069 here), while
		// in the bands on either side it falls on 6.
		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 5, 3110, 1));
		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 6, 3069, 2));
		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 7, 1595, 3));
		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 8, 321, 5));
		m_Data.add(new DataSurveyOfSleep(0, 40, 44, 9, 59, 6));

		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 0, 886, 4));
		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 5, 2915, 1));
		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 6, 2687, 2));
		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 7, 1206, 3));
		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 8, 221, 5));
		m_Data.add(new DataSurveyOfSleep(0, 45, 49, 9, 47, 6));

		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 0, 805, 4));
		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 5, 2734, 1));
		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 6, 2572, 2));
		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 7, 1229, 3));
		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 8, 223, 5));
		m_Data.add(new DataSurveyOfSleep(0, 50, 54, 9, 45, 6));

		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 0, 649, 4));
		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 5, 2538, 2));
		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 6, 2780, 1));
		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 7, 1523, 3));
		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 8, 308, 5));
		m_Data.add(new DataSurveyOfSleep(0, 55, 59, 9, 53, 6));

		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 0, 721, 4));
		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 5, 2691, 2));
		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 6, 3562, 1));
		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 7, 2388, 3));
		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 8, 577, 5));
		m_Data.add(new DataSurveyOfSleep(0, 60, 64, 9, 108, 6));

		// Here sleep_time 0 drops to rank 5 and 8 rises to rank 4, since 662 exceeds 604.
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 0, 604, 5));
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 5, 2166, 3));
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 6, 3035, 1));
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 7, 2295, 2));
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 8, 662, 4));
		m_Data.add(new DataSurveyOfSleep(0, 65, 69, 9, 130, 6));

		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 0, 603, 5));
		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 5, 1844, 3));
		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 6, 2392, 1));
		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 7, 2034, 2));
		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 8, 697, 4));
		m_Data.add(new DataSurveyOfSleep(0, 70, 74, 9, 178, 6));

		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 0, 467, 5));
		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 5, 1265, 3));
		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 6, 1760, 1));
		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 7, 1733, 2));
		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 8, 787, 4));
		m_Data.add(new DataSurveyOfSleep(0, 75, 79, 9, 279, 6));

		// In this band and the next, rank 1 moves to sleep_time 7.
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 0, 274, 6));
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 5, 727, 3));
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 6, 1014, 2));
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 7, 1213, 1));
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 8, 687, 4));
		m_Data.add(new DataSurveyOfSleep(0, 80, 84, 9, 317, 5));

		// The last band spans every age from 85 to 999, and its ranks 1 to 6 fall on sleep_time 7,
		// 8, 9, 6, 5 and 0.
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 0, 154, 6));
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 5, 405, 5));
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 6, 581, 4));
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 7, 877, 1));
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 8, 703, 2));
		m_Data.add(new DataSurveyOfSleep(0, 85, 999, 9, 596, 3));
	}
}
