package com.evdarex.attribution

/**
 * A batch of events that the app sends in one request.
 */
data class EventsBatchPayload(
    val events: List<Event>,
)

data class Event(
    val name: String,
    val timestamp: Long,
    val properties: Map<String, String> = emptyMap(),
)

/**
 * The settings that the backend hands to the library.
 */
data class RemoteConfig(
    val values: Map<String, String>,
)

/**
 * The backend's match for this installation: the deeplink and ad click that led to it.
 */
data class UserDataPayload(
    val deeplinkId: String?,
    val gclid: String?,
    val queryParams: Map<String, String>?,
)
