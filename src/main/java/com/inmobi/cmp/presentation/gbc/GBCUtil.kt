/*
 * Keeps one shared set of Google basic consent flags keyed by numeric id, plus a flag for whether
 * those consents apply, and turns the set into the forms callers need. Setters grant or withhold
 * single ids or the whole set. mapping ties the four known consent names to ids 1 to 4, and
 * generateGBCConsents reads those four ids back into a GoogleBasicConsents. Because the state
 * lives in an object, every caller reads and writes the same vector.
 */
package com.inmobi.cmp.presentation.gbc

import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.core.model.gbc.GBCConsents
import com.inmobi.cmp.core.model.gbc.GoogleBasicConsents
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue

object GBCUtil {
  /**
   * Stays false until setShouldShowGBC is called.
   */
  private var isGBCApplicable = false
  private var gbcConsents = Vector()

  private fun getGBCConsentValue(value: String): GBCConsentValue {
    // A name counts as granted only if its id is present and stored as true. An unset or unknown
    // name yields DENIED; for example, if analytics was never stored, id 4 is absent.
    return if (getAllGbcConsents().contains(mapping(value)) && getAllGbcConsents().get(mapping(value)) == true) {
      GBCConsentValue.GRANTED
    } else {
      GBCConsentValue.DENIED
    }
  }

  fun clearAllGBCConsent() {
    gbcConsents.clear()
  }

  fun generateGBCConsents(): GoogleBasicConsents {
    val adStorageConsentValue = getGBCConsentValue(GBCConsents.AD_STORAGE.value)
    val adUserDataConsentValue = getGBCConsentValue(GBCConsents.AD_USER_DATA.value)
    val adPersonalizationConsentValue = getGBCConsentValue(GBCConsents.AD_PERSONALIZATION.value)
    val analyticsStorageConsentValue = getGBCConsentValue(GBCConsents.ANALYTICS_STORAGE.value)

    return GoogleBasicConsents(
      ad_storage = adStorageConsentValue,
      ad_user_data = adUserDataConsentValue,
      ad_personalization = adPersonalizationConsentValue,
      analytics_storage = analyticsStorageConsentValue,
    )
  }

  /**
   * Every stored id is listed, not only the four mapped ones, each paired with the lowercased
   * granted or denied value.
   */
  fun getAllConsentAsKeyValuePair(): List<Pair<Int, String>> {
    return mutableListOf<Pair<Int, String>>().apply {
      gbcConsents.forEach { key, isConsentAccepted ->
        val consentValue = if (isConsentAccepted) {
          GBCConsentValue.GRANTED.value.lowercase()
        } else {
          GBCConsentValue.DENIED.value.lowercase()
        }
        add(Pair(key, consentValue))
      }
    }
  }

  fun getAllGbcConsents(): Vector = gbcConsents

  fun getIsGBCApplicable(): Boolean = isGBCApplicable

  // Copies entries from the old vector that are not yet present in the new one
  fun getUpdatedVector(vector: Vector?, newVector: Vector): Vector {
    // Ids already in newVector keep their value, so old {1 granted} and new {1 denied} stays
    // denied. newVector itself is changed and returned, and a null vector leaves it as is.
    vector?.forEach { id, isAllowedConsent ->
      if (!newVector.contains(id)) {
        if (isAllowedConsent) {
          newVector.set(id)
        } else {
          newVector.unset(id)
        }
      }
    }
    return newVector
  }

  /**
   * An empty vector reports true both here and in isRejectAll.
   */
  fun isAcceptAll(): Boolean {
    var isAllAccept = true
    getAllGbcConsents().forEach { _, isAllowedConsent ->
      if (!isAllowedConsent) {
        isAllAccept = false
      }
    }
    return isAllAccept
  }

  fun isRejectAll(): Boolean {
    var isAllReject = true
    getAllGbcConsents().forEach { _, isAllowedConsent ->
      if (isAllowedConsent) {
        isAllReject = false
      }
    }
    return isAllReject
  }

  // Maps a consent name to its id in the vector; 0 for unknown names
  fun mapping(value: String): Int {
    return when (value) {
      GBCConsents.AD_STORAGE.value -> 1
      GBCConsents.AD_USER_DATA.value -> 2
      GBCConsents.AD_PERSONALIZATION.value -> 3
      GBCConsents.ANALYTICS_STORAGE.value -> 4
      else -> 0
    }
  }

  fun setAllGbcConsents() {
    gbcConsents.setAllOwnedItems()
  }

  fun setGBCConsent(id: Int, value: GBCConsentValue) {
    if (value == GBCConsentValue.GRANTED) {
      gbcConsents.set(id)
    } else {
      gbcConsents.unset(id)
    }
  }

  fun setShouldShowGBC(isGBCApplicable: Boolean) {
    this.isGBCApplicable = isGBCApplicable
  }

  fun unsetAllGbcConsents() {
    gbcConsents.unsetAllOwnedItems()
  }
}
