package com.dallador.example

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Plays the launcher's part that Robolectric lacks: a widget's partial update is applied to the
 * view that the launcher shows for it.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
    }
}
