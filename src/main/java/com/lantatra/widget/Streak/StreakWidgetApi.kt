/*
 * Fetches the signed-in user's streak widget payload and a character image with OkHttp, and tints
 * that image to match the streak state. fetchAndUpdateWidgetData reads the user token from
 * SharedPreference and requests the widget endpoint. It saves a successful body with
 * setWidgetData, then has StreakWidgetProvider redraw the widget; network errors, non-2xx
 * responses and thrown exceptions redraw from whatever data is already stored.
 * loadCharacterBackgroundImage takes the character URL and the daily progress from
 * getStreakWidgetData, so it depends on a fetch having saved data first. Results reach callers
 * through the two callback interfaces, as a body, a blended bitmap or an error string.
 */
package com.lantatra.widget.Streak

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Log

import androidx.core.content.ContextCompat

import com.dallador.R
import com.lantatra.SharedPreference.ProgressDayType
import com.lantatra.SharedPreference.SharedPreference

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class StreakWidgetApi {
    companion object {
        /**
         * A getter, so the system property is read on every access, and the built-in default
         * applies only while that property is unset.
         */
        private val WIDGET_API_URL get() = System.getProperty("streak.widget.api.url", "https://api.widgethost.example/v1/user/widget/")
        private const val TAG = "StreakWidgetApi"
        
        /**
         * Returns at once, and the result arrives later through callback on OkHttp's callback
         * thread or the IO coroutine, not the calling thread. On success the body is saved before
         * the widget is redrawn, so the provider reads the fresh data.
         */
        fun fetchAndUpdateWidgetData(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, callback: WidgetDataCallback) {
            val userData = SharedPreference.getUserData(context)
            // With no signed-in user no request is made, and the caller redraws from the cache.
            if (userData == null) {
                callback.onError("No signed-in user")
                return
            }
            
            // The coroutine only builds and enqueues the request, and enqueue is asynchronous. The
            // surrounding try therefore catches failures while building the request; failures of
            // the call itself arrive in onFailure.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val client = OkHttpClient()
                    
                    // A missing or unreadable version name yields an empty string, giving the
                    // header value "android/".
                    val appVersion = try {
                        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                        packageInfo.versionName ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    
                    val request = Request.Builder()
                        .url(WIDGET_API_URL)
                        .addHeader("Authorization", "Bearer ${userData.token}")
                        .addHeader("User-Agent", "android/$appVersion")
                        .addHeader("Cache-Control", "no-cache")
                        .build()
                    
                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // Update widget with stored data when network fails
                            val provider = StreakWidgetProvider()
                            provider.updateWidgetViews(context, appWidgetManager, appWidgetId)
                            callback.onError("Network error: ${e.message}")
                        }
                        
                        override fun onResponse(call: Call, response: Response) {
                            // use closes the response on every path, including the early return
                            // for a server error.
                            response.use {
                                // Non-2xx codes such as 401 or 500 leave the stored data untouched
                                // and redraw from it.
                                if (!response.isSuccessful) {
                                    // Update widget with stored data when server error
                                    val provider = StreakWidgetProvider()
                                    provider.updateWidgetViews(context, appWidgetManager, appWidgetId)
                                    callback.onError("Server error: ${response.code}")
                                    return
                                }
                                
                                // string() reads the whole body into memory and can be consumed
                                // only once per response.
                                val responseBody = response.body?.string()
                                if (responseBody != null) {
                                    // Store the widget data
                                    SharedPreference.setWidgetData(context, responseBody)
                                    
                                    // Update the widget with new data
                                    val provider = StreakWidgetProvider()
                                    provider.updateWidgetViews(context, appWidgetManager, appWidgetId)
                                    
                                    callback.onSuccess(responseBody)
                                } else {
                                    callback.onError("Empty response body")
                                }
                            }
                        }
                    })
                    
                } catch (e: Exception) {
                    // Update widget with stored data when exception occurs
                    val provider = StreakWidgetProvider()
                    provider.updateWidgetViews(context, appWidgetManager, appWidgetId)
                    callback.onError("Exception: ${e.message}")
                }
            }
        }
        
        /**
         * Reads the widget data saved by fetchAndUpdateWidgetData. With no data, or with a null or
         * empty characterUrl, it reports an error at once and makes no request.
         */
        fun loadCharacterBackgroundImage(context: Context, callback: CharacterImageCallback) {
            val widgetData = SharedPreference.getStreakWidgetData(context)
            val characterUrl = widgetData?.characterUrl
            
            if (characterUrl.isNullOrEmpty()) {
                callback.onError("No character URL available")
                return
            }
            
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val client = OkHttpClient()
                    val request = Request.Builder()
                        .url(characterUrl)
                        .build()
                        
                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            callback.onError("Network error: ${e.message}")
                        }
                        
                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                if (response.isSuccessful) {
                                    val body = response.body
                                    if (body != null) {
                                        // decodeStream returns null when the bytes are not a
                                        // decodable image, which leads to the decode error branch.
                                        val bitmap = BitmapFactory.decodeStream(body.byteStream())
                                        if (bitmap != null) {
                                            // Apply weighted luminosity blend on main thread
                                            CoroutineScope(Dispatchers.Main).launch {
                                                // The blend loops over every pixel on the main
                                                // thread, so its cost grows with width times height.
                                                // onSuccess is delivered on the main thread, while
                                                // this method's onError calls come from OkHttp's
                                                // thread or the IO coroutine.
                                                val blendedBitmap = applyLuminosityBlend(context, bitmap)
                                                callback.onSuccess(blendedBitmap)
                                            }
                                        } else {
                                            callback.onError("Failed to decode bitmap")
                                        }
                                    }
                                } else {
                                    callback.onError("Server error: ${response.code}")
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    Log.e(TAG, "Exception in loadCharacterBackgroundImage", e)
                    callback.onError("Exception: ${e.message}")
                }
            }
        }
        
        /**
         * Draws the tinted layer onto a fresh transparent ARGB_8888 canvas of the same size, so
         * the caller gets a new bitmap and the decoded original is not modified.
         */
        private fun applyLuminosityBlend(context: Context, originalBitmap: Bitmap): Bitmap {
            val width = originalBitmap.width
            val height = originalBitmap.height
            
            // Create final blended bitmap
            val finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalBitmap)
            
            // Create luminosity layer
            val brightnessAdj = 0.15f
            val contrast = 1.6f
            val opacity = 0.9f
            val luminosityLayer = createLuminosityBitmap(context, originalBitmap, opacity, contrast, brightnessAdj)
            
            // Blend using Normal mode (just draw the luminosity layer)
            canvas.drawBitmap(luminosityLayer, 0f, 0f, null)
            
            return finalBitmap
        }
        
        /**
         * Recolours each pixel toward one streak colour, weighting that colour by the pixel's
         * adjusted brightness. Bright areas take on the tint, while dark areas keep only 15
         * percent of their original channels.
         */
        private fun createLuminosityBitmap(context: Context, originalBitmap: Bitmap, opacity: Float, contrast: Float, brightnessAdj: Float): Bitmap {
            val width = originalBitmap.width
            val height = originalBitmap.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            
            // Copies all pixels into one array in row order, so a 512x512 image needs 262,144
            // ints.
            val pixels = IntArray(width * height)
            originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            
            // Get number of vulnerable days of the week from widget data
            val widgetData = SharedPreference.getStreakWidgetData(context)
            // Counts FROZEN, FREEZE_OPPORTUNITY and RECOVER days. Null widget data or a null
            // dailyProgress counts as 0.
            val vulnerableDaysOfTheWeek = widgetData?.dailyProgress?.count {
                it.progress == ProgressDayType.FROZEN ||
                it.progress == ProgressDayType.FREEZE_OPPORTUNITY ||
                it.progress == ProgressDayType.RECOVER
            } ?: 0

            // Needs at least two such days, so a single vulnerable day does not select the freeze
            // colour.
            val isFreezeStreakActive = vulnerableDaysOfTheWeek > 1

            // Get color based on streak state
            val goalReachedToday = widgetData?.goalReachedToday ?: false
            // Order matters here: reaching today's goal wins over the freeze state. A user with
            // three frozen days who met today's goal still gets the active colour.
            val currentColor = when {
                goalReachedToday -> ContextCompat.getColor(context, R.color.active_streak_color)
                isFreezeStreakActive -> ContextCompat.getColor(context, R.color.freeze_streak_color)
                else -> ContextCompat.getColor(context, R.color.inactive_streak_color)
            }
            
            // Colour ints are ARGB, so shifting by 16 and 8 extracts red and green, and masking
            // alone yields blue. The resource colour's alpha is ignored.
            val tintR = (currentColor shr 16) and 0xFF
            val tintG = (currentColor shr 8) and 0xFF
            val tintB = currentColor and 0xFF
            
            // Boost color channels
            val boostFactor = 1.2f
            // Channels above 212 saturate, so 213 * 1.2 = 255.6 clamps to 255, while 200 becomes
            // 240.
            val boostedR = (tintR * boostFactor).toInt().coerceIn(0, 255)
            val boostedG = (tintG * boostFactor).toInt().coerceIn(0, 255)
            val boostedB = (tintB * boostFactor).toInt().coerceIn(0, 255)
            
            for (i in pixels.indices) {
                val pixel = pixels[i]
                val originalR = (pixel shr 16) and 0xFF
                val originalG = (pixel shr 8) and 0xFF
                val originalB = pixel and 0xFF
                
                // Calculate luminosity (Y) using Rec. 601 weights
                val luminosity = (0.299f * originalR + 0.587f * originalG + 0.114f * originalB) / 255f
                
                // Apply contrast enhancement and brightness adjustment
                val adjustedLuminosity = ((luminosity - 0.5f) * contrast + 0.5f).coerceIn(0f, 1f)
                // Example: mid grey 128,128,128 gives a luminosity of about 0.502. Contrast 1.6
                // turns that into about 0.503, and adding 0.15 gives about 0.653. Pure white
                // already reaches 1.0 after contrast and stays clamped at 1.0.
                val brightLuminosity = (adjustedLuminosity + brightnessAdj).coerceIn(0f, 1f)
                
                // Mix luminosity with boosted color tint for more vibrancy
                val colorIntensity = brightLuminosity * 0.85f // Reduce max intensity slightly to show more color
                // Each channel keeps 15 percent of the original and adds the boosted tint scaled
                // by at most 0.85. Example: red 128 with boostedR 240 and brightLuminosity 0.653
                // gives 19.2 + 240 * 0.555 ≈ 152.4, stored as 152.
                val finalR = (originalR * (1f - 0.85f) + boostedR * colorIntensity).toInt().coerceIn(0, 255)
                val finalG = (originalG * (1f - 0.85f) + boostedG * colorIntensity).toInt().coerceIn(0, 255)
                val finalB = (originalB * (1f - 0.85f) + boostedB * colorIntensity).toInt().coerceIn(0, 255)
                
                // Apply opacity to alpha channel
                val originalAlpha = (pixel shr 24) and 0xFF
                // Truncates toward zero, so opaque 255 becomes 229 and fully transparent pixels
                // stay 0, which keeps the image's outline.
                val finalAlpha = (originalAlpha * opacity).toInt()
                
                // Repacks in the same ARGB layout that getPixels produced. Every channel is
                // already within 0..255, so the shifts cannot spill into neighbouring channels.
                val newPixel = (finalAlpha shl 24) or (finalR shl 16) or (finalG shl 8) or finalB
                pixels[i] = newPixel
            }
            
            // Writes the whole modified array into the new bitmap in one call, leaving the source
            // bitmap as decoded.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
    }
    
    /**
     * Callers receive the tinted bitmap on success or a readable error message otherwise.
     */
    interface CharacterImageCallback {
        fun onSuccess(bitmap: Bitmap)
        fun onError(error: String)
    }
    
    /**
     * onSuccess receives the raw response body, the same text that was just stored through
     * setWidgetData.
     */
    interface WidgetDataCallback {
        fun onSuccess(responseBody: String)
        fun onError(error: String)
    }
}
