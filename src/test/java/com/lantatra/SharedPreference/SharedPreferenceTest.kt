/*
 * Checks how SharedPreference reads the stored user record, and how it writes and reads the streak
 * widget data in the SHARED_PREF_GROUP file. Tests either store raw JSON under a key, as another
 * writer would leave it, or go through setWidgetData, and then read back through getUserData or
 * getStreakWidgetData.
 */
package com.lantatra.SharedPreference

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE)

    /**
     * commit writes synchronously, so the next read sees the value.
     */
    private fun store(key: String, json: String) = preferences.edit().putString(key, json).commit()

    @Test
    fun userNeedsAParsableRecordWithAToken() {
        // Null when nothing is stored, and also for an empty object, no token, an empty token, or
        // text that isn't JSON.
        assertNull(SharedPreference.getUserData(context))
        for (json in listOf("{}", """{"id":"1","email":"a@mail.test"}""", """{"id":"1","token":""}""", "not json")) {
            store(USER_DATA_SHARED_PREFERENCE_KEY, json)
            assertNull(json, SharedPreference.getUserData(context))
        }
        store(USER_DATA_SHARED_PREFERENCE_KEY, """{"id":"1","token":"t","email":"a@mail.test"}""")
        // A record with a non-empty token reads back, with id, token and email filling UserData in
        // that order.
        assertEquals(UserData("1", "t", "a@mail.test"), SharedPreference.getUserData(context))
    }

    @Test
    fun replyIsStoredInTheFormThatTheReaderReads() {
        SharedPreference.setWidgetData(context, """{"current_streak":3,"goal_reached_today":true,"daily_progress":[
            {"date":"2026-01-01","progress":"CHECKED","weekday":3},
            {"date":"2026-01-02","progress":"freeze-opportunity","weekday":4},
            {"date":"2026-01-03","progress":"freeze_opportunity","weekday":5},
            {"date":"2026-01-04","progress":"recover"}]}""")

        val data = SharedPreference.getStreakWidgetData(context)!!
        assertEquals(listOf(3, true), listOf(data.streakCount, data.goalReachedToday))
        // CHECKED in upper case is accepted; the hyphenated freeze spelling maps to
        // FREEZE_OPPORTUNITY while the underscored one becomes EMPTY; a missing weekday reads as
        // 0.
        val expected = listOf(
            DailyProgress("2026-01-01", ProgressDayType.CHECKED, 3),
            DailyProgress("2026-01-02", ProgressDayType.FREEZE_OPPORTUNITY, 4),
            DailyProgress("2026-01-03", ProgressDayType.EMPTY, 5),
            DailyProgress("2026-01-04", ProgressDayType.RECOVER, 0),
        )
        assertEquals(expected, data.dailyProgress)

        // The reader also takes the reply's own spelling.
        store(STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY, """{"dailyProgress":[{"progress":"freeze-opportunity"}]}""")
        assertEquals(ProgressDayType.FREEZE_OPPORTUNITY, SharedPreference.getStreakWidgetData(context)!!.dailyProgress!![0].progress)
    }

    @Test
    fun characterUrlIsKeptUntilAReplyGivesAnother() {
        SharedPreference.setWidgetData(context, """{"no_background_character_image_url":"http://img/a.png"}""")
        // The string null, like a reply without the field, leaves the stored URL in place.
        SharedPreference.setWidgetData(context, """{"no_background_character_image_url":"null"}""")
        SharedPreference.setWidgetData(context, """{"current_streak":2}""")
        assertEquals("http://img/a.png", SharedPreference.getStreakWidgetData(context)!!.characterUrl)

        SharedPreference.setWidgetData(context, """{"no_background_character_image_url":"http://img/b.png"}""")
        assertEquals("http://img/b.png", SharedPreference.getStreakWidgetData(context)!!.characterUrl)
    }

    @Test
    fun badJsonLeavesTheStoredDataAndReadsAsNothing() {
        SharedPreference.setWidgetData(context, """{"current_streak":4}""")
        // Text that isn't JSON is dropped without throwing and leaves what was stored.
        SharedPreference.setWidgetData(context, "not json")
        assertEquals(4, SharedPreference.getStreakWidgetData(context)!!.streakCount)

        // A day that isn't an object makes the whole read null rather than a partial result.
        store(STREAK_WIDGET_DATA_SHARED_PREFERENCE_KEY, """{"dailyProgress":[1]}""")
        assertNull(SharedPreference.getStreakWidgetData(context))
    }
}
