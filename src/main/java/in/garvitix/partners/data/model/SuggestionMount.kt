package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/** A mount item in the suggestion list; [type] tells its kind. */
data class SuggestionMount(
    val id: Int,
    val name: String,
    val base: Double,
    val gst: Double,
    val total: Double,
    val mrp: Double,
    @SerializedName("image_path") val imagePath: String?,
    val min: Int?,
    val max: Int?,
    val type: String?
)
