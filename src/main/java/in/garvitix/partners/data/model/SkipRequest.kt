/*
 * Request body that Gson writes as a single JSON field, skip_ack, holding a boolean.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class SkipRequest(
    @SerializedName("skip_ack") val skipAck: Boolean
)
