// Stands in for the partner backend (the PHP API at BuildConfig.BACKEND_URL), which is not rebuilt here:
// a plain loopback HTTP server (the JDK's com.sun.net.httpserver) serving every path of ApiService and
// app/version.php from in-memory state seeded from stubs/host/backend-seed.json. Seed strings "now",
// "now-5m", "now-3h", "now-40d" become "yyyy-MM-dd HH:mm:ss" times that long before loading.
@file:Suppress("UNCHECKED_CAST")

package stubs

import com.google.firebase.database.FirebaseDatabase
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import `in`.garvitix.partners.BuildConfig
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

typealias J = MutableMap<String, Any?>
private typealias M = Map<String, Any?>

object Backend {
    data class Recorded(val method: String, val path: String, val body: String)
    private class Fail(val status: Int, val code: String, msg: String) : Exception(msg)

    var accessTokenTtlSeconds: Long = System.getProperty("backend.tokenTtl")?.toLongOrNull() ?: 3600
    var forceUpdate: Boolean = System.getProperty("backend.forceUpdate").toBoolean()
    private val recorded = CopyOnWriteArrayList<Recorded>()
    /** Every request since the last start(); a GET's query string stands as its body. */
    val requests: List<Recorded> get() = recorded

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private var server: HttpServer? = null
    private var prefix = "/"
    private var seed: J = mutableMapOf()
    private val partners get() = seed.list("partners")
    private val codes = HashMap<String, Pair<String, Long>>()       // phone -> code, expiry
    private val access = HashMap<String, Pair<Int, Long>>()         // access token -> partner id, expiry
    private val refresh = HashMap<String, Int>()
    private val aadhaarTokens = HashMap<String, Int>()
    private val gstTokens = HashMap<String, String>()               // token -> GSTIN

    @Synchronized fun start() {
        if (server == null) {
            val url = URI(BuildConfig.BACKEND_URL)
            prefix = url.path
            server = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
                createContext("/") { handle(it) }
                executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
                start()
            }
        }
        seed = resolve(gson.fromJson(File("stubs/host/backend-seed.json").readText(), Map::class.java)) as J
        listOf(codes, access, refresh, aadhaarTokens, gstTokens).forEach { it.clear() }
        recorded.clear()
    }

    @Synchronized fun lastCode(phone: String): String? = codes[phone]?.first

    private fun handle(ex: HttpExchange) {
        val full = ex.requestURI.path.removePrefix(prefix)
        val path = full.removePrefix("api-v2/")
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = ex.requestURI.rawQuery ?: ""
        recorded += Recorded(ex.requestMethod, path, text.ifEmpty { query })
        val (status, out) = try {
            val body = (if (text.isBlank()) null else gson.fromJson(text, Map::class.java) as J?) ?: obj()
            val q = query.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            200 to synchronized(this) {
                if (full != path || full == "app/version.php") route("${ex.requestMethod} $path", q, body, ex.requestHeaders.getFirst("Authorization"))
                else fail(404, "not_found", "No such endpoint.")
            }
        } catch (f: Fail) {
            f.status to mapOf("success" to false, "error" to f.message, "code" to f.code)
        } catch (e: Exception) {
            e.printStackTrace()
            400 to mapOf("success" to false, "error" to "Invalid request.", "code" to "bad_request")
        }
        log("${ex.requestMethod} $path -> $status")
        val bytes = gson.toJson(out).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(call: String, q: Map<String, String>, b: J, auth: String?): Any = when (call) {
        "GET app/version.php" -> seed.obj(if (forceUpdate) "forced_version" else "app_version").let {
            ok() + pick(it, "latest_version_code", "latest_version_name", "changelog", "mandatory") + ("apk_url" to BuildConfig.BACKEND_URL + it["apk_path"])
        }
        "POST auth/send-otp.php" -> {
            val phone = b.s("phone") ?: ""
            if (!phone.matches(Regex("\\d{10}"))) fail(400, "invalid_phone", "Enter a valid 10-digit phone number.")
            val code = "%06d".format((0..999_999).random())
            codes[phone] = code to System.currentTimeMillis() + 600_000
            log("OTP for $phone: $code")
            ok()
        }
        "POST auth/verify-otp.php" -> verifyOtp(b)
        "POST auth/refresh-token.php" -> {
            val id = refresh[b.s("refresh_token")] ?: fail(401, "invalid_refresh_token", "Your session has ended. Please sign in again.")
            log("refresh-token: new access token for partner $id")
            ok("access_token" to newAccess(id), "expires_in" to accessTokenTtlSeconds, "firebase_token" to firebaseToken(id))
        }
        else -> signedIn(call, q, b, partnerFor(auth))
    }

    private fun signedIn(call: String, q: Map<String, String>, b: J, p: J): Any = when (call) {
        "GET dashboard/index.php" -> ok("partner" to partnerInfo(p), "has_application" to (p["has_application"] == true),
            "stats" to obj("total_referrals" to p.list("referrals").size, "linked_referrals" to p.list("referrals").count { it["lead_stage"] != "new" },
                "accrued" to sums(p)["accrued"], "paid" to sums(p)["paid"]),
            "activity" to p.list("activity").take(5))
        "GET activity/index.php" -> ok("activity" to p.list("activity"))
        "GET refer/index.php" -> ok("partner_status" to p["status"], "referrals" to p.list("referrals"))
        "POST refer/submit.php" -> submitReferral(p, b)
        "GET deals/index.php" -> p.list("deals").map { deal(p, it) }.let { all ->
            ok("active" to all.filter { it["stage"] !in WON + CLOSED }, "won" to all.filter { it["stage"] in WON },
                "closed" to all.filter { it["stage"] in CLOSED })
        }
        "GET incentives/index.php" -> ok("partner_status" to p["status"], "is_reseller" to (p["type"] == "reseller"),
            "bank" to bankOf(p).let { pick(it, "status", "bank_name") + ("last4" to it.s("bank_account_number")?.takeLast(4)) },
            "sums" to sums(p), "has_open_payout" to hasOpenPayout(p),
            "incentives" to p.list("incentives").map { incentive(p, it) }, "payouts" to p.list("payouts").map { payout(p, it) })
        "POST incentives/request-payout.php" -> requestPayout(p)
        "GET orders/index.php" -> ok("orders" to p.list("orders").filter { it["status"] != "draft" }.sortedByDescending { it.i("id") }.map { order(it) },
            "draft_order_id" to p.list("orders").find { it["status"] == "draft" }?.get("id"))
        "GET settings/account.php" -> ok() + pick(p, "name", "phone", "email", "partner_code", "type", "status", "kyc")
        "GET settings/bank.php" -> ok("bank" to bankOf(p))
        "POST settings/bank.php" -> {
            val keys = listOf("pan_number", "account_holder_name", "bank_account_number", "bank_ifsc", "bank_name")
            if (keys.any { b.s(it).isNullOrBlank() }) fail(400, "missing_field", "Please fill in all bank details.")
            if (!b.s("pan_number")!!.matches(PAN)) fail(400, "invalid_pan", "Enter a valid PAN.")
            p["bank"] = pick(b, *keys.toTypedArray()) + ("status" to "pending")
            ok("status" to "pending")
        }
        "GET settings/billing.php" -> ok("billing" to p["billing"])
        "POST settings/billing.php" -> {
            p["billing"] = billingFrom(b)
            ok("saved" to true)
        }
        "POST kyc/aadhaar-verify.php" -> {
            val number = b.s("aadhaar_number")?.filter { !it.isWhitespace() } ?: ""
            if (!number.matches(Regex("\\d{12}"))) fail(400, "invalid_aadhaar", "Enter a valid 12-digit Aadhaar number.")
            if (b["consent"] != true) fail(400, "consent_required", "Please give consent to verify your Aadhaar.")
            val masked = "XXXX XXXX " + number.takeLast(4)
            val token = "aad-" + UUID.randomUUID()
            aadhaarTokens[token] = p.i("id")
            kyc(p)["aadhaar"] = obj("doc_type" to "aadhaar", "masked_value" to masked, "match_status" to "matched", "verified_at" to now())
            ok("masked" to masked, "aadhaar_verification_token" to token)
        }
        "POST gst/lookup.php" -> {
            val gst = b.s("gstin")?.trim()?.uppercase() ?: ""
            if (!gst.matches(GSTIN)) fail(400, "invalid_gstin", "Enter a valid 15-character GSTIN.")
            val known = seed.obj("gstins")[gst] as M?
            if (known == null) ok("unverified_ok" to true)
            else ok("is_active" to (known["status"] == "Active"), "gst_verification_token" to ("gst-" + UUID.randomUUID()).also { gstTokens[it] = gst }) +
                pick(known, "legal_name", "status", "address")
        }
        "POST application/submit.php" -> submitApplication(p, b)
        "GET dropship/questions.php" -> ok("questions" to seed["dropship_questions"])
        "POST dropship/skip.php" -> {
            if (b["skip_ack"] != true) fail(400, "skip_ack_required", "Please confirm that you want to skip the questions.")
            ok("order_id" to draftOf(p).apply { remove("answers") }["id"])
        }
        "POST dropship/submit-answers.php" -> ok("order_id" to draftOf(p).apply { put("answers", b) }["id"])
        "GET dropship/catalog.php" -> catalog(p, q)
        "POST dropship/place-order.php" -> placeOrder(p, b)
        "POST device/register.php", "POST notifications/delivered.php", "POST notifications/opened.php" -> {
            log("${call.substringAfter(' ')}: partner ${p["id"]} ${gson.toJson(b)}")
            ok()
        }
        else -> fail(404, "not_found", "No such endpoint.")
    }

    // ── Auth ──────────────────────────────────────────────────────────────

    private fun verifyOtp(b: J): J {
        val phone = b.s("phone") ?: ""
        val sent = codes[phone]
        if (sent == null || sent.first != b.s("code")) fail(400, "invalid_code", "That code is not right. Check it and try again.")
        if (System.currentTimeMillis() > sent.second) fail(400, "code_expired", "This code has expired. Please request a new one.")
        val p = partners.find { it["phone"] == phone } ?: run {
            val name = b.s("name")?.trim()
            if (name.isNullOrEmpty()) fail(400, "name_required", "Tell us your name to continue.")
            obj("id" to partners.maxOf { it.i("id") } + 1, "phone" to phone, "name" to name, "type" to (b.s("type") ?: "referral"),
                "status" to "new", "has_application" to false, "partner_since" to SimpleDateFormat("MMM yyyy", Locale.US).format(System.currentTimeMillis()))
                .also { partners += it }
        }
        codes.remove(phone)
        val id = p.i("id")
        val rt = ("rt-" + UUID.randomUUID()).also { refresh[it] = id }
        log("verify-otp: $phone signed in as partner $id (${p["status"]})")
        return ok("partner_id" to id, "partner_status" to p["status"], "partner_type" to p["type"], "phone" to phone,
            "access_token" to newAccess(id), "refresh_token" to rt, "expires_in" to accessTokenTtlSeconds, "firebase_token" to firebaseToken(id))
    }

    private fun newAccess(id: Int) = ("at-" + UUID.randomUUID()).also { access[it] = id to System.currentTimeMillis() + accessTokenTtlSeconds * 1000 }
    private fun firebaseToken(id: Int) = "fb-$id-" + UUID.randomUUID()

    private fun partnerFor(auth: String?): J {
        val (id, expiry) = access[auth?.removePrefix("Bearer ")] ?: fail(401, "unauthorized", "Please sign in to continue.")
        if (System.currentTimeMillis() > expiry) fail(401, "token_expired", "Your session has expired.")
        return partners.first { it.i("id") == id }
    }

    // ── Partner data ──────────────────────────────────────────────────────

    private fun partnerInfo(p: J): M {
        val name = p.s("name") ?: ""
        return pick(p, "name", "partner_code", "type", "status", "reseller_tier", "tier_percent", "partner_since") + obj("first_name" to name.substringBefore(' '),
            "initials" to name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() })
    }

    private fun submitReferral(p: J, b: J): J {
        if (p["status"] != "active") fail(403, "not_active", "Referrals open once your partner account is active.")
        if (listOf("client_name", "client_phone", "business_name", "business_type", "city").any { b.s(it).isNullOrBlank() })
            fail(400, "missing_field", "Please fill in all required fields.")
        val phone = b.s("client_phone")!!.filter { it.isDigit() }.takeLast(10)
        if (phone.length != 10) fail(400, "invalid_phone", "Enter a valid 10-digit phone number.")
        if (partners.any { pt -> pt.list("referrals").any { it["client_phone_norm"] == phone } })
            return obj("success" to false, "status" to "duplicate", "message" to "This number has already been referred.")
        val name = b.s("client_name")!!.trim()
        val business = b.s("business_name")!!.trim()
        p.list("referrals").add(0, obj("client_name" to name, "client_phone_norm" to phone, "lead_business" to business,
            "lead_email" to b.s("email")?.trim()?.ifEmpty { null }, "lead_stage" to "new", "submitted_at" to now(),
            "business_type" to b["business_type"], "city" to b.s("city")!!.trim()))
        p.list("activity").add(0, obj("icon" to "REFERRAL", "text" to "You referred $name ($business)", "created_at" to now()))
        FirebaseDatabase.getInstance("https://rtdb-instance.example").getReference("partners/${p["id"]}/last_activity_at")
            .setValue(System.currentTimeMillis())
        return ok("status" to "submitted", "message" to "Referral submitted. We'll reach out to $name soon.")
    }

    /** A deal as DealItem: line and gross incentives, value and label computed from its items and incentive. */
    private fun deal(p: J, d: J): M {
        val items = d.list("items").map { it + ("line_incentive" to it.i("quantity") * it.d("per_unit_incentive")) }
        val gross = items.sumOf { it.d("line_incentive") }
        val status = p.list("incentives").find { it["deal_code"] == d["deal_code"] }?.get("status")
        return pick(d, "deal_code", "client_name", "business_name", "stage", "updated_at") + obj("items" to items,
            "deal_value_gst_incl" to items.sumOf { it.i("quantity") * it.d("unit_price") }, "item_count" to items.sumOf { it.i("quantity") },
            "incentive" to obj("gross_incentive" to gross, "net_payable" to gross - d.list("deduction_lines").sumOf { it.d("amount") },
                "deduction_lines" to d.list("deduction_lines"), "label" to (LABELS[status] ?: if (d["stage"] in CLOSED) "Not earned" else "Estimated")))
    }

    private fun dealFor(p: J, inc: M) = deal(p, p.list("deals").first { it["deal_code"] == inc["deal_code"] })
    private fun net(p: J, inc: M) = dealFor(p, inc).obj("incentive").d("net_payable")

    private fun incentive(p: J, inc: J): M {
        val d = dealFor(p, inc)
        return pick(d.obj("incentive"), "gross_incentive", "net_payable", "deduction_lines") + pick(inc, "status", "created_at") +
            obj("deal_value_gst_incl" to d["deal_value_gst_incl"], "lead_name" to d["client_name"], "deal_items" to d["items"])
    }

    /** accrued: all earned and not held; payable, paid and held: the incentives in that status. */
    private fun sums(p: J): J {
        fun sum(f: (Any?) -> Boolean) = p.list("incentives").filter { f(it["status"]) }.sumOf { net(p, it) }
        return obj("accrued" to sum { it != "held" }, "payable" to sum { it == "payable" }, "paid" to sum { it == "paid" }, "held" to sum { it == "held" })
    }

    private fun hasOpenPayout(p: J) = p.list("payouts").any { it["status"] in OPEN_PAYOUT }

    private fun payout(p: J, po: J): M {
        val incs = (po["deal_codes"] as List<*>).map { code -> p.list("incentives").first { it["deal_code"] == code } }
        val cal = Calendar.getInstance().apply { time = SimpleDateFormat(STAMP, Locale.US).parse(po.s("created_at")!!)!! }
        return pick(po, "payout_number", "status", "bank_utr") + obj("period_month" to cal.get(Calendar.MONTH) + 1,
            "period_year" to cal.get(Calendar.YEAR), "total_amount" to incs.sumOf { net(p, it) }, "incentives" to incs.map {
                val d = dealFor(p, it)
                obj("lead_name" to d["client_name"], "business_name" to d["business_name"], "amount" to net(p, it), "deal_items" to d["items"])
            })
    }

    private fun requestPayout(p: J): J {
        if (hasOpenPayout(p)) fail(409, "payout_open", "A payout request is already open.")
        val due = p.list("incentives").filter { it["status"] == "payable" }
        if (due.isEmpty()) fail(400, "nothing_payable", "There is nothing payable right now.")
        val amount = due.sumOf { net(p, it) }
        due.forEach { it["status"] = "in_payout" }
        val number = "PO-%04d".format(partners.sumOf { it.list("payouts").size } + 1)
        p.list("payouts").add(0, obj("payout_number" to number, "status" to "requested", "created_at" to now(), "deal_codes" to due.map { it["deal_code"] }))
        log("payout $number of $amount requested by partner ${p["id"]}")
        return ok("payout_number" to number, "amount" to amount)
    }

    // ── Settings, KYC, application ────────────────────────────────────────

    private fun bankOf(p: J): J = p["bank"] as J? ?: obj("status" to "not_added")
    private fun kyc(p: J) = p.getOrPut("kyc") { obj() } as J

    /** BillingDetails of a save or an application; the GSTIN counts as verified when the request carries its lookup token. */
    private fun billingFrom(b: J): M {
        val keys = arrayOf("business_name", "business_type", "relationship_with_business", "business_address", "gst_number")
        if (keys.any { b.s(it).isNullOrBlank() }) fail(400, "missing_field", "Please fill in all business details.")
        val gst = b.s("gst_number")!!.trim().uppercase()
        if (!gst.matches(GSTIN)) fail(400, "invalid_gstin", "Enter a valid 15-character GSTIN.")
        return pick(b, *keys) + obj("gst_number" to gst,
            "gst_verification_status" to if (gstTokens[b.s("gst_verification_token")] == gst) "verified" else "unverified")
    }

    private fun submitApplication(p: J, b: J): J {
        if (p["has_application"] == true && p["status"] != "rejected") fail(409, "already_applied", "You have already applied.")
        if (aadhaarTokens[b.s("aadhaar_verification_token")] != p.i("id")) fail(400, "aadhaar_not_verified", "Please verify your Aadhaar first.")
        val type = b.s("applied_type")
        if (type != "referral" && type != "reseller") fail(400, "invalid_type", "Choose referral or reseller.")
        if (!(b.s("email") ?: "").matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "invalid_email", "Enter a valid email address.")
        val pan = b.s("pan_number")?.uppercase() ?: ""
        if (!pan.matches(PAN)) fail(400, "invalid_pan", "Enter a valid PAN.")
        if (b["agreement_accepted"] != true) fail(400, "agreement_required", "Please accept the Partnership Constitution.")
        if (type == "referral" && b.s("permanent_address").isNullOrBlank()) fail(400, "missing_field", "Please fill in your permanent address.")
        val billing = if (type == "reseller") billingFrom(b) else null
        p.putAll(obj("type" to type, "status" to "pending", "has_application" to true, "email" to b["email"],
            "partner_code" to "ICEP-%04d".format(p.i("id")), "billing" to billing))
        kyc(p)["pan"] = obj("doc_type" to "pan", "masked_value" to "XXXXX" + pan.drop(5), "match_status" to "pending")
        log("application: partner ${p["id"]} applied as $type")
        return ok("partner_code" to p["partner_code"], "gst_status" to billing?.get("gst_verification_status"))
    }

    // ── Dropship ──────────────────────────────────────────────────────────

    private fun reseller(p: J) {
        if (p["type"] != "reseller" || p["status"] != "active") fail(403, "not_reseller", "Dropship orders are for active resellers.")
    }

    private fun draftOf(p: J): J {
        reseller(p)
        return p.list("orders").find { it["status"] == "draft" }
            ?: obj("id" to partners.flatMap { it.list("orders") }.maxOf { it.i("id") } + 1, "status" to "draft").also { p.list("orders") += it }
    }

    private fun draftById(p: J, id: Any?): J {
        reseller(p)
        return p.list("orders").find { it["status"] == "draft" && it.i("id").toString() == id.toString() }
            ?: fail(404, "order_not_found", "This draft order was not found.")
    }

    /** A product as CatalogProduct, priced with GST and the tier discount; it fits when its diagonal fits the space's. */
    private fun priced(pr: J, pct: Double, l: Double? = null, w: Double? = null): M {
        val total = r2(pr.d("reference_price") * (1 + pr.d("gst_rate") / 100))
        return pick(pr, "id", "name", "sku", "category", "image_path", "mrp", "reference_price", "gst_rate", "in_stock", "is_bestseller", "moq",
            "screen_size") + obj("total_incl_gst" to total, "discounted_incl_gst" to r2(total * (1 - pct / 100)),
            "fit_state" to if (l == null || w == null) "unknown" else if (pr.d("screen_size") <= Math.hypot(l, w)) "fits" else "too_large")
    }

    private fun catalog(p: J, q: Map<String, String>): J {
        val answers = draftById(p, q["order_id"])["answers"] as J?
        val products = seed.list("products")
        val interest = (answers?.get("product_interest") as List<*>?).orEmpty()
        val matched = products.map { it["category"] }.distinct().filter { it in interest }
        val shown = if (q["all"] == "1" || matched.isEmpty()) products else products.filter { it["category"] in matched }
        val l = answers?.s("dim_length")?.toDoubleOrNull()
        val w = answers?.s("dim_width")?.toDoubleOrNull()
        return ok("tier" to p["reseller_tier"], "discount_pct" to p.d("tier_percent"),
            "billing" to (p["billing"] as M?)?.minus("relationship_with_business"), "matched_categories" to matched,
            "fit" to obj("length" to l, "width" to w), "mount_type_preference" to answers?.get("mount_type"),
            "products" to shown.map { priced(it, p.d("tier_percent"), l, w) }, "suggestions" to seed["suggestions"])
    }

    private fun placeOrder(p: J, b: J): J {
        val o = draftById(p, b.i("order_id"))
        mapOf("end_client_name" to "the client's name", "delivery_address" to "the delivery address", "delivery_city" to "the city",
            "delivery_state" to "the state").entries.find { b.s(it.key).isNullOrBlank() }?.let { fail(400, "missing_field", "Please fill in ${it.value}.") }
        if (!(b.s("end_client_phone") ?: "").matches(Regex("\\d{10}"))) fail(400, "invalid_phone", "Enter a valid 10-digit phone number.")
        if (!(b.s("delivery_pincode") ?: "").matches(Regex("\\d{6}"))) fail(400, "invalid_pincode", "Enter a valid 6-digit PIN code.")
        if (b.list("items").isEmpty()) fail(400, "empty_cart", "Add at least one product.")
        val pct = p.d("tier_percent")
        val lines = b.list("items").map { item ->
            val pr = seed.list("products").find { it.i("id") == item.i("product_id") } ?: fail(400, "unknown_product", "A product in your cart is not available.")
            if (pr["in_stock"] != true) fail(400, "out_of_stock", "${pr["name"]} is out of stock.")
            if (item.i("qty") < pr.i("moq")) fail(400, "below_moq", "${pr["name"]} needs at least ${pr.i("moq")} units.")
            obj("quantity" to item.i("qty"), "unit_mrp" to pr["mrp"], "unit_discounted_price" to priced(pr, pct)["discounted_incl_gst"], "product_name" to pr["name"])
        }
        o.putAll(pick(b, "end_client_name", "end_client_business", "end_client_phone", "end_client_email", "special_requirements") + obj(
            "status" to "submitted", "payment_status" to "pending", "submitted_at" to now(), "applied_discount_pct" to pct, "items" to lines,
            "delivery_address" to listOf("delivery_address", "delivery_city", "delivery_state").joinToString(", ") { b.s(it)!!.trim() } + " " + b["delivery_pincode"]))
        o.replaceAll { _, v -> if (v == "") null else v }
        val total = order(o)["total_discounted"]
        log("order #${o["id"]} placed by partner ${p["id"]}: $total")
        return ok("order_id" to o.i("id"), "total_discounted" to total)
    }

    /** An order as DropshipOrderRow, its totals summed from its items. */
    private fun order(o: J): M {
        val items = o.list("items")
        return pick(o, "id", "status", "payment_status", "end_client_name", "end_client_business", "submitted_at", "applied_discount_pct",
            "delivery_address", "items", "invoice_id", "invoice_number") + obj("total_mrp" to r2(items.sumOf { it.i("quantity") * it.d("unit_mrp") }),
            "total_discounted" to r2(items.sumOf { it.i("quantity") * it.d("unit_discounted_price") }))
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private const val STAMP = "yyyy-MM-dd HH:mm:ss"
    private val WON = listOf("won")
    private val CLOSED = listOf("lost", "expired")
    private val OPEN_PAYOUT = listOf("requested", "processing")
    private val LABELS = mapOf("accrued" to "Accrued", "payable" to "Payable", "in_payout" to "In payout", "paid" to "Paid", "held" to "On hold")
    private val PAN = Regex("[A-Z]{5}\\d{4}[A-Z]")
    private val GSTIN = Regex("\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]")

    private fun fail(status: Int, code: String, msg: String): Nothing = throw Fail(status, code, msg)
    private fun log(line: String) = println("[backend] $line")
    private fun obj(vararg kv: Pair<String, Any?>): J = linkedMapOf(*kv)
    private fun ok(vararg kv: Pair<String, Any?>): J = obj("success" to true, *kv)
    private fun pick(m: M, vararg keys: String): J = keys.associateWithTo(linkedMapOf()) { m[it] }
    private fun r2(x: Double) = Math.round(x * 100) / 100.0
    private fun now() = stamp(System.currentTimeMillis())
    private fun stamp(ms: Long): String = SimpleDateFormat(STAMP, Locale.US).format(ms)

    private fun M.s(k: String) = this[k] as String?
    private fun M.d(k: String) = (this[k] as Number?)?.toDouble() ?: 0.0
    private fun M.i(k: String) = (this[k] as Number?)?.toInt() ?: 0
    private fun M.obj(k: String) = this[k] as M
    private fun J.list(k: String) = getOrPut(k) { mutableListOf<J>() } as MutableList<J>

    /** Turns seed strings "now" and "now-<n><m|h|d>" into timestamps that long before now. */
    private fun resolve(v: Any?): Any? = when (v) {
        is MutableMap<*, *> -> (v as J).apply { replaceAll { _, x -> resolve(x) } }
        is MutableList<*> -> (v as MutableList<Any?>).apply { replaceAll { resolve(it) } }
        is String -> Regex("now(?:-(\\d+)([mhd]))?").matchEntire(v)?.let { m ->
            val unit = mapOf("m" to 60_000L, "h" to 3_600_000L, "d" to 86_400_000L)[m.groupValues[2]] ?: 0L
            stamp(System.currentTimeMillis() - (m.groupValues[1].toLongOrNull() ?: 0L) * unit)
        } ?: v
        else -> v
    }
}
