/*
 * Holds one day's streak state: its date string, status and weekday number.
 */
package com.lantatra.SharedPreference

data class DailyProgress(
    val date: String,
    val progress: ProgressDayType,
    val weekday: Int,
)
