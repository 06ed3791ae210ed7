package com.lantatra.widget.Streak

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log

class StreakWidgetJobService: JobService() {
    
    companion object {
        private const val TAG = "StreakWidgetJobService"
        /**
         * Scheduling again with this ID replaces the pending job instead of adding a second one,
         * and cancelJob relies on the same ID.
         */
        private const val JOB_ID = 1001
        private const val UPDATE_INTERVAL_MS = 60 * 60 * 1000L // 1 hour
        
        fun scheduleJob(context: Context) {

            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Persisting keeps the job across reboots and needs the RECEIVE_BOOT_COMPLETED
            // permission. The one-hour period is above the platform's 15-minute minimum.
            val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, StreakWidgetJobService::class.java)).setPeriodic(UPDATE_INTERVAL_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setPersisted(true)
                .build()
            
            val result = jobScheduler.schedule(jobInfo)
            Log.d(TAG, "Job scheduled with result: $result")
        }
        
    
        
        fun cancelJob(context: Context) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(JOB_ID)
            Log.d(TAG, "Job cancelled")
        }
    }
    
    override fun onStartJob(params: JobParameters): Boolean {
        // Only exceptions thrown synchronously are caught here. Failures reported through the
        // callback go to onError.
        try {
            // Request fresh streak data from server and update widgets
            requestStreakDataAndUpdateWidgets(params)
            Log.d(TAG, "Widget streak data update completed successfully")
        } catch (e: Exception) {
            e.printStackTrace()
            jobFinished(params, false)
        }

        // Returning true tells JobScheduler the work is still running, so the job stays active
        // until jobFinished is called once the widgets are redrawn, or the system stops it.
        return true
    }
    
    override fun onStopJob(params: JobParameters): Boolean {
        Log.d(TAG, "Job stopped")
        // False means this run is not retried, but as a periodic job it still runs again at the
        // next interval.
        return false // Don't reschedule
    }
    
    /**
     * Request fresh streak data from server and update all widgets
     */
    fun requestStreakDataAndUpdateWidgets(params: JobParameters) {
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, StreakWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        
        // With no placed widgets, nothing is fetched.
        if (appWidgetIds.isEmpty()) {
            Log.d(TAG, "No widgets found to update")
            jobFinished(params, false)
            return
        }
        
        // Try to get fresh data, fall back to cached data if it fails
        StreakWidgetApi.fetchAndUpdateWidgetData(
            context, 
            appWidgetManager, 
            appWidgetIds[0], // Use first widget ID as a reference
            object : StreakWidgetApi.WidgetDataCallback {
                // Every widget ID is redrawn, not just the first one passed to the fetch.
                override fun onSuccess(responseBody: String) {
                    Log.d(TAG, "Successfully fetched streak data, updating all ${appWidgetIds.size} widgets")
                    val provider = StreakWidgetProvider()
                    // Update all widgets with the fresh data
                    appWidgetIds.forEach { widgetId ->
                        provider.updateWidgetViews(context, appWidgetManager, widgetId)
                        Log.d(TAG, "Updated widget $widgetId with fresh streak data")
                    }
                    jobFinished(params, false)
                }
                
                override fun onError(error: String) {
                    Log.w(TAG, "Failed to fetch streak data: $error")
                    val provider = StreakWidgetProvider()
                    // Update widgets with existing cached data as fallback
                    appWidgetIds.forEach { widgetId ->
                        provider.updateWidgetViews(context, appWidgetManager, widgetId)
                        Log.d(TAG, "Updated widget $widgetId with cached data as fallback")
                    }
                    jobFinished(params, false)
                }
            }
        )
    }
}
