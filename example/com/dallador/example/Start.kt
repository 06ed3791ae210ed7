/*
 * Runs the app's widget, Expo module and attribution code under Robolectric on data from a JSON
 * file, and prints what each host observes. main passes the file path through a system property
 * and runs StartOnDevice with JUnit. Its test plays the widget flow against a local
 * WidgetApiServer, then the attribution flow against an AttributionBackend. The widget flow keeps
 * an order: place the widgets and enable the provider, sign in, call the bridge module, let the
 * traffic settle, then start the scheduled job by hand.
 */
package com.dallador.example

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallador.R
import com.dallador.stubs.AttributionBackend
import com.dallador.stubs.WidgetApiServer
import com.evdarex.attribution.Attribution
import com.evdarex.attribution.DebugStateProvider
import com.evdarex.attribution.Event
import com.evdarex.attribution.EventsBatchPayload
import com.lantatra.SharedPreference.SHARED_PREF_GROUP
import com.lantatra.SharedPreference.USER_DATA_SHARED_PREFERENCE_KEY
import com.lantatra.installreferrer.InstallReferrerModule
import com.lantatra.streakwidgetbridge.StreakWidgetBridgeModule
import com.lantatra.widget.Streak.StreakWidgetJobService
import com.lantatra.widget.Streak.StreakWidgetProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Names the system property through which main hands the data file's path to the test, since JUnit
 * creates the test class without arguments.
 */
private const val DATA_FILE = "start.data"

/** Starts the app on its host, Robolectric, with the stand-ins given the data in the file named. */
fun main(args: Array<String>) {
    System.setProperty(DATA_FILE, args.firstOrNull() ?: "example/start-data.json")
    // The property has to be set before this call, because the test reads it when it runs.
    val result = JUnitCore().run(StartOnDevice::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Plays the hosts: the launcher, the app's JavaScript through the Expo module host, the job scheduler and the app. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class StartOnDevice {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    /**
     * This shadow is LauncherAppWidgetManager, as configured on the class; it creates widgets and
     * keeps the view shown for each.
     */
    private val launcher = shadowOf(manager)
    private val provider = ComponentName(context, StreakWidgetProvider::class.java)

    @Test
    fun start() {
        val data = JSONObject(File(System.getProperty(DATA_FILE)!!).readText())
        // use closes the widget API server when the widget flow ends, even on an exception, before
        // the attribution backend opens.
        WidgetApiServer().use { widgetApi -> startWidgets(data, widgetApi) }
        val attribution = data.getJSONObject("attribution")
        AttributionBackend(attribution.getString("apiKey")).use { backend -> startAttribution(attribution, backend) }
    }

    private fun startWidgets(data: JSONObject, widgetApi: WidgetApiServer) {
        // The widget code is given the local server's URL through this system property, before any
        // widget is placed or updated.
        System.setProperty("streak.widget.api.url", widgetApi.widgetUrl)
        val user = data.getJSONObject("user")
        // Requests made with the user's token are answered with the record that widgetRecord
        // builds from the file.
        widgetApi.addUser(user.getString("token"), widgetRecord(data.getJSONObject("widgetRecord"), widgetApi).toString())

        // The launcher places a small and a medium widget and enables the provider.
        val small = launcher.createWidget(StreakWidgetProvider::class.java, R.layout.streak_widget)
        val medium = launcher.createWidget(StreakWidgetProvider::class.java, R.layout.streak_widget)
        // Only the second widget gets a minimum width, 300dp; printWidget later reports which
        // container each widget actually shows.
        val options = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300) }
        manager.updateAppWidgetOptions(medium, options)
        // The resize is announced by a broadcast carrying the same id and bundle, as a launcher
        // would send it.
        send(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, medium)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
        // send idles the main looper after each broadcast, so the provider has handled it before
        // the widgets are printed.
        send(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        println("Placed widgets #$small (small) and #$medium (medium, min width 300dp), signed out:")
        listOf(small, medium).forEach(::printWidget)

        // The app's JavaScript signs the user in and calls the two modules.
        context.getSharedPreferences(SHARED_PREF_GROUP, Context.MODE_PRIVATE).edit()
            .putString(USER_DATA_SHARED_PREFERENCE_KEY, user.toString()).commit()
        val host = AppContext(context).apply {
            register(StreakWidgetBridgeModule())
            register(InstallReferrerModule())
        }
        // The update's requests complete off the calling thread, so settle waits for them before
        // the widgets are read again.
        host.callFunction("StreakWidgetBridge", "updateWidgetData")
        println("Signed in as ${user.getString("email")}; StreakWidgetBridge.updateWidgetData() called")
        settle(widgetApi)
        println("InstallReferrerModule.getInstallReferrer() ${outcome(host.callAsyncFunction("InstallReferrerModule", "getInstallReferrer"))}")
        println("Widgets after the update, ${widgetApi.requestCount} requests to the widget API:")
        listOf(small, medium).forEach(::printWidget)

        // The scheduler runs the job that enabling the provider scheduled.
        val job = shadowOf(context.getSystemService(JobScheduler::class.java)).getPendingJob(1001)!!
        // Dividing by 60_000 gives whole minutes: an interval of 900_000 ms prints as 15.
        println("Scheduled job ${job.id}: every ${job.intervalMillis / 60_000} min, persisted=${job.isPersisted}")
        // Counted before the run, so the printed difference covers only the job's requests.
        val before = widgetApi.requestCount
        val service = Robolectric.buildService(StreakWidgetJobService::class.java).create().get()
        // The parameters carry only the job id and empty bundles; every other argument is null,
        // zero or false.
        service.onStartJob(
            JobParameters(null, null, job.id, PersistableBundle.EMPTY, Bundle.EMPTY, null, 0, false, false, false, null, null, null)
        )
        settle(widgetApi)
        println("The job's run made ${widgetApi.requestCount - before} requests and finished=${shadowOf(service).isJobFinished}; widgets now:")
        listOf(small, medium).forEach(::printWidget)
    }

    private fun startAttribution(data: JSONObject, backend: AttributionBackend) {
        val appId = data.getString("appId")
        // The backend's config and match are set before start, because start may launch the match
        // fetch at once.
        backend.remoteConfig = data.getJSONObject("remoteConfig").toString()
        backend.addMatch(appId, data.getJSONObject("match").toString())
        val events = data.getJSONArray("events").let { array ->
            List(array.length()) { i ->
                val event = array.getJSONObject(i)
                val properties = event.getJSONObject("properties")
                Event(event.getString("name"), event.getLong("timestamp"), properties.keys().asSequence().associateWith(properties::getString))
            }
        }

        // A job of its own for the scope given to start, so the coroutines that the match fetch
        // runs in become its children and can be joined.
        val matching = SupervisorJob()
        Attribution.start(context, appId, data.getString("apiKey"), backend.baseUrl, CoroutineScope(Dispatchers.IO + matching))
        // Events go out while the match may still be running; the join then ensures the match has
        // ended before getUserData is read, and the remote config is the block's result.
        val config = runBlocking {
            Attribution.sendEvents(EventsBatchPayload(events))
            matching.children.forEach { it.join() }
            Attribution.fetchRemoteConfig()
        }
        println("Attribution sent ${events.size} events; the backend keeps ${backend.eventBatches}")
        println("Attribution remote config: $config")
        println("Attribution user data after ${backend.matchRequests} match request(s): ${Attribution.getUserData()}")
        println("Attribution debug state: ${DebugStateProvider.state}")
    }

    /** The record the widget API answers, with each day given as its date and weekday (Monday 0). */
    private fun widgetRecord(spec: JSONObject, widgetApi: WidgetApiServer): JSONObject {
        val record = JSONObject(spec.toString())
        // A local image path is uploaded to the server and replaced by the URL it returns; the
        // path key itself never reaches the record.
        record.remove("character_image_file")?.let { path ->
            val file = File(path as String)
            record.put("no_background_character_image_url", widgetApi.addImage(file.name, file.readBytes()))
        }
        // Each day is given as an offset from today, so -1 becomes yesterday's date in the default
        // time zone.
        val days = spec.getJSONArray("daily_progress")
        record.put("daily_progress", JSONArray(List(days.length()) { i ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days.getJSONObject(i).getInt("days_from_today")) }
            // Locale.US keeps the digits ASCII whatever the default locale; Calendar numbers
            // Sunday 1 to Saturday 7, so adding 5 modulo 7 turns Monday (2) into 0 and Sunday (1)
            // into 6.
            JSONObject().put("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time))
                .put("weekday", (day.get(Calendar.DAY_OF_WEEK) + 5) % 7)
                .put("progress", days.getJSONObject(i).getString("progress"))
        }))
        return record
    }

    /**
     * Idling the main looper delivers the broadcast and runs whatever the receiver posted to the
     * main thread before send returns.
     */
    private fun send(intent: Intent) {
        context.sendBroadcast(intent.setComponent(provider))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits up to 5 s for the widget API's first new request, then until it has had none for 300 ms,
     * running the main thread's work meanwhile.
     */
    private fun settle(widgetApi: WidgetApiServer) {
        // First phase: up to 250 passes of 20 ms, 5 s in all, each idling the main looper; once a
        // new request is seen, the remaining passes do nothing.
        val before = widgetApi.requestCount
        repeat(250) {
            if (widgetApi.requestCount == before) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        // Second phase: each round idles for 15 passes, 300 ms, and another round follows while
        // the count changed during it; seen starts at -1, so at least one round runs.
        var seen = -1
        while (seen != widgetApi.requestCount) {
            seen = widgetApi.requestCount
            repeat(15) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }

    /**
     * A non-null code means the promise was rejected; otherwise its value is cast to Bundle, which
     * throws if it resolved with anything else.
     */
    private fun outcome(promise: Promise) = when {
        promise.code != null -> "rejected ${promise.code}: ${promise.message}"
        else -> "resolved ${(promise.value as Bundle).let { b -> b.keySet().associateWith { b.get(it) } }}"
    }

    private fun printWidget(id: Int) {
        val view = launcher.getViewFor(id)
        fun text(viewId: Int) = view.findViewById<TextView>(viewId)!!.text
        fun shown(viewId: Int) = view.findViewById<View>(viewId)!!.visibility == View.VISIBLE
        val resources = context.resources
        // Seven day slots, 0 to 6, each printed as its letter, an equals sign, and the name of the
        // drawable resource it was created from without the day_ prefix.
        val days = (0..6).joinToString(" ") { i ->
            val letter = text(resources.getIdentifier("medium_day_text_$i", "id", context.packageName))
            val image = view.findViewById<ImageView>(resources.getIdentifier("medium_day_image_$i", "id", context.packageName))!!
            "$letter=" + resources.getResourceEntryName(shadowOf(image.drawable).createdFromResId).removePrefix("day_")
        }
        val container = if (shown(R.id.medium_container)) "medium" else "small"
        val background = if (container == "medium") R.id.medium_background_image else R.id.small_background_image
        // The streak count, state, description and login button are read by the same ids whatever
        // container is shown; an empty state prints as -.
        println("  #$id shows the $container container: ${text(R.id.small_streak_count)}${text(R.id.small_streak_count_days)}, " +
            "state ${text(R.id.small_streak_text).ifEmpty { "-" }}, \"${text(R.id.medium_streak_description)}\", " +
            "login ${if (shown(R.id.medium_login_button)) "shown" else "hidden"}, " +
            "character image ${if (view.findViewById<ImageView>(background)!!.drawable != null) "set" else "none"}")
        println("     days: $days")
    }
}
