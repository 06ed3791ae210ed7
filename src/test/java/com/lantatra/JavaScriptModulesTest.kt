/*
 * Calls the two Expo modules through an AppContext host under Robolectric.
 * StreakWidgetBridge.updateWidgetData must redraw each placed widget from a local widget API.
 * InstallReferrerModule.getInstallReferrer must resolve or reject from the response code and
 * details set on InstallReferrerClient's static fields, ending its connection each time. Those
 * fields are reset after every test, so a later test finds an unavailable store with no details.
 */
package com.lantatra

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.ReferrerDetails
import com.dallador.R
import com.dallador.stubs.WidgetApiServer
import com.lantatra.installreferrer.InstallReferrerModule
import com.lantatra.streakwidgetbridge.StreakWidgetBridgeModule
import com.lantatra.widget.Streak.StreakWidgetProvider
import com.lantatra.widget.Streak.awaitUntil
import com.lantatra.widget.Streak.signIn
import com.lantatra.widget.Streak.widgetRecord
import expo.modules.kotlin.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JavaScriptModulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Built per test instance, with both modules registered under the names the calls use.
     */
    private val host = AppContext(context).apply {
        register(StreakWidgetBridgeModule())
        register(InstallReferrerModule())
    }

    @After
    fun noStore() {
        InstallReferrerClient.storeResponseCode = InstallReferrerResponse.SERVICE_UNAVAILABLE
        InstallReferrerClient.storeDetails = null
    }

    @Test
    fun updateWidgetDataRedrawsEveryPlacedWidget() {
        WidgetApiServer().use { server ->
            System.setProperty("streak.widget.api.url", server.widgetUrl)
            val widgets = shadowOf(AppWidgetManager.getInstance(context))
            // Two widgets, so the test shows that the update reaches every placed widget and not
            // just one.
            val ids = List(2) { widgets.createWidget(StreakWidgetProvider::class.java, R.layout.streak_widget) }
            server.addUser("ann", widgetRecord(6))
            signIn(context, "ann")

            host.callFunction("StreakWidgetBridge", "updateWidgetData")
            // Polled rather than checked once, as the redraw may finish after callFunction
            // returns.
            awaitUntil { ids.all { widgets.getViewFor(it).findViewById<TextView>(R.id.small_streak_count)!!.text == "6" } }

            // Without a context the call does nothing.
            AppContext(null).apply { register(StreakWidgetBridgeModule()) }.callFunction("StreakWidgetBridge", "updateWidgetData")
            // One request per widget: the call without a context made none.
            assertEquals(ids.size, server.requestCount)
        }
    }

    @Test
    fun getInstallReferrerResolvesTheStoreDetailsInMilliseconds() {
        InstallReferrerClient.storeResponseCode = InstallReferrerResponse.OK
        InstallReferrerClient.storeDetails = ReferrerDetails("utm_source=ad", 1_700_000_000, 1_700_000_100)

        val result = host.callAsyncFunction("InstallReferrerModule", "getInstallReferrer").value as Bundle
        assertEquals("utm_source=ad", result.getString("referrer"))
        // The store gives seconds and the module returns milliseconds as doubles, so 1_700_000_000
        // becomes 1_700_000_000_000.0.
        assertEquals(1_700_000_000_000.0, result.getDouble("referrerClickTime"), 0.0)
        assertEquals(1_700_000_100_000.0, result.getDouble("appInstallTime"), 0.0)
        // Resolving also ends the connection, leaving none open.
        assertEquals(0, InstallReferrerClient.openConnections)
    }

    @Test
    fun getInstallReferrerRejectsOnEachFailurePathAndEndsTheConnection() {
        val noContext = AppContext(null).apply { register(InstallReferrerModule()) }
        assertEquals("NO_CONTEXT", noContext.callAsyncFunction("InstallReferrerModule", "getInstallReferrer").code)

        // Each store answer maps to a rejection code; DEVELOPER_ERROR has no code of its own and
        // becomes UNKNOWN_ERROR.
        val answers = listOf(
            InstallReferrerResponse.FEATURE_NOT_SUPPORTED to "NOT_SUPPORTED",
            InstallReferrerResponse.SERVICE_UNAVAILABLE to "SERVICE_UNAVAILABLE",
            InstallReferrerResponse.DEVELOPER_ERROR to "UNKNOWN_ERROR",
            // The store says OK, but its details can't be read.
            InstallReferrerResponse.OK to "REFERRER_ERROR",
        )
        for ((response, code) in answers) {
            InstallReferrerClient.storeResponseCode = response
            assertEquals(code, host.callAsyncFunction("InstallReferrerModule", "getInstallReferrer").code)
            // Every failure path ends the connection as well.
            assertEquals(0, InstallReferrerClient.openConnections)
        }
    }
}
