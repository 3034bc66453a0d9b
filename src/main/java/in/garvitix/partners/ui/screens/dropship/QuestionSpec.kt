/*
 * Describes one dropship question: its key, display text, option list and answer type.
 */
package `in`.garvitix.partners.ui.screens.dropship

data class QuestionSpec(
    val key: String,
    val type: String,
    val icon: String? = null,
    val title: String,
    val sub: String? = null,
    val options: List<String> = emptyList(),
) {
    /**
     * True only for the exact, case-sensitive type "multi"; every other type is not multi.
     */
    val multi get() = type == "multi"
}
