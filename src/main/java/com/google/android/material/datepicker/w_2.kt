package com.google.android.material.datepicker

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** The merged static helper WidgetBGWorkNoticeActivity calls: k reads HTML in the legacy mode (API 24+). */
@Suppress("ClassName")
object w_2 {
    fun k(source: String): Spanned = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
