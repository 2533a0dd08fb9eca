package com.inmobi.cmp.data.storage

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.core.model.portalconfig.PrivacyAcceptance
import com.inmobi.cmp.core.util.getMd5

/**
 * Facilitates easy operations on storage and retrieval of values by their key names.
 * @param app Expects application instance
 */
internal open class SharedStorage(app: Application) {

    /**
     * Getters fall back to false, 0 or "" when a key is absent, so an unset value cannot be told
     * apart from a stored default.
     */
    private var preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * @return value of boolean type for given preferenceKey
     */
    fun getBooleanPreference(preferenceKey: SharedStorageKeys) =
        preferences.getBoolean(preferenceKey.value, false)

    /**
     * @return value of Int type for given preferenceKey
     */
    fun getIntPreference(preferenceKey: SharedStorageKeys) =
        preferences.getInt(preferenceKey.value, 0)

    /**
     * @return value of Long type for given preferenceKey
     */
    fun getLongPreference(preferenceKey: SharedStorageKeys) =
        preferences.getLong(preferenceKey.value, 0)

    /**
     * @return value of String type for given preferenceKey
     */
    fun getStringPreference(preferenceKey: SharedStorageKeys): String =
        preferences.getString(preferenceKey.value, "") ?: ""

    /**
     * @return value of substring for given [startIndex] and [endIndex] from US Privacy String
     */
    fun getUSPrivacySubstring(startIndex: Int, endIndex: Int): String {
        // Reads SAVED_PRIVACY_STRING, which setUSPrivacyPreference writes together with
        // PRIVACY_STRING.
        val string = getStringPreference(SharedStorageKeys.SAVED_PRIVACY_STRING)
        // An empty or absent string yields "". Otherwise both indices must lie within the stored
        // string, or substring throws.
        return if (string.isNotEmpty()) {
            string.substring(startIndex, endIndex)
        } else ""
    }

    /**
     * @return value of Vector type for given [key]
     */
    fun getVectorPreference(key: SharedStorageKeys): Vector? {
        // Any parse failure returns null instead of propagating. An absent key reads as "", which
        // Gson also turns into null.
        return try {
            val string = getStringPreference(key)
            Gson().fromJson(
                string,
                object : TypeToken<Vector>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Saves all consent in given TC String format
     */
    fun saveAllConsentsPreferences(
        tcString: String,
        nonIabVendorConsents: String,
        nonIabVendorConsentsEncoded: String,
        nonIabVendorLegitimateInterests: String,
        googleVendorConsents: String,
        iabVendorConsents: String,
        vendorLegitimateInterests: String,
        purposeConsents: String,
        purposeLegitimateInterests: String,
        specialFeatureOptions: String,
        publisherRestrictions: String,
        publisherConsents: String,
        publisherLegitimateInterests: String,
        publisherCustomConsents: String,
        publisherCustomLegitimateInterests: String
    ) {
        setStringPreference(SharedStorageKeys.TC_STRING, tcString)
        setStringPreference(SharedStorageKeys.NON_IAB_VENDOR_CONSENTS, nonIabVendorConsents)
        // Only the MD5 of the encoded form is kept, never the encoded string itself.
        setStringPreference(
            SharedStorageKeys.NON_IAB_VENDOR_CONSENT_HASH,
            getMd5(nonIabVendorConsentsEncoded)
        )
        setStringPreference(
            SharedStorageKeys.NON_IAB_VENDOR_LEG_INTERESTS,
            nonIabVendorLegitimateInterests
        )
        // This must follow the hash write above. apply() updates the in-memory map at once, so
        // this read sees the new vendor hash. The result is the two hashes concatenated, vendor
        // hash first.
        setStringPreference(
            SharedStorageKeys.OPTION_HASH,
            getStringPreference(SharedStorageKeys.NON_IAB_VENDOR_CONSENT_HASH) +
                    getStringPreference(SharedStorageKeys.PORTAL_CONFIG_HASH)
        )
        setStringPreference(SharedStorageKeys.ADDTL_CONSENT, googleVendorConsents)
        setStringPreference(SharedStorageKeys.VENDOR_CONSENTS, iabVendorConsents)
        setStringPreference(SharedStorageKeys.VENDOR_LEGITIMATE_INTERESTS, vendorLegitimateInterests)
        setStringPreference(SharedStorageKeys.PURPOSE_CONSENTS, purposeConsents)
        setStringPreference(
            SharedStorageKeys.PURPOSE_LEGITIMATE_INTERESTS,
            purposeLegitimateInterests
        )
        setStringPreference(SharedStorageKeys.SPECIAL_FEATURES_OPT_INS, specialFeatureOptions)
        setStringPreference(SharedStorageKeys.PUBLISHER_RESTRICTIONS, publisherRestrictions)
        setStringPreference(SharedStorageKeys.PUBLISHER_CONSENT, publisherConsents)
        setStringPreference(
            SharedStorageKeys.PUBLISHER_LEGITIMATE_INTERESTS,
            publisherLegitimateInterests
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_CUSTOM_PURPOSES_CONSENTS,
            publisherCustomConsents
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS,
            publisherCustomLegitimateInterests
        )
    }

    /**
     * Saves Vector value of [list] type for given [key]
     */
    fun saveVectorPreference(key: SharedStorageKeys, list: Vector) {
        // Stored as JSON text so getVectorPreference can parse it back with the same Gson type.
        val string = Gson().toJson(list)
        setStringPreference(key, string)
    }

    /**
     * Saves boolean value for given [preferenceKey]
     */
    fun setBooleanPreference(preferenceKey: SharedStorageKeys, value: Boolean) {
        // apply() makes the value visible to later reads at once but writes to disk
        // asynchronously.
        val editor = preferences.edit()
        editor.putBoolean(preferenceKey.value, value)
        editor.apply()
    }

    /**
     * Saves Int value for given [preferenceKey]
     */
    fun setIntPreference(preferenceKey: SharedStorageKeys, value: Int) {
        val editor = preferences.edit()
        editor.putInt(preferenceKey.value, value)
        editor.apply()
    }

    /**
     * Saves Long value for given [preferenceKey]
     */
    fun setLongPreference(preferenceKey: SharedStorageKeys, value: Long) {
        val editor = preferences.edit()
        editor.putLong(preferenceKey.value, value)
        editor.apply()
    }

    /**
     * Saves String value for given [preferenceKey]
     */
    fun setStringPreference(preferenceKey: SharedStorageKeys, value: String) {
        val editor = preferences.edit()
        editor.putString(preferenceKey.value, value)
        editor.apply()
    }

    /**
     * Saves US Privacy value for given Privacy Acceptances
     * @param version version of CCPA
     * @param explicitNotice user acceptance for getting notice about personal information
     * @param optOut user acceptance for opting out sale of personal information
     * @param coveredTransaction is transaction applicable or not for the user
     */
    fun setUSPrivacyPreference(
        version: Int = CCPA_VERSION,
        explicitNotice: PrivacyAcceptance = PrivacyAcceptance.YES,
        optOut: PrivacyAcceptance,
        coveredTransaction: PrivacyAcceptance
    ) {
        // The parts are joined with no separator. With the default version 1, the string starts
        // with "1", followed by the three acceptance values in this fixed order.
        val value =
            version.toString() + explicitNotice.value + optOut.value + coveredTransaction.value
        setStringPreference(SharedStorageKeys.PRIVACY_STRING, value)
        // Both keys receive the same value. getUSPrivacySubstring reads only the saved copy.
        setStringPreference(SharedStorageKeys.SAVED_PRIVACY_STRING, value)
    }

    companion object {
        private const val CCPA_VERSION = 1
    }
}
