/*
 * Gson model of one finished match. @SerializedName maps the upper-case JSON keys onto these
 * String properties.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class Result (
    @SerializedName("TOUR_NAME") val tournament: String,
    @SerializedName("ROUND") val round: String,
    @SerializedName("TEAM1") val team1: String,
    @SerializedName("TEAM2") val team2: String,
    @SerializedName("MATCHNO") val matchNo: String,
    @SerializedName("EVENT") val event: String,
    @SerializedName("FINAL_SCORE") val score: String
)
