package `in`.garvitix.partners.data.model

/** Backend error envelope. */
data class ApiErrorResponse(
    val success: Boolean,
    val error: String,
    val code: String
)
