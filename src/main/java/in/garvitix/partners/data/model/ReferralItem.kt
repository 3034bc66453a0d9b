/*
 * Holds one referral entry decoded by Gson, each annotated snake_case JSON key mapping onto a
 * nullable Kotlin property.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class ReferralItem(
    @SerializedName("client_name") val clientName: String?,
    @SerializedName("client_phone_norm") val clientPhoneNorm: String?,
    @SerializedName("lead_business") val leadBusiness: String?,
    @SerializedName("lead_email") val leadEmail: String?,
    @SerializedName("lead_stage") val leadStage: String?,
    @SerializedName("submitted_at") val submittedAt: String?,
    @SerializedName("business_type") val businessType: String?,
    val city: String?
)
