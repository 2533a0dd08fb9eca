/*
 * Holds the five text views of one disclosure row. They are found once, when the holder is
 * created, so each bind only copies the DisclosureInfo values into them.
 */
package com.inmobi.cmp.presentation.components

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R

internal class DisclosureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These fields are non-null TextViews, so the row layout must hold all five ids or building
     * the holder fails.
     */
    private val name: TextView = view.findViewById(R.id.disclosure_name)
    private val type: TextView = view.findViewById(R.id.disclosure_type)
    private val maxAge: TextView = view.findViewById(R.id.disclosure_max_age)
    private val domain: TextView = view.findViewById(R.id.disclosure_domain)
    private val purposes: TextView = view.findViewById(R.id.disclosure_purposes)

    fun bind(disclosure: DisclosureInfo) {
        name.text = disclosure.name
        type.text = disclosure.type
        maxAge.text = disclosure.maxAge
        domain.text = disclosure.domain
        purposes.text = disclosure.purposes
    }
}
