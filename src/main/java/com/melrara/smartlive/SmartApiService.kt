/*
 * Declares the GET endpoints of the score web service, and each one hands back its response as an
 * RxJava Observable of String. Callers get an instance from create() on the Factory companion,
 * which wires OkHttp, a Simple XML converter and the RxJava 2 call adapter onto SMART_URL.
 * Arguments are sent as named query parameters. Several endpoints chain together: year, then
 * tournaments for that year, then dates, then results.
 */
package com.melrara.smartlive

import io.reactivex.Observable

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface SmartApiService {
    companion object Factory {

        /**
         * Retrofit requires the base URL to end with "/" so relative endpoint paths resolve under
         * it.
         * The system property smart.url, where set, points it at another server.
         */
        val SMART_URL  = System.getProperty("smart.url", "http://services.tournament-scores.example/ScoreSheetWebService.asmx/")

        /**
         * Each call builds a new OkHttpClient and Retrofit instance. HEADERS level logs request
         * and response headers but not bodies. Passing null to cache means no HTTP response cache
         * is used.
         */
        fun create(): SmartApiService {
            val logger = HttpLoggingInterceptor()
            val builder = OkHttpClient.Builder()
            logger.setLevel(HttpLoggingInterceptor.Level.HEADERS)
            builder.addInterceptor(logger)
            builder.cache(null)

            val retrofit=
                Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(builder.build())
                    .baseUrl(SMART_URL)
                    .build();

            return retrofit.create(SmartApiService::class.java)
        }
    }
    /**
     * With the RxJava 2 adapter, the request runs when the Observable is subscribed, not when this
     * method is called.
     */
    @GET("GetLiveScore?")
    fun liveScore(@Query("TourID") tourId: String): Observable<String>

    @GET("BindResultsWithFilter?")
    fun results(@Query("TournamentID") tournamentId: String, @Query("Date") date: String): Observable<String>

    @GET("BindTournaments")
    fun tournaments(): Observable<String>

    @GET("BindTournamentsForResults")
    fun resultTournaments(): Observable<String>

    @GET("BindDatesWithTournament?")
    fun resultTournamentDate(@Query("Tournament") tournamentId: String): Observable<String>

    @GET("BindYear")
    fun resultYear(): Observable<String>

    @GET("BindTournamentsWithYear?")
    fun resultYearTournament(@Query("Year") year: String): Observable<String>
}
