/*
 * Gson model of a tournament's id and name, from TOUR_ID and TOUR_NAME.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class ResultTournament (
    @SerializedName("TOUR_ID") val id: String,
    @SerializedName("TOUR_NAME") val name: String
)
