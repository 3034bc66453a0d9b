/*
 * Holds business billing data, including the GST number and its verification status, which Gson
 * maps from snake_case JSON keys.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so keys absent from the JSON are left null.
 */
data class BillingDetails(
    @SerializedName("business_name") val businessName: String?,
    @SerializedName("business_type") val businessType: String?,
    @SerializedName("relationship_with_business") val relationshipWithBusiness: String?,
    @SerializedName("business_address") val businessAddress: String?,
    @SerializedName("gst_number") val gstNumber: String?,
    @SerializedName("gst_verification_status") val gstVerificationStatus: String?
)
