/*
 * saveConsent turns the shared TCModel into strings and hands them all to SharedStorage in one
 * call. The vectors become bit strings, the Google vendor consents an additional-consent string,
 * and the TC string packs purposes, special features and vendors. The non-IAB and publisher fields
 * are always written as empty strings.
 */
package com.inmobi.cmp.data.repository

import android.util.Base64
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.data.storage.SharedStorage

/**
 * Stores the consent held in the TCModel: the TC string and each vector as a bit string, where
 * the n-th character is the state of id n.
 */
internal class ConsentRepository(
    private val tcModel: TCModel,
    private val storage: SharedStorage
) {

    fun saveConsent() {
        storage.saveAllConsentsPreferences(
            tcString = encodeTCString(),
            nonIabVendorConsents = "",
            nonIabVendorConsentsEncoded = "",
            nonIabVendorLegitimateInterests = "",
            googleVendorConsents = additionalConsent(tcModel.googleVendorConsents),
            iabVendorConsents = bitString(tcModel.vendorConsents),
            vendorLegitimateInterests = bitString(tcModel.vendorLegitimateInterests),
            purposeConsents = bitString(tcModel.purposeConsents),
            purposeLegitimateInterests = bitString(tcModel.purposeLegitimateInterests),
            specialFeatureOptions = bitString(tcModel.specialFeatureOptions),
            publisherRestrictions = "",
            publisherConsents = "",
            publisherLegitimateInterests = "",
            publisherCustomConsents = "",
            publisherCustomLegitimateInterests = ""
        )
    }

    /**
     * Returns the largest id held, or 0 for an empty vector; ids below 1 never raise it.
     */
    private fun maxId(vector: Vector): Int {
        var max = 0
        vector.forEach { id, _ -> if (id > max) max = id }
        return max
    }

    /**
     * For example, ids 1→true, 3→false and 4→true give a maxId of 4 and the string "1001". The
     * absent id 2 and the false id 3 both write 0. An empty vector gives "".
     */
    private fun bitString(vector: Vector): String = bitField(vector, maxId(vector))

    private fun bitField(vector: Vector, length: Int): String =
        (1..length).joinToString("") { if (vector[it] == true) "1" else "0" }

    // Google's additional consent form: "1~" and the consented ids joined by dots.
    private fun additionalConsent(vector: Vector): String {
        // For example, {5: true, 2: true, 9: false} gives "1~2.5"; with no true id the result is
        // just "1~".
        val ids = mutableListOf<Int>()
        vector.forEach { id, value -> if (value) ids.add(id) }
        return "1~" + ids.sorted().joinToString(".")
    }

    /**
     * The TCF v2 core segment: a bit field in base64url. Fields the model does not hold (CMP id
     * and version, consent screen, language, list and policy versions, publisher country) are 0.
     */
    private fun encodeTCString(): String {
        val bits = StringBuilder()
        fun add(value: Long, length: Int) {
            // padStart only pads and never truncates, so each value needs to fit in its length; a
            // wider value would shift every later field.
            bits.append(java.lang.Long.toBinaryString(value).padStart(length, '0'))
        }
        fun addVendors(vector: Vector) {
            val max = maxId(vector)
            add(max.toLong(), 16)
            add(0, 1) // bit field, not ranges
            bits.append(bitField(vector, max))
        }
        // Counts tenths of a second; for example, 12345 ms gives 123.
        val deciseconds = System.currentTimeMillis() / 100
        add(2, 6) // version
        add(deciseconds, 36) // created
        add(deciseconds, 36) // last updated
        add(0, 12 + 12 + 6 + 12 + 12 + 6 + 1 + 1)
        // These fields have fixed widths: special feature ids above 12, and purpose ids above 24
        // in the next two fields, are not written.
        bits.append(bitField(tcModel.specialFeatureOptions, 12))
        bits.append(bitField(tcModel.purposeConsents, 24))
        bits.append(bitField(tcModel.purposeLegitimateInterests, 24))
        add(0, 1 + 12) // purpose one treatment, publisher country
        addVendors(tcModel.vendorConsents)
        addVendors(tcModel.vendorLegitimateInterests)
        add(0, 12) // no publisher restrictions
        // With all vectors empty the fields take 259 bits. Padding brings them to 264 bits, which
        // is 33 bytes and 44 base64url characters.
        while (bits.length % 8 != 0) bits.append('0')
        // Each 8-character slice is read as an unsigned number and narrowed to a byte, so
        // "11111111" becomes -1.
        val bytes = ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
