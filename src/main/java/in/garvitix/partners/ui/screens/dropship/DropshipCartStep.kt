/*
 * Lists the three stages of the Dropship cart flow.
 */
package `in`.garvitix.partners.ui.screens.dropship

enum class DropshipCartStep { CATALOG, CHECKOUT, CONFIRMATION }
