package com.evdarex.attribution

import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal const val API_KEY_HEADER = "X-Api-Key"

/**
 * The backend's endpoints, relative to the base URL.
 */
internal interface AttributionApi {
    @POST("v1/events")
    suspend fun postEvents(@Body payload: EventsBatchPayload)

    @GET("v1/config")
    suspend fun fetchRemoteConfig(): RemoteConfig

    @GET("v1/match")
    suspend fun fetchUserData(
        @Query("app_id") appId: String,
        @Query("installation_id") installationId: String,
    ): Response<UserDataPayload>
}

/**
 * Talks to the backend through Retrofit, sending the API key with every request and retrying
 * transient failures with [RetryInterceptor].
 */
internal class RetrofitClient(
    baseUrl: String,
    apiKey: String,
) : NetworkClient, UserDataClient {

    private val api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header(API_KEY_HEADER, apiKey).build())
                }
                .addInterceptor(RetryInterceptor())
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AttributionApi::class.java)

    override suspend fun postEvents(payload: EventsBatchPayload) {
        api.postEvents(payload)
    }

    override suspend fun fetchRemoteConfig(): RemoteConfig = api.fetchRemoteConfig()

    // A success without a body (204) means the backend has no match.
    override suspend fun fetchUserData(appId: String, installationId: String): UserDataPayload? {
        val response = api.fetchUserData(appId, installationId)
        if (!response.isSuccessful) throw HttpException(response)
        return response.body()
    }
}
