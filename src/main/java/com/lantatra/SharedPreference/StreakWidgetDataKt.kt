package com.lantatra.SharedPreference

/**
 * The writer and the reader must share this key, or the widget reads nothing.
 */
const val STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY = "streakWidgetData"
