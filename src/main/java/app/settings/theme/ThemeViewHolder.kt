package app.settings.theme

import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.dwa.app.databinding.ActivityDataFilterBinding

/** A colour row of the theme list. */
class ThemeViewHolder(val binding: ActivityDataFilterBinding) : RecyclerView.ViewHolder(binding.root)
