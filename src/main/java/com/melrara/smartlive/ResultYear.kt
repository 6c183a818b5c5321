/*
 * Holds one year value, which Gson reads from the YEAR field.
 */
package com.melrara.smartlive

import com.google.gson.annotations.SerializedName

data class ResultYear (@SerializedName("YEAR") val year: String)
