/*
 * Robolectric tests that drive the streak widget provider through real widget broadcasts and read
 * back the views it draws. Each test places widgets through the shadowed AppWidgetManager and
 * signs a user in by writing user JSON to shared preferences. It points the widget at a local
 * WidgetApiServer through a system property, then broadcasts updates and polls until the redraw
 * lands. Records are built with dates relative to today, so every assertion holds on any day of
 * the week.
 */
package com.lantatra.widget.Streak

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallador.MainActivity
import com.dallador.R
import com.dallador.example.LauncherAppWidgetManager
import com.dallador.stubs.WidgetApiServer
import com.lantatra.SharedPreference.SHARED_PREF_GROUP
import com.lantatra.SharedPreference.SharedPreference
import com.lantatra.SharedPreference.USER_DATA_SHARED_PREFERENCE_KEY
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Slots 0 to 6 map to offsets -3 to 3 from today, so slot 3 is always today, matching
 * weekAroundToday.
 */
private val DAY_TEXTS = listOf(
    R.id.medium_day_text_0, R.id.medium_day_text_1, R.id.medium_day_text_2, R.id.medium_day_text_3,
    R.id.medium_day_text_4, R.id.medium_day_text_5, R.id.medium_day_text_6,
)
private val DAY_IMAGES = listOf(
    R.id.medium_day_image_0, R.id.medium_day_image_1, R.id.medium_day_image_2, R.id.medium_day_image_3,
    R.id.medium_day_image_4, R.id.medium_day_image_5, R.id.medium_day_image_6,
)

/**
 * Polls up to 500 rounds, each idling the main looper so posted callbacks run and then sleeping 20
 * ms, so it fails after roughly ten seconds of waiting.
 */
fun awaitUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) {
            // Lets the update being applied, and the redraw that its callback starts, finish.
            Thread.sleep(100)
            // A second idle runs whatever the background work posted during the sleep, so the
            // caller asserts on the finished redraw.
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        Thread.sleep(20)
    }
    fail("timed out")
}

/** The widget API's record, with each day given by its distance from today. */
fun widgetRecord(streak: Int, goalReached: Boolean = false, days: Map<Int, String> = emptyMap(), imageUrl: String? = null): String =
    JSONObject()
        .put("current_streak", streak)
        .put("goal_reached_today", goalReached)
        .put("no_background_character_image_url", imageUrl ?: JSONObject.NULL)
        .put("daily_progress", JSONArray(days.map { (offset, progress) ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
            // Dates use Locale.US and yyyy-MM-dd, so an offset of -1 gives yesterday's calendar
            // date whatever the default locale is.
            JSONObject().put("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)).put("progress", progress)
        }))
        .toString()

/**
 * The token fills the id, token and email fields, so signing in as "ann" yields the header "Bearer
 * ann". commit writes synchronously, so the next redraw sees the new user at once.
 */
fun signIn(context: Context, token: String) {
    context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE).edit()
        .putString(USER_DATA_SHARED_PREFERENCE_KEY, """{"id":"id-$token","token":"$token","email":"$token@mail.test"}""")
        .commit()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class StreakWidgetTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and manager
     * handles.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val widgets = shadowOf(manager)
    private val provider = ComponentName(context, StreakWidgetProvider::class.java)
    private val server = WidgetApiServer()

    @Before
    fun pointAtServer() {
        // The property is global to the process, so it must be set before any widget fetch reads
        // the URL.
        System.setProperty("streak.widget.api.url", server.widgetUrl)
    }

    @After
    fun closeServer() {
        server.close()
    }

    /**
     * The widget is created without size options, which draws the small layout; passing minWidth
     * resizes it right after.
     */
    private fun place(minWidth: Int? = null): Int {
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.streak_widget)
        if (minWidth != null) resize(id, minWidth)
        return id
    }

    private fun resize(id: Int, minWidth: Int) {
        // The options are stored on the manager and also carried in the broadcast, so the provider
        // sees the width by either route.
        val options = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth) }
        manager.updateAppWidgetOptions(id, options)
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
    }

    private fun broadcast(intent: Intent) {
        // setPackage keeps the broadcast within this app's receivers, and idling runs onReceive
        // before the caller goes on.
        context.sendBroadcast(intent.setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! turns a missing view into an immediate test failure.
     */
    private fun view(id: Int, viewId: Int): View = widgets.getViewFor(id).findViewById(viewId)!!
    private fun text(id: Int, viewId: Int) = (view(id, viewId) as TextView).text.toString()
    private fun shown(id: Int, viewId: Int) = view(id, viewId).visibility == View.VISIBLE
    /**
     * Reads the count, its unit suffix and the state label, for example ["1", " day", "ACTIVE"].
     */
    private fun smallStreak(id: Int) = listOf(R.id.small_streak_count, R.id.small_streak_count_days, R.id.small_streak_text).map { text(id, it) }
    private fun days(id: Int) = DAY_TEXTS.map { text(id, it) }
    private fun dayImages(id: Int) = DAY_IMAGES.map {
        // Maps each slot's drawable back to the resource it was created from, giving names such as
        // "day_today".
        context.resources.getResourceEntryName(shadowOf((view(id, it) as ImageView).drawable).createdFromResId)
    }

    /** The weekday letters of the seven days from three days ago to three days ahead. */
    private fun weekAroundToday() = (-3..3).map { offset ->
        "SMTWTFS"[Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.get(Calendar.DAY_OF_WEEK) - 1].toString()
    }

    /**
     * Job id 1001 matches the job that the enabled broadcast schedules, and the other arguments
     * are null, empty or false.
     */
    private fun jobParameters() =
        JobParameters(null, null, 1001, PersistableBundle.EMPTY, Bundle.EMPTY, null, 0, false, false, false, null, null, null)

    @Test
    fun loggedOutWidgetDrawsLoginViewWithoutNetwork() {
        // A width of 300 is at least 256, so the medium layout is drawn.
        val id = place(minWidth = 300)

        assertEquals("0", text(id, R.id.medium_streak_count))
        assertEquals("Log in to track your reading", text(id, R.id.medium_streak_description))
        assertTrue(shown(id, R.id.medium_login_button) && shown(id, R.id.small_login_content))
        assertFalse(shown(id, R.id.small_content))
        assertEquals(weekAroundToday(), days(id))
        assertEquals(List(3) { "day_empty" } + "day_today" + List(3) { "day_empty" }, dayImages(id))
        // Without a signed-in user the widget draws the login state and makes no request.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun loggedInWidgetFetchesStoresAndDrawsEachUsersStreak() {
        server.addUser("ann", widgetRecord(1, goalReached = true))
        // Two freeze-type days before today make bob's state FROZEN.
        server.addUser("bob", widgetRecord(12, days = mapOf(-2 to "frozen", -1 to "freeze-opportunity")))
        signIn(context, "ann")
        val id = place()
        awaitUntil { smallStreak(id) == listOf("1", " day", "ACTIVE") }

        // takeRequest returns the first request the server recorded, which is ann's fetch.
        val request = server.takeRequest()
        assertEquals("Bearer ann", request.getHeader("Authorization"))
        assertEquals("android/1.0.0", request.getHeader("User-Agent"))
        assertEquals(1, SharedPreference.getStreakWidgetData(context)!!.streakCount)
        assertTrue(shown(id, R.id.small_content) && !shown(id, R.id.small_login_content))

        // Clicking the container must start the launcher activity.
        view(id, R.id.widget_container).performClick()
        val launched = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, launched.component!!.className)

        signIn(context, "bob")
        // After the user changes, the update refetches with bob's token, so 12 days and the plural
        // suffix appear.
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        awaitUntil { smallStreak(id) == listOf("12", " days", "FROZEN") }
    }

    @Test
    fun failedFetchDrawsTheCachedData() {
        SharedPreference.setWidgetData(context, widgetRecord(7))
        // The server has no record for "refused" and answers 401, so the widget falls back to the
        // cached count of 7.
        signIn(context, "refused")
        val id = place()
        awaitUntil { server.requestCount == 1 && text(id, R.id.small_streak_count) == "7" }

        // A server that was started and then closed leaves a URL with no listener, so the fetch
        // fails to connect.
        val unreachable = WidgetApiServer().apply { close() }
        System.setProperty("streak.widget.api.url", unreachable.widgetUrl)
        // Changing the cache to 8 shows that the redraw after the failure comes from the cache.
        SharedPreference.setWidgetData(context, widgetRecord(8))
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        awaitUntil { text(id, R.id.small_streak_count) == "8" }
    }

    @Test
    fun characterImageIsTintedByStateOnTheVisibleContainer() {
        server.addUser("bob", widgetRecord(3))
        signIn(context, "bob")
        val id = place()
        awaitUntil { text(id, R.id.small_streak_count) == "3" }
        assertEquals(1, server.requestCount)

        // The path is resolved against the test's working directory.
        val white = File("src/main/res/drawable/widget_background.png").readBytes()
        server.addUser("ann", widgetRecord(4, goalReached = true, imageUrl = server.addImage("hero.png", white)))
        signIn(context, "ann")
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        awaitUntil { (view(id, R.id.small_background_image) as ImageView).drawable != null }

        // A white pixel under the active colour: 90% opacity, and green and blue from the boosted tint.
        val pixel = ((view(id, R.id.small_background_image) as ImageView).drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        // The alpha is 0.9 × 255 = 229.5, which shows up as 229.
        assertEquals(listOf(229, 120, 38), listOf(Color.alpha(pixel), Color.green(pixel), Color.blue(pixel)))
        // Only the visible small container gets the image, so the medium one stays empty.
        assertNull((view(id, R.id.medium_background_image) as ImageView).drawable)
    }

    @Test
    fun layoutFollowsTheMinWidthAndRedrawsOnResize() {
        val id = place()
        // With no width options the widget draws the small container.
        assertTrue(shown(id, R.id.small_container) && !shown(id, R.id.medium_container))

        // The default screen is 320dp wide, so the medium layout starts at 256dp.
        resize(id, 256)
        // 256 is the exact threshold: 256 shows medium and 255 shows small.
        assertTrue(shown(id, R.id.medium_container) && !shown(id, R.id.small_container))
        resize(id, 255)
        assertTrue(shown(id, R.id.small_container) && !shown(id, R.id.medium_container))
    }

    @Test
    fun firstWidgetSchedulesTheHourlyJobThatRefreshesEveryWidget() {
        val scheduler = shadowOf(context.getSystemService(JobScheduler::class.java))
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
        val job = scheduler.getPendingJob(1001)!!
        // The job repeats every 3,600,000 ms, which is one hour, and it persists across reboots.
        assertEquals(listOf(60 * 60 * 1000L, true), listOf(job.intervalMillis, job.isPersisted))

        val ids = listOf(place(), place())
        server.addUser("ann", widgetRecord(4))
        signIn(context, "ann")
        val service = Robolectric.buildService(StreakWidgetJobService::class.java).create().get()
        // A true result means the work continues in the background, and the shadow records
        // jobFinished when it ends.
        assertTrue(service.onStartJob(jobParameters()))
        awaitUntil { shadowOf(service).isJobFinished && ids.all { text(it, R.id.small_streak_count) == "4" } }

        // Now the fetch gets 401, so both widgets fall back to the cached count of 9.
        signIn(context, "refused")
        SharedPreference.setWidgetData(context, widgetRecord(9))
        service.onStartJob(jobParameters())
        awaitUntil { ids.all { text(it, R.id.small_streak_count) == "9" } }

        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider))
        // Disabling the last widget cancels the job.
        assertNull(scheduler.getPendingJob(1001))
    }

    @Test
    fun refreshBroadcastsRedrawEveryWidget() {
        val ids = listOf(place(), place())
        server.addUser("ann", widgetRecord(2))
        signIn(context, "ann")

        // An update with no widget ids still redraws every placed widget.
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        awaitUntil { ids.all { text(it, R.id.small_streak_count) == "2" } }

        // Adding ann again replaces her record, so the custom refresh action must fetch again to
        // show 3.
        server.addUser("ann", widgetRecord(3))
        broadcast(Intent("com.lantatra.UPDATE_WIDGET"))
        awaitUntil { ids.all { text(it, R.id.small_streak_count) == "3" } }
    }

    @Test
    fun stateIsActiveOverFrozenAndFrozenNeedsTwoFreezeDays() {
        val id = place()
        signIn(context, "ann")
        // Writes the cached record and calls the provider's redraw directly instead of through a
        // broadcast, then reads the state label.
        fun stateOf(goalReached: Boolean, vararg days: Pair<Int, String>): String {
            SharedPreference.setWidgetData(context, widgetRecord(5, goalReached, mapOf(*days)))
            StreakWidgetProvider().updateWidgetViews(context, manager, id)
            return text(id, R.id.small_streak_text)
        }

        // A reached goal gives ACTIVE even when frozen days precede today.
        assertEquals("ACTIVE", stateOf(true, -2 to "frozen", -1 to "recover"))
        // freeze-opportunity followed by recover counts as two freeze days, so the state is
        // FROZEN, while a single frozen day gives NOT DONE.
        assertEquals("FROZEN", stateOf(false, -2 to "freeze-opportunity", -1 to "recover"))
        assertEquals("NOT DONE", stateOf(false, -1 to "frozen"))
    }

    @Test
    fun daySlotsShowTheWeekAroundTodayByDate() {
        val id = place(minWidth = 300)
        signIn(context, "ann")
        // Offset 9 lies outside the seven slots and must not show. Offset 1 is tomorrow.
        val days = mapOf(-3 to "checked", -2 to "frozen", -1 to "recover", 1 to "freeze-opportunity", 9 to "checked")
        SharedPreference.setWidgetData(context, widgetRecord(5, goalReached = true, days = days))
        StreakWidgetProvider().updateWidgetViews(context, manager, id)

        assertEquals(weekAroundToday(), days(id))
        // Today has no entry and its goal is reached, so it shows as checked.
        val expected = listOf("day_checked", "day_frozen", "day_frozen", "day_checked", "day_frozen", "day_empty", "day_empty")
        // Trace from -3 to +3: checked, frozen, recover drawn as frozen, today checked,
        // freeze-opportunity drawn as frozen, then two days with no entry drawn as empty.
        assertEquals(expected, dayImages(id))
    }
}
