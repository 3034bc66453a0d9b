/*
 * Request body for a referral submission; four fields carry SerializedName keys in snake_case,
 * while city and email go out under their Kotlin property names.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class SubmitReferralRequest(
    @SerializedName("client_name")  val clientName: String,
    @SerializedName("client_phone") val clientPhone: String,
    @SerializedName("business_name") val businessName: String,
    @SerializedName("business_type") val businessType: String,
    val city:  String,
    val email: String
)
