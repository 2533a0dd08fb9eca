/*
 * Reads and parses the bundled style sheet on every call, with no caching. A missing resource
 * throws at the !!.
 */
package com.inmobi.cmp.data.repository

import com.google.gson.Gson
import com.inmobi.cmp.data.model.ChoiceStyleSheet

/**
 * The style sheet from the JSON shipped beside this class.
 */
internal class ChoiceStyleSheetRepositoryImpl : ChoiceStyleSheetRepository {
    override suspend fun getStyleSheet(): Any? =
        javaClass.getResourceAsStream("style_sheet.json")!!.reader().use {
            Gson().fromJson(it, ChoiceStyleSheet::class.java)
        }
}
