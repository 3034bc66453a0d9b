package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/** A software item in the suggestion list. */
data class SuggestionSoftware(
    val id: Int,
    val name: String,
    val base: Double,
    val gst: Double,
    val total: Double,
    val mrp: Double,
    @SerializedName("image_path") val imagePath: String?,
    val worth: Double?,
    val `for`: String?
)
