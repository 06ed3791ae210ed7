/*
 * Draws a home-screen app widget that shows a reading streak, in a small or a medium layout picked
 * from the widget's width. Updates arrive through onUpdate, from the system's update broadcast,
 * from the custom ACTION_UPDATE_WIDGET broadcast or from an options change, and each widget id
 * goes to updateWidget. When a non-empty token is stored, updateWidget first asks StreakWidgetApi
 * for new data and stores the response through SharedPreference, then redraws; otherwise it
 * redraws at once. updateWidgetViews builds one RemoteViews, fills it through setupLoggedInView
 * and updateDayLabelsAndStatus or through setupLoggedOutView, and pushes it with updateAppWidget.
 * The character image is applied later by a separate partial update.
 */
package com.lantatra.widget.Streak

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.dallador.R
import com.lantatra.SharedPreference.ProgressDayType
import com.lantatra.SharedPreference.SharedPreference

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Declares no fields, so the state that one broadcast leaves for the next lives only in
 * SharedPreference and in the views already pushed to AppWidgetManager.
 */
class StreakWidgetProvider : AppWidgetProvider() {
    
    companion object {
        /**
         * Custom broadcast action handled in onReceive; a sender must put exactly this string in
         * the intent's action, and every placed instance of this provider is then redrawn.
         */
        private const val ACTION_UPDATE_WIDGET = "com.lantatra.UPDATE_WIDGET"
        
        /**
         * True only when the night bits of the uiMode in the context's current configuration say
         * night; an undefined or "no" setting counts as day. Used to pick between the plain and
         * white paladin and chevron icons.
         */
        private fun isNightMode(context: Context): Boolean {
            val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return currentNightMode == Configuration.UI_MODE_NIGHT_YES
        }

        /**
         * Maps a Monday-based index, 0 for Monday up to 6 for Sunday, to a one-letter label; any
         * other value gives an empty string. Letters repeat (T for Tuesday and Thursday, S for
         * Saturday and Sunday), so a letter alone does not identify the day.
         */
        private fun getWeekdayLetter(weekday: Int): String {
            return when (weekday) {
                0 -> "M"  // Monday
                1 -> "T"  // Tuesday
                2 -> "W"  // Wednesday
                3 -> "T"  // Thursday
                4 -> "F"  // Friday
                5 -> "S"  // Saturday
                6 -> "S"  // Sunday
                else -> ""
            }
        }


    }

    /**
     * Redraws each given widget id in turn; an empty array does nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Schedule the job when the first widget is created
        StreakWidgetJobService.scheduleJob(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancel the job when the last widget is removed
        StreakWidgetJobService.cancelJob(context)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context, 
        appWidgetManager: AppWidgetManager, 
        appWidgetId: Int, 
        newOptions: Bundle
    ) {
        // Update the widget view when options change (e.g., resize)
        updateWidget(context, appWidgetManager, appWidgetId)
        // super is called after the redraw; updateWidgetViews reads the new size options back from
        // AppWidgetManager rather than from newOptions.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * super.onReceive runs first, so the standard AppWidgetProvider dispatch (onUpdate for update
     * broadcasts with ids, onEnabled, onDisabled, options changes) has already happened before the
     * branches below.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // Broadcasts carrying widget ids were already handled by super.onReceive
                val extraIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                if (extraIds != null && extraIds.isNotEmpty()) {
                    return
                }
                // An update broadcast with no ids, or with an empty array, is treated as a request
                // to refresh every instance of this provider, found by its component name.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, StreakWidgetProvider::class.java)
                )
                if (appWidgetIds.isNotEmpty()) {
                    onUpdate(context, appWidgetManager, appWidgetIds)
                }
            }
            ACTION_UPDATE_WIDGET -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, StreakWidgetProvider::class.java)
                )
                // No empty check is made here, unlike the branch above; onUpdate's loop simply
                // does nothing when no widgets are placed.
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
        }
    }

    /**
     * Chooses between refreshing data first and drawing at once. Only a non-null, non-empty token
     * starts the network request; both callback outcomes end in updateWidgetViews, so the widget
     * is redrawn whether or not the request succeeds.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val userData = SharedPreference.getUserData(context)
        
        if (userData?.token?.isNotEmpty() == true) {
            // Always fetch fresh data from API when user is logged in
            StreakWidgetApi.fetchAndUpdateWidgetData(context, appWidgetManager, appWidgetId, object : StreakWidgetApi.WidgetDataCallback {
                override fun onSuccess(responseBody: String) {
                    // Save the fresh data to cache
                    SharedPreference.setWidgetData(context, responseBody)
                    // Saving comes before the redraw because updateWidgetViews reads its streak
                    // data through SharedPreference rather than from responseBody.
                    updateWidgetViews(context, appWidgetManager, appWidgetId)
                }
                
                override fun onError(error: String) {
                    // Widget will display default/empty state as handled in updateWidgetViews
                    updateWidgetViews(context, appWidgetManager, appWidgetId)
                }
            })
        }
        else{
            updateWidgetViews(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Rebuilds the whole widget from the layout and stored data, then replaces it with
     * updateAppWidget. The size choice, the login branch and the click action all go into this one
     * RemoteViews; only the character image is sent separately.
     */
    fun updateWidgetViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Get widget dimensions to determine size
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen width in dp: widthPixels divided by density. For example 1080 px at density 2.75
        // gives about 392.7 dp.
        val screenWidth = displayMetrics.widthPixels / displayMetrics.density
        
        // Get widget options to determine actual size
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The minimum width is given in dp.
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        // Medium needs a reported minimum width of at least 80% of the screen width in dp.
        // Continuing the example, the threshold is about 314.2 dp, so a widget reporting 320 dp is
        // medium and one reporting 250 dp is small. A missing option reads as 0 and so gives
        // small.
        val isMediumSize = minWidth >= (screenWidth * 0.8) // If width is at least 80% of screen, show medium view
        
        // Create RemoteViews
        val views = RemoteViews(context.packageName, R.layout.streak_widget)
        
        // Get user data
        val userData = SharedPreference.getUserData(context)
        
        // Show only the container matching the widget size
        if (isMediumSize) {
            // Exactly one of the two containers is visible; the other is GONE so it takes no
            // space.
            views.setViewVisibility(R.id.medium_container, View.VISIBLE)
            views.setViewVisibility(R.id.small_container, View.GONE)
        } else {
            views.setViewVisibility(R.id.medium_container, View.GONE)
            views.setViewVisibility(R.id.small_container, View.VISIBLE)
        }
        
        // Set up the UI based on login state
        if (userData?.token != null) {
            // Do authenticated UI updates
            setupLoggedInView(context, views)
            // Both calls write into the same views: setupLoggedInView sets the header, colors and
            // background, and updateDayLabelsAndStatus the seven day slots of the medium layout.
            updateDayLabelsAndStatus(context, views)

            // The callback fills the image view of whichever container was visible when the
            // request was made.
            // The image is applied through a partial update that sets only the bitmap. The rest of
            // the layout drawn here stays as it is.
            StreakWidgetApi.loadCharacterBackgroundImage(context, object : StreakWidgetApi.CharacterImageCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    applyCharacterBackgroundImage(context, appWidgetManager, appWidgetId, bitmap, isMediumSize)
                }

                override fun onError(error: String) {
                    // On failure only a log entry is written; nothing is retried.
                    Log.e("StreakWidgetProvider", "Failed to load character image: $error")
                }
            })
        } else {
            // Do unauthenticated UI updates and don't load character image
            setupLoggedOutView(context, views)
        }
        
        // Set click action for the widget
       val intent = context.packageManager
           .getLaunchIntentForPackage(context.packageName)
       // Request code 0 and the same launch intent give every widget instance the same
       // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing match, and
       // FLAG_IMMUTABLE stops receivers from changing it.
       val pendingIntent = PendingIntent.getActivity(
           context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
       )

       // A tap anywhere on widget_container opens the app's launch activity.
       views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
        
        // Update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    // Sets the character background image on the widget
    fun applyCharacterBackgroundImage(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        bitmap: Bitmap,
        useMediumSize: Boolean
    ) {
        // Create a new RemoteViews object to avoid conflicts with the main views
        val views = RemoteViews(context.packageName, R.layout.streak_widget)
        
        // Set the bitmap for the appropriate ImageView
        if (useMediumSize) {
            // useMediumSize must match the container that was visible in updateWidgetViews, or the
            // bitmap goes to the hidden ImageView. partiallyUpdateAppWidget applies only the
            // action recorded here, so the text, colors and visibility from the full update are
            // left as they are.
            views.setImageViewBitmap(R.id.medium_background_image, bitmap)
        } else {
            views.setImageViewBitmap(R.id.small_background_image, bitmap)
        }
        
        // Just update this specific widget with the image
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
    }

    /**
     * Fills the seven medium-layout day slots with a window centred on today: slot i shows the
     * date i-3 days from now, so slots 0 to 2 are the past three days, slot 3 is today and slots 4
     * to 6 are the next three. Each slot gets a weekday letter, an image and a text color taken
     * from the stored daily progress.
     */
    private fun updateDayLabelsAndStatus(context: Context, views: RemoteViews) {
        val streakWidgetData = SharedPreference.getStreakWidgetData(context)

        val dayTextViews = listOf(
            R.id.medium_day_text_0, R.id.medium_day_text_1,
            R.id.medium_day_text_2, R.id.medium_day_text_3,
            R.id.medium_day_text_4, R.id.medium_day_text_5,
            R.id.medium_day_text_6
        )
        val dayViews = listOf(
            R.id.medium_day_image_0, R.id.medium_day_image_1,
            R.id.medium_day_image_2, R.id.medium_day_image_3,
            R.id.medium_day_image_4, R.id.medium_day_image_5,
            R.id.medium_day_image_6
        )

        // Dates are formatted in the device's default time zone with US digits, so a slot matches
        // a progress entry only when that entry's date string has this same yyyy-MM-dd form.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // associateBy keeps the last entry for a repeated date; missing data gives an empty map,
        // and every slot then falls back to EMPTY or TODAY.
        val dailyProgressMap = streakWidgetData?.dailyProgress?.associateBy { it.date } ?: emptyMap()
        val isTodayCompleted = streakWidgetData?.goalReachedToday == true

        // When today's goal is reached, slots with no progress use the white color resource with
        // its alpha forced to 0x66 (102 of 255, about 40%) over its RGB bits; otherwise they use
        // inactive_streak_color. For example 0xFFFFFFFF becomes 0x66FFFFFF.
        val defaultTextColor = if (isTodayCompleted) {
            val baseColor = ContextCompat.getColor(context, R.color.white)
            val alpha = 0x66000000
            (baseColor and 0x00FFFFFF) or alpha
        } else {
            ContextCompat.getColor(context, R.color.inactive_streak_color)
        }

        for (i in dayViews.indices) {
            // A fresh Calendar per slot means each offset is applied to now, not added onto the
            // previous slot's date.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, i - 3)
            // Converts Calendar's Sunday=1 to Saturday=7 into the Monday-based index
            // getWeekdayLetter expects: Monday 2 gives (2+5)%7=0, Sunday 1 gives 6, Saturday 7
            // gives 5. With today a Wednesday, slot 0 is Sunday and reads S.
            val weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7

            val dateStr = dateFormat.format(calendar.time)
            val progress = dailyProgressMap[dateStr]?.progress
            // Today (index 3) without recorded progress is shown as TODAY
            val effectiveProgress = if (i == 3) progress?.takeIf { it != ProgressDayType.EMPTY } ?: ProgressDayType.TODAY else progress ?: ProgressDayType.EMPTY

            // If today's stored entry is EMPTY or absent it becomes TODAY, while CHECKED or FROZEN
            // stay as stored; on any other slot an absent entry becomes EMPTY. TODAY is drawn
            // checked once goalReachedToday is true, and the three freeze-related types share the
            // frozen image; every other type, EMPTY included, gets day_empty.
            val imageRes = when (effectiveProgress) {
                ProgressDayType.CHECKED -> R.drawable.day_checked
                ProgressDayType.TODAY -> if (isTodayCompleted) R.drawable.day_checked else R.drawable.day_today
                ProgressDayType.FREEZE_OPPORTUNITY, ProgressDayType.FROZEN, ProgressDayType.RECOVER -> R.drawable.day_frozen
                else -> R.drawable.day_empty
            }

            // Text colors follow the same grouping as the images, with defaultTextColor for every
            // type not listed.
            val textColor = when (effectiveProgress) {
                ProgressDayType.CHECKED -> ContextCompat.getColor(context, R.color.active_streak_color)
                ProgressDayType.TODAY -> if (isTodayCompleted)
                    ContextCompat.getColor(context, R.color.active_streak_color)
                else
                    ContextCompat.getColor(context, R.color.current_day)
                ProgressDayType.FREEZE_OPPORTUNITY, ProgressDayType.FROZEN, ProgressDayType.RECOVER -> ContextCompat.getColor(context, R.color.freeze_streak_color)
                else -> defaultTextColor
            }

            // Color, image and letter are set by the same index, so dayTextViews and dayViews must
            // stay in slot order 0 to 6.
            views.setTextColor(dayTextViews[i], textColor)
            views.setImageViewResource(dayViews[i], imageRes)
            views.setTextViewText(dayTextViews[i], getWeekdayLetter(weekday))
        }
    }
    
    /**
     * Fills the logged-in header of both layouts from stored streak data with one of three looks:
     * active when goalReachedToday is true, frozen when more than one stored day is FROZEN,
     * FREEZE_OPPORTUNITY or RECOVER, and inactive otherwise. Active wins over frozen. The count
     * covers every stored day, not only the seven shown: one FROZEN plus one RECOVER day gives 2
     * and the frozen look, while a single such day still gives the inactive look.
     */
    private fun setupLoggedInView(context: Context, views: RemoteViews) {
        val streakWidgetData = SharedPreference.getStreakWidgetData(context)
        
        // Update streak count
        val streakCount = streakWidgetData?.streakCount ?: 0
        
        // Format text for streak count based on whether it's 1 or a different number
        val countText = streakCount.toString()
        // The count and its unit go into separate text views, so the unit carries a leading space;
        // only a count of exactly 1 gets the singular, and missing data shows 0 days.
        val daysText = if (countText == "1") " day" else " days"
        
        views.setTextViewText(R.id.small_streak_count, countText)
        views.setTextViewText(R.id.medium_streak_count, countText)
        views.setTextViewText(R.id.small_streak_count_days, daysText)
        views.setTextViewText(R.id.medium_streak_count_days, daysText)
        
        // Count the occurrences of specific progress types
        val freezeOrFrozenCount = streakWidgetData?.dailyProgress?.count { progressDay ->
            progressDay.progress == ProgressDayType.FROZEN ||
            progressDay.progress == ProgressDayType.FREEZE_OPPORTUNITY ||
            progressDay.progress == ProgressDayType.RECOVER
        } ?: 0
        
        // Check if freezeOrFrozenCount is greater than 1
        val hasMultipleFreezeOrFrozen = freezeOrFrozenCount > 1

        // Update UI based on goal status
        if (streakWidgetData?.goalReachedToday == true) {
            // Active state
            views.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.widget_background_active)
            
            // Active look: both layouts get the active icon and title color, and white is used for
            // the paladin, chevron and count texts whatever the theme.
            views.setImageViewResource(R.id.medium_streak_icon, R.drawable.active_streak_icon)
            views.setImageViewResource(R.id.small_streak_icon, R.drawable.active_streak_icon)
            
            views.setTextViewText(R.id.medium_streak_text, "STREAK")
            views.setTextColor(R.id.medium_streak_text, ContextCompat.getColor(context, R.color.active_streak_title_color))
            views.setTextViewText(R.id.medium_streak_description, "Great job for today!")
            views.setTextViewText(R.id.small_streak_text, "ACTIVE")
            views.setTextColor(R.id.small_streak_text, ContextCompat.getColor(context, R.color.active_streak_title_color))
            
            // Always use white paladin icon in active state regardless of theme
            views.setViewVisibility(R.id.paladin_icon, View.GONE)
            views.setViewVisibility(R.id.paladin_white_icon, View.VISIBLE)
            views.setViewVisibility(R.id.small_paladin_icon, View.GONE)
            views.setViewVisibility(R.id.small_paladin_white_icon, View.VISIBLE)
            
            // Use white for text elements in active state
            views.setTextColor(R.id.medium_streak_description, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.medium_streak_count, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.medium_streak_count_days, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.small_streak_count_days, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.small_streak_count, ContextCompat.getColor(context, R.color.white))
            
            // Always use white chevron in active state
            views.setViewVisibility(R.id.chevron_icon, View.GONE)
            views.setViewVisibility(R.id.chevron_icon_white, View.VISIBLE)
        } else if (hasMultipleFreezeOrFrozen) {
            // Frozen state
            views.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.widget_background_freeze)
            
            // Frozen look sets the same views as the active branch, with the freeze background,
            // icon and title color and its own description.
            views.setImageViewResource(R.id.medium_streak_icon, R.drawable.freeze_streak_icon)
            views.setImageViewResource(R.id.small_streak_icon, R.drawable.freeze_streak_icon)
            
            views.setTextViewText(R.id.medium_streak_text, "STREAK")
            views.setTextColor(R.id.medium_streak_text, ContextCompat.getColor(context, R.color.freeze_streak_title_color))
            views.setTextViewText(R.id.medium_streak_description, "Read a chapter to freeze your streak")
            views.setTextViewText(R.id.small_streak_text, "FROZEN")
            views.setTextColor(R.id.small_streak_text, ContextCompat.getColor(context, R.color.freeze_streak_title_color))
            
            // Always use white paladin icon in frozen state regardless of theme
            views.setViewVisibility(R.id.paladin_icon, View.GONE)
            views.setViewVisibility(R.id.paladin_white_icon, View.VISIBLE)
            views.setViewVisibility(R.id.small_paladin_icon, View.GONE)
            views.setViewVisibility(R.id.small_paladin_white_icon, View.VISIBLE)

            // Use white for text elements in frozen state
            views.setTextColor(R.id.medium_streak_description, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.medium_streak_count, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.medium_streak_count_days, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.small_streak_count_days, ContextCompat.getColor(context, R.color.white))
            views.setTextColor(R.id.small_streak_count, ContextCompat.getColor(context, R.color.white))
            
            // Always use white chevron in frozen state
            views.setViewVisibility(R.id.chevron_icon, View.GONE)
            views.setViewVisibility(R.id.chevron_icon_white, View.VISIBLE)
        } else {
            // Inactive state
            views.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.widget_background)
            
            // Inactive look: unlike the other two, the paladin and chevron icons follow the
            // night-mode setting, showing the white versions only at night.
            views.setImageViewResource(R.id.medium_streak_icon, R.drawable.inactive_streak_icon)
            views.setImageViewResource(R.id.small_streak_icon, R.drawable.inactive_streak_icon)
            
            views.setTextViewText(R.id.medium_streak_text, "STREAK")
            views.setTextColor(R.id.medium_streak_text, ContextCompat.getColor(context, R.color.inactive_streak_color))
            views.setTextViewText(R.id.medium_streak_description, "Finish a chapter to keep your streak")
            views.setTextViewText(R.id.small_streak_text, "NOT DONE")
            views.setTextColor(R.id.small_streak_text, ContextCompat.getColor(context, R.color.inactive_streak_color))
            
            // Use the proper icon based on theme for inactive state
            val isNightMode = isNightMode(context)
            // Each plain and white pair gets opposite visibilities, so exactly one icon of the
            // pair shows.
            views.setViewVisibility(R.id.paladin_icon, if (isNightMode) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.paladin_white_icon, if (isNightMode) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.small_paladin_icon, if (isNightMode) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.small_paladin_white_icon, if (isNightMode) View.VISIBLE else View.GONE)
            
            // Use proper text colors
            views.setTextColor(R.id.medium_streak_description, ContextCompat.getColor(context, R.color.textPrimary))
            views.setTextColor(R.id.medium_streak_count, ContextCompat.getColor(context, R.color.textPrimary))
            views.setTextColor(R.id.medium_streak_count_days, ContextCompat.getColor(context, R.color.textPrimary))
            views.setTextColor(R.id.small_streak_count_days, ContextCompat.getColor(context, R.color.textPrimary))
            views.setTextColor(R.id.small_streak_count, ContextCompat.getColor(context, R.color.textPrimary))
            
            // Update chevron visibility for dark mode
            views.setViewVisibility(R.id.chevron_icon, if (isNightMode) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.chevron_icon_white, if (isNightMode) View.VISIBLE else View.GONE)
        }

        // These four views are set the opposite way in setupLoggedOutView: the small layout shows
        // its content instead of the login content, the header description is shown and the medium
        // login button is hidden.
        views.setViewVisibility(R.id.small_login_content, View.GONE)
            views.setViewVisibility(R.id.small_content, View.VISIBLE)

        views.setViewVisibility(R.id.small_header_description, View.VISIBLE)

        views.setViewVisibility(R.id.medium_login_button, View.GONE)

    }
    
    /**
     * Draws the logged-out state from fixed values only, reading no stored streak data: a zero
     * count, the inactive look, a login prompt and button, no character image, and an empty week
     * with today marked.
     */
    private fun setupLoggedOutView(context: Context, views: RemoteViews) {
        // Clear streak count
        views.setTextViewText(R.id.small_streak_count, "0")
        views.setTextViewText(R.id.medium_streak_count, "0")

        // Set default inactive state with simplified properties
        views.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.widget_background)

        views.setImageViewResource(R.id.medium_streak_icon, R.drawable.inactive_streak_icon)
        views.setImageViewResource(R.id.small_streak_icon, R.drawable.inactive_streak_icon)

        views.setTextViewText(R.id.medium_streak_text, "STREAK")
        views.setTextColor(R.id.medium_streak_text, ContextCompat.getColor(context, R.color.inactive_streak_color))
        views.setTextViewText(R.id.medium_streak_description, "Log in to track your reading")
        views.setTextColor(R.id.medium_streak_description, ContextCompat.getColor(context, R.color.textPrimary))

        val isNightMode = isNightMode(context)
        views.setViewVisibility(R.id.paladin_icon, if (isNightMode) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.paladin_white_icon, if (isNightMode) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.small_paladin_icon, if (isNightMode) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.small_paladin_white_icon, if (isNightMode) View.VISIBLE else View.GONE)

        // Both chevrons are hidden when logged out, whereas each logged-in look shows one of them.
        views.setViewVisibility(R.id.chevron_icon, View.GONE)
        views.setViewVisibility(R.id.chevron_icon_white, View.GONE)

        views.setViewVisibility(R.id.medium_login_button, View.VISIBLE)

        views.setTextColor(R.id.medium_streak_count, ContextCompat.getColor(context, R.color.textPrimary))
        views.setTextColor(R.id.medium_streak_count_days, ContextCompat.getColor(context, R.color.textPrimary))
        views.setTextColor(R.id.small_streak_count_days, ContextCompat.getColor(context, R.color.textPrimary))
        views.setTextColor(R.id.small_streak_count, ContextCompat.getColor(context, R.color.textPrimary))

        // Resource id 0 names no drawable, so both character image views are left without an
        // image; no image request is made in this state.
        views.setImageViewResource(R.id.medium_background_image, 0)
        views.setImageViewResource(R.id.small_background_image, 0)

        val dayTextViews = listOf(
            R.id.medium_day_text_0, R.id.medium_day_text_1,
            R.id.medium_day_text_2, R.id.medium_day_text_3,
            R.id.medium_day_text_4, R.id.medium_day_text_5,
            R.id.medium_day_text_6
        )
        val dayViews = listOf(
            R.id.medium_day_image_0, R.id.medium_day_image_1,
            R.id.medium_day_image_2, R.id.medium_day_image_3,
            R.id.medium_day_image_4, R.id.medium_day_image_5,
            R.id.medium_day_image_6
        )
        // Same Monday-based conversion as in updateDayLabelsAndStatus, applied once to today.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val currentDayIndex = (today + 5) % 7

        for (i in dayViews.indices) {
            // Slot i shows the weekday i-3 days from today; adding 7 keeps the left side
            // non-negative, since Kotlin's % keeps the sign of the dividend. With today a Monday
            // (index 0), slot 0 gives (0-3+0+7)%7=4, Friday, and the slots read F S S M T W T.
            val weekday = (currentDayIndex - 3 + i + 7) % 7
            // Slot 3 is today and alone gets the today marker and current_day color; all other
            // slots are drawn empty.
            if (i == 3) {
                views.setTextColor(dayTextViews[i], ContextCompat.getColor(context, R.color.current_day))
                views.setImageViewResource(dayViews[i], R.drawable.day_today)
            } else {
                views.setTextColor(dayTextViews[i], ContextCompat.getColor(context, R.color.inactive_streak_color))
                views.setImageViewResource(dayViews[i], R.drawable.day_empty)
            }
            views.setTextViewText(dayTextViews[i], getWeekdayLetter(weekday))
        }

            // The small layout swaps to its login content and the header description is hidden,
            // the reverse of the end of setupLoggedInView.
            views.setViewVisibility(R.id.small_login_content, View.VISIBLE)
            views.setViewVisibility(R.id.small_content, View.GONE)

        views.setViewVisibility(R.id.small_header_description, View.GONE)

    }
}
