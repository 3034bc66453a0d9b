/*
 * JSON body for saving billing details, each property written under its annotated snake_case key.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class SaveBillingRequest(
    @SerializedName("business_type") val businessType: String,
    @SerializedName("business_name") val businessName: String,
    @SerializedName("gst_number") val gstNumber: String,
    @SerializedName("relationship_with_business") val relationshipWithBusiness: String,
    @SerializedName("business_address") val businessAddress: String,
    @SerializedName("gst_verification_token") val gstVerificationToken: String?,
)
