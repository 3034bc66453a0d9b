package `in`.garvitix.partners.data.network

import com.google.gson.Gson
import `in`.garvitix.partners.data.model.ApiErrorResponse

/**
 * Parses the backend's error body into a human-readable string.
 * Falls back to a generic message if the body is blank, has no error
 * or cannot be parsed.
 */
fun parseApiError(errorBody: String?): String {
    if (errorBody.isNullOrBlank()) return "Something went wrong. Please try again."
    return try {
        // The JSON literal null gives a null object here. Non-JSON, such as an HTML error page,
        // throws and is caught below.
        Gson().fromJson(errorBody, ApiErrorResponse::class.java)?.error
            ?: "Something went wrong. Please try again."
    } catch (_: Exception) {
        "Something went wrong. Please try again."
    }
}
