package `in`.garvitix.partners.ui.screens.dropship

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.OrderIdResponse
import `in`.garvitix.partners.data.model.SkipRequest
import `in`.garvitix.partners.data.model.SubmitAnswersRequest
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Answers are kept by question key, which is the JSON name of the matching SubmitAnswersRequest
 * field (the dimensions included). Submitting or skipping both hand the returned order id to the
 * caller's onOrder, on the main thread.
 */
class DropshipQuestionnaireViewModel(private val api: ApiService) : ViewModel() {
    var questions by mutableStateOf<List<QuestionSpec>>(emptyList())
        private set
    val answers = mutableStateMapOf<String, List<String>>()
    var isBusy by mutableStateOf(true)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    var showSkipModal by mutableStateOf(false)

    init { load() }

    fun load() = call({ api.getDropshipQuestions() }) { questions = it.questions }

    fun one(key: String) = answers[key]?.firstOrNull() ?: ""

    /** A multi question toggles the option in its list; a single one replaces it. */
    fun pick(q: QuestionSpec, option: String) {
        val picked = answers[q.key].orEmpty()
        answers[q.key] = if (!q.multi) listOf(option) else if (option in picked) picked - option else picked + option
    }

    fun submit(onOrder: (orderId: Int) -> Unit) = call({
        api.submitDropshipAnswers(SubmitAnswersRequest(
            answers["product_interest"].orEmpty(), one("purpose"), one("install_type"),
            one("installation_location"), one("units_placement"), one("mount_type"),
            one("install_surface"), one("daily_runtime"), one("content_management"),
            one("internet_connection"), one("damage_exposure"), one("dim_length"), one("dim_width"), one("dim_depth"),
        ))
    }) { order(it, onOrder) }

    fun skip(onOrder: (orderId: Int) -> Unit) {
        showSkipModal = false
        call({ api.skipDropshipQuestionnaire(SkipRequest(true)) }) { order(it, onOrder) }
    }

    private fun order(res: OrderIdResponse, onOrder: (Int) -> Unit) {
        if (res.success && res.orderId != null) onOrder(res.orderId) else errorMessage = parseApiError(null)
    }

    private fun <T> call(request: suspend () -> Response<T>, onBody: (T) -> Unit) {
        isBusy = true
        errorMessage = null
        viewModelScope.launch {
            // Only the request is guarded: a failure of onBody (navigation) is not a connection error.
            val res = try { request() } catch (e: Exception) { null }
            isBusy = false
            when {
                res == null -> errorMessage = "Couldn't reach the server. Check your connection."
                res.isSuccessful -> onBody(res.body()!!)
                else -> errorMessage = parseApiError(res.errorBody()?.string())
            }
        }
    }
}
