package app.settings.adapter

import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.dwa.app.databinding.AccountHeaderBinding

/** A row of the language list; selectedLanguage is the stored choice when the row was created. */
class LanguageViewHolder(val binding: AccountHeaderBinding, val selectedLanguage: String) :
    RecyclerView.ViewHolder(binding.root)
