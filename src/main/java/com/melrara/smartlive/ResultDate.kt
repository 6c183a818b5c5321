/*
 * Gson model holding one date string read from JSON key DATE.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class ResultDate (
    @SerializedName("DATE") val date: String
)
