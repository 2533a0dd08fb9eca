package com.inmobi.cmp.presentation.components

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R

/**
 * Shows a fixed list of DisclosureInfo rows, inflating list_item_disclosure for each holder and
 * passing each item to DisclosureViewHolder.bind. The list is set at construction; the empty
 * default shows no rows.
 */
internal class DisclosureAdapter(
    private val disclosures: List<DisclosureInfo> = emptyList()) : RecyclerView.Adapter<DisclosureViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_disclosure, parent, false)
        return DisclosureViewHolder(view)
    }

    override fun onBindViewHolder(holder: DisclosureViewHolder, position: Int) {
        val disclosure = disclosures[position]
        holder.bind(disclosure)
    }

    override fun getItemCount(): Int {
        return disclosures.size
    }
}
