/*
 * Pairs a success flag with a list of QuestionSpec, a type taken from the dropship UI package.
 */
package `in`.garvitix.partners.data.model

import `in`.garvitix.partners.ui.screens.dropship.QuestionSpec

data class QuestionsResponse(
    val success: Boolean,
    val questions: List<QuestionSpec>
)
