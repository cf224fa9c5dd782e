package tech.torbevik.dwa.app.databinding

import android.widget.Button
import android.widget.TextView

/** The content part of activity_about (layout content_about): two buttons and the notice text. */
class ContentAboutBinding(
    val btInternal: Button,
    val btExternal: Button,
    val lblExternalDate: TextView
)
