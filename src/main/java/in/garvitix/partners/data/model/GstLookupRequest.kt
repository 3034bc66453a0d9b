/*
 * Wraps a GSTIN as the single-field body of a GST lookup.
 */
package `in`.garvitix.partners.data.model

data class GstLookupRequest(val gstin: String)
