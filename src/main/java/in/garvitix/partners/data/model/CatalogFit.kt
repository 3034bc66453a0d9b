/*
 * Holds a length and a width, either of which may be null.
 */
package `in`.garvitix.partners.data.model

data class CatalogFit  (
    val length: Double?,
    val width: Double?
)
