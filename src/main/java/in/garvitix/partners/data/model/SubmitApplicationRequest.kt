/*
 * Request body that Gson serializes; email, designation and company have no SerializedName, so
 * their Kotlin names are used as JSON keys.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * The first five fields are required, while the rest default to null; with Gson's default
 * settings, null fields are left out of the JSON, so unset optional fields are not sent.
 */
data class SubmitApplicationRequest(
    @SerializedName("aadhaar_verification_token") val aadhaarVerificationToken: String,
    @SerializedName("applied_type")             val appliedType: String,
                                                val email: String,
    @SerializedName("pan_number")               val panNumber: String,
    @SerializedName("agreement_accepted")       val agreementAccepted: Boolean,
    @SerializedName("permanent_address")        val permanentAddress: String? = null,
                                                val designation: String? = null,
                                                val company: String? = null,
    @SerializedName("business_type")            val businessType: String? = null,
    @SerializedName("business_name")            val businessName: String? = null,
    @SerializedName("gst_number")               val gstNumber: String? = null,
    @SerializedName("relationship_with_business") val relationshipWithBusiness: String? = null,
    @SerializedName("business_address")         val businessAddress: String? = null,
    @SerializedName("gst_verification_token") val gstVerificationToken: String? = null
)
