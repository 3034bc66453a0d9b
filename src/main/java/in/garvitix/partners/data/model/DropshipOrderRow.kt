/*
 * Carries one dropship order row as Gson parses it from JSON, with SerializedName mapping
 * snake_case keys such as total_mrp onto Kotlin properties.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Totals and discount percentage are declared as non-null Doubles, while the client, address,
 * submission time and invoice fields are nullable.
 */
data class DropshipOrderRow(
    val id: Int,
    val status: String,
    @SerializedName("payment_status") val paymentStatus: String?,
    @SerializedName("end_client_name") val endClientName: String?,
    @SerializedName("end_client_business") val endClientBusiness: String?,
    @SerializedName("submitted_at") val submittedAt: String?,
    @SerializedName("total_mrp") val totalMrp: Double,
    @SerializedName("total_discounted") val totalDiscounted: Double,
    @SerializedName("applied_discount_pct") val appliedDiscountPct: Double,
    @SerializedName("delivery_address") val deliveryAddress: String?,
    val items: List<DropshipOrderItem>,
    @SerializedName("invoice_id") val invoiceId: Int?,
    @SerializedName("invoice_number") val invoiceNumber: String?
)
