/*
 * Holds one match's live score as read from JSON through Gson, with three sets of per-team scores,
 * the court, the teams and the serving side; every value, including each set score, is kept as a
 * String.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class LiveScore(
    @SerializedName("Tournament")
    val tournament: String,

    @SerializedName("Court")
    val court: String,

    @SerializedName("Team1")
    val team1: String,

    @SerializedName("Team2")
    val team2: String,

    @SerializedName("Duration")
    val time: String,

    @SerializedName("Event")
    val event: String,

    @SerializedName("Set1Score1")
    val set1Team1Score: String,

    @SerializedName("Set1Score2")
    val set1Team2Score: String,

    @SerializedName("Set2Score1")
    val set2Team1Score: String,

    @SerializedName("Set2Score2")
    val set2Team2Score: String,

    @SerializedName("Set3Score1")
    val set3Team1Score: String,

    @SerializedName("Set3Score2")
    val set3Team2Score: String,

    @SerializedName("SERVER")
    val server: String
)
