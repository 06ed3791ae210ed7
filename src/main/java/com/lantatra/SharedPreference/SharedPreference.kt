/*
 * Reads and writes JSON text in the private preference file named by SHARED_PREF_GROUP.
 * getUserData reads the stored user record and accepts it only if the record has a token.
 * setWidgetData takes an API response with snake_case keys and turns each daily progress string
 * into a ProgressDayType. It then stores a camelCase copy under
 * STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY, which getStreakWidgetData parses back into
 * StreakWidgetData. Parse errors are printed and swallowed, so callers see null or an unchanged
 * store instead of an exception.
 */
package com.lantatra.SharedPreference

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

object SharedPreference {
    /**
     * Returns null when nothing is stored, when the text is not valid JSON, or when the token is
     * missing or empty; id and email may still be null in a returned record.
     */
    fun getUserData(context: Context): UserData? {
        val sharedPref = context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE)
        val dataString = sharedPref.getString(USER_DATA_SHARED_PREFERENCE_KEY, null)

        if (dataString != null) {
            try {
                val json = JSONObject(dataString)

                // An empty object such as {} is treated the same as no stored user.
                if (json.length() == 0) return null

                val userData = UserData(
                    id = json.optString("id", null),
                    token = json.optString("token", null),
                    email = json.optString("email", null)
                )

                // For example, {"id":"7","email":"a@b"} has no token, so it yields null even
                // though the other fields are present.
                if (userData.token.isNullOrEmpty()) return null
                return userData
            } catch (error: Exception) {
                error.printStackTrace()
            }
            return null
        }
        return null
    }

    /**
     * Parses the format written by setWidgetData; a missing field falls back to 0, an empty list,
     * a null URL or false.
     */
    fun getStreakWidgetData(context: Context): StreakWidgetData? {
        val sharedPref = context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE)
        val dataString = sharedPref.getString(STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY, null)

        if (dataString != null) {
            try {
                val json = JSONObject(dataString)

                val streakCount = json.optInt("streakCount", 0)
                val dailyProgressArray = json.optJSONArray("dailyProgress")

                val dailyProgress = mutableListOf<DailyProgress>()

                if (dailyProgressArray != null) {
                    for (i in 0 until dailyProgressArray.length()) {
                        val progressObj = dailyProgressArray.getJSONObject(i)
                        val progressStatus = progressObj.optString("progress", "EMPTY")
                        val date = progressObj.optString("date", "")
                        val weekday = progressObj.optInt("weekday", 0)

                        // Uppercasing and swapping hyphens for underscores lets both the stored
                        // names and the API spelling match, so "freeze-opportunity" becomes
                        // "FREEZE_OPPORTUNITY"; any unknown text becomes EMPTY.
                        val enumValue = when(progressStatus.uppercase().replace('-', '_')) {
                            "CHECKED" -> ProgressDayType.CHECKED
                            "TODAY" -> ProgressDayType.TODAY
                            "FROZEN" -> ProgressDayType.FROZEN
                            "FREEZE_OPPORTUNITY" -> ProgressDayType.FREEZE_OPPORTUNITY
                            "RECOVER" -> ProgressDayType.RECOVER
                            else -> ProgressDayType.EMPTY
                        }

                        dailyProgress.add(DailyProgress(date, enumValue, weekday))
                    }
                }

                val characterUrl = json.optString("characterUrl", null)
                // Blank text and the literal text "null" both count as having no character image.
                val validUrl = if (characterUrl.isNullOrBlank() || characterUrl == "null") null else characterUrl

                val goalReachedToday = json.optBoolean("goalReachedToday", false)

                return StreakWidgetData(
                    streakCount = streakCount,
                    dailyProgress = dailyProgress,
                    characterUrl = validUrl,
                    goalReachedToday = goalReachedToday
                )
            } catch (e: Exception) {
                // Any failure, including an array element that is not an object, discards the
                // whole result instead of returning partial data.
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Replaces the whole stored widget record with values from the response, except the character
     * URL, which falls back to the stored one.
     */
    fun setWidgetData(context: Context, responseJSON: String) {
        val sharedPref = context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE)

        try {
            val json = JSONObject(responseJSON)

            val streakCount = json.optInt("current_streak", 0)

            val apiCharacterUrl = json.optString("no_background_character_image_url", null)
                .takeIf { !it.isNullOrBlank() && it != "null" }

            // If the response has no usable image URL, the one already stored is kept; this read
            // must happen before the write below, or the old URL would be lost.
            val characterUrl = apiCharacterUrl
                ?: getStreakWidgetData(context)?.characterUrl

            val goalReachedToday = json.optBoolean("goal_reached_today", false)

            // A missing array gives an empty list, which overwrites any previously stored days.
            val dailyProgressArray = json.optJSONArray("daily_progress") ?: JSONArray()
            val progressList = mutableListOf<DailyProgress>()
            for (i in 0 until dailyProgressArray.length()) {
                val obj = dailyProgressArray.getJSONObject(i)
                val progress = obj.optString("progress", "empty")
                val date = obj.optString("date", "")
                val weekday = obj.optInt("weekday", 0)

                // Only the lowercase, hyphenated API form matches here; for example
                // "freeze_opportunity" with an underscore becomes EMPTY.
                val enumValue = when(progress.lowercase()) {
                    "checked" -> ProgressDayType.CHECKED
                    "today" -> ProgressDayType.TODAY
                    "frozen" -> ProgressDayType.FROZEN
                    "freeze-opportunity" -> ProgressDayType.FREEZE_OPPORTUNITY
                    "recover" -> ProgressDayType.RECOVER
                    else -> ProgressDayType.EMPTY
                }

                progressList.add(DailyProgress(date, enumValue, weekday))
            }

            val widgetJson = JSONObject().apply {
                // With a null characterUrl, org.json leaves the key out, which the reader then
                // reads as null.
                put("characterUrl", characterUrl) // Expects a string
                put("goalReachedToday", goalReachedToday) // Expects a boolean
                put("streakCount", streakCount) // Expects an integer

                // Convert the List back to a JSONArray
                val progressArray = JSONArray()
                for (day in progressList) {
                    val dayObj = JSONObject().apply {
                        // Writes the uppercase names that getStreakWidgetData expects.
                        val prog = when(day.progress) {
                            ProgressDayType.CHECKED -> "CHECKED"
                            ProgressDayType.TODAY -> "TODAY"
                            ProgressDayType.FROZEN -> "FROZEN"
                            ProgressDayType.FREEZE_OPPORTUNITY -> "FREEZE_OPPORTUNITY"
                            ProgressDayType.RECOVER -> "RECOVER"
                            ProgressDayType.EMPTY -> "EMPTY"
                        }
                        put("progress", prog) // Expects a string
                        put("date", day.date)
                        put("weekday", day.weekday)
                    }
                    progressArray.put(dayObj)
                }
                put("dailyProgress", progressArray)
            }

            // Save the new, updated JSON object
            sharedPref.edit {
                // The edit block applies the change asynchronously by default.
                putString(STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY, widgetJson.toString())
            }

        } catch (e: Exception) {
            // On bad input nothing is written, so the earlier widget data stays in place.
            e.printStackTrace()
        }
    }

}
