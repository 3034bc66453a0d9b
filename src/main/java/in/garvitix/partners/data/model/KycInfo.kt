/*
 * Groups the Aadhaar and PAN records, either of which may be null.
 */
package `in`.garvitix.partners.data.model

data class KycInfo(val aadhaar: KycDoc?, val pan: KycDoc?)
