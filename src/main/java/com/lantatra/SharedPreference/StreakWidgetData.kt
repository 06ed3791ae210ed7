/*
 * Groups the streak widget's count, recent days, character image and whether today's goal was met.
 */
package com.lantatra.SharedPreference

data class StreakWidgetData(
    val streakCount: Int?,
    val dailyProgress: List<DailyProgress>?,
    val characterUrl: String?,
    val goalReachedToday: Boolean?,
)

const val STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY = "streakWidgetData"
