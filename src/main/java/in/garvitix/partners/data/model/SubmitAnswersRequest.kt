/*
 * Request body that Gson serializes with a snake_case JSON key set on each field; purpose has no
 * SerializedName, so its key stays purpose.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null with no default, so each answer must be supplied at construction; the
 * three dimensions are sent as strings, not numbers.
 */
data class SubmitAnswersRequest(

    @SerializedName("product_interest")
    val productInterest: List<String>,

    val purpose: String,

    @SerializedName("install_type")
    val installType: String,

    @SerializedName("installation_location")
    val installationLocation: String,

    @SerializedName("units_placement")
    val unitsPlacement: String,

    @SerializedName("mount_type")
    val mountType: String,

    @SerializedName("install_surface")
    val installSurface: String,

    @SerializedName("daily_runtime")
    val dailyRuntime: String,

    @SerializedName("content_management")
    val contentManagement: String,

    @SerializedName("internet_connection")
    val internetConnection: String,

    @SerializedName("damage_exposure")
    val damageExposure: String,

    @SerializedName("dim_length")
    val dimLength: String,

    @SerializedName("dim_width")
    val dimWidth: String,

    @SerializedName("dim_depth")
    val dimDepth: String
)
