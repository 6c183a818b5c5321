/*
 * Pairs a tournament id with its name, which Gson reads from TOUR_ID and TOURNAMENT_NAME.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class Tournament(@SerializedName("TOUR_ID") val id: String,
                      @SerializedName("TOURNAMENT_NAME") val name: String)
