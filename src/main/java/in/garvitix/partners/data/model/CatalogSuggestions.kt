/*
 * Keeps suggested mounts and suggested software apart as two lists.
 */
package `in`.garvitix.partners.data.model

data class CatalogSuggestions(
    val mounts: List<SuggestionMount>,
    val software: List<SuggestionSoftware>
)
