/*
 * Exposes a synchronous JS call that broadcasts the app widget update action limited to this app's
 * package, so only its own widget providers receive it.
 */
package com.lantatra.streakwidgetbridge

import android.appwidget.AppWidgetManager
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class StreakWidgetBridgeModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("StreakWidgetBridge")

    Function("updateWidgetData") { ->
      try {
        val context = appContext.reactContext
        if (context != null) {
          // Ask this app's widget providers to refresh
          val intent =
              android.content.Intent(
                  AppWidgetManager.ACTION_APPWIDGET_UPDATE
              ).apply { setPackage(context.packageName) }
          context.sendBroadcast(intent)
        }
      } catch (e: Exception) {}
    }
  }
}
