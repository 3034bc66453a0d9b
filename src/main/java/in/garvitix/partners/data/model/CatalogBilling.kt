/*
 * Holds nullable business and GST fields under the same snake_case keys BillingDetails uses,
 * without relationship_with_business.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class CatalogBilling(
    @SerializedName("business_name") val businessName: String?,
    @SerializedName("business_type") val businessType: String?,
    @SerializedName("gst_number") val gstNumber: String?,
    @SerializedName("gst_verification_status") val gstVerificationStatus: String?,
    @SerializedName("business_address") val businessAddress: String?
)
