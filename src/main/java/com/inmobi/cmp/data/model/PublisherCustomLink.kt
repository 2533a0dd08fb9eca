/*
 * A custom link, made of a label and a target; both default to empty strings.
 */
package com.inmobi.cmp.data.model

data class PublisherCustomLink(val label: String = "", val link: String = "")
