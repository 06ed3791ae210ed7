package com.lantatra.SharedPreference

/**
 * Although declared nullable, getStreakWidgetData always fills every field except characterUrl.
 */
data class StreakWidgetData(
    val streakCount: Int?,
    val dailyProgress: List<DailyProgress>?,
    val characterUrl: String?,
    val goalReachedToday: Boolean?,
)
