/*
 * Recycler adapter that lists either language options or theme colors, chosen by a type flag fixed
 * at construction: 0 for the language screen, 1 for the theme screen. The flag decides how items
 * is cast, which view holder onCreateViewHolder builds and how onBindViewHolder fills it. For that
 * reason items must hold an Array of LanguageOption for type 0 and an ArrayList of ColorOption for
 * type 1. Row clicks go to an ActionClickListener carrying the bound option.
 */
package app.settings.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ThemedActivity
import app.detail.ActionClickListener
import app.settings.language.LanguageOption
import app.settings.theme.ThemeViewHolder
import app.theme.ColorOption
import androidx.core.content.ContextCompat
import views.ViewFinder
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.databinding.AccountHeaderBinding
import tech.torbevik.dwa.app.databinding.ActivityDataFilterBinding
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity
import tech.torbevik.dwa.app.architecture.ui.settings.theme.SwitchThemeActivity

/**
 * items is typed Any because its runtime type depends on type; assigning the wrong collection
 * makes the casts in the overrides throw ClassCastException.
 */
class OptionAdapter private constructor(
    val type: Int,
    val context: ThemedActivity,
    val secondaryContext: ThemedActivity,
    var items: Any = emptyArray<LanguageOption>()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    constructor(
        context: SwitchLanguageActivity,
        secondaryContext: SwitchLanguageActivity
    ) : this(0, context, secondaryContext)

    constructor(context: SwitchThemeActivity, secondaryContext: SwitchThemeActivity) : this(1, context, secondaryContext, arrayListOf<ColorOption>())

    override fun getItemCount(): Int {
        return when (type) {
            0 -> (items as Array<*>).size
            else -> (items as ArrayList<*>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (type) {
            0 -> {
                val languageViewHolder = (holder as LanguageViewHolder)
                val languageOption = (items as Array<LanguageOption>)[position]
                val languageContext = (context as SwitchLanguageActivity)
                val languageName = languageOption.name
                languageViewHolder.binding.title.text = languageName
                languageViewHolder.binding.subtitle.text =
                    languageContext.resources.getString(languageOption.labelRes)
                // This is the holder's value, passed in by onCreateViewHolder from the saved
                // preference when the holder was created, not read again on each bind.
                val selectedLanguage =
                    languageViewHolder.selectedLanguage
                // The subtitle is bold when the name equals the saved language, or when nothing is
                // saved and the name equals the default_language string. Otherwise it is set back
                // to normal, which matters because holders are recycled. For example, with no
                // saved choice, only the row whose name matches default_language is bold.
                when {
                    selectedLanguage == languageName -> languageViewHolder.binding.subtitle.setTypeface(
                        null,
                        Typeface.BOLD
                    )
                    selectedLanguage.isEmpty() && languageContext.resources.getString(
                        R.string.default_language
                    ) == languageName -> languageViewHolder.binding.subtitle.setTypeface(
                        null,
                        Typeface.BOLD
                    )
                    else -> languageViewHolder.binding.subtitle.setTypeface(null, Typeface.NORMAL)
                }
                // A fresh listener is attached on every bind, so a recycled row's click always
                // carries the option now shown at this position.
                languageViewHolder.itemView.setOnClickListener(ActionClickListener(this, 1, languageOption))
            }
            else -> {
                val colorViewHolder = (holder as ThemeViewHolder)
                val colorOption = (items as ArrayList<ColorOption>)[position]
                colorViewHolder.binding.colorView.setBackgroundColor(ContextCompat.getColor(colorViewHolder.binding.colorView.context, colorOption.colorRes))
                colorViewHolder.itemView.setOnClickListener(ActionClickListener(this, 2, colorOption))
            }
        }
    }

    /**
     * Builds bindings by hand: each required child is looked up, and a missing one raises
     * NullPointerException naming its resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val languageContext = (context as SwitchLanguageActivity)
                val view = LayoutInflater.from(languageContext)
                    .inflate(R.layout.account_header, parent, false)
                // missingId records which lookup failed so the exception names that view:
                // language_code if the first is absent, language_name if the second is.
                var missingId = R.id.language_code
                val firstTextView = ViewFinder.findChildViewById(R.id.language_code, view) as TextView?
                if (firstTextView != null) {
                    missingId = R.id.language_name
                    val secondTextView = ViewFinder.findChildViewById(R.id.language_name, view) as TextView?
                    if (secondTextView != null) {
                        val binding = AccountHeaderBinding(view as LinearLayout, firstTextView, secondTextView)
                        // When the key is absent the empty-string default is returned, so the !!
                        // does not throw and the holder sees an empty selection.
                        val selectedLanguage = languageContext.getSharedPreferences(
                            "DWA_PREFS",
                            Context.MODE_PRIVATE
                        ).getString("CHOSEN_APP_LANGUAGE", "")!!
                        return LanguageViewHolder(binding, selectedLanguage)
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            else -> {
                // Theme rows need only the theme_color child, wrapped with the root
                // ConstraintLayout in a binding.
                val view = LayoutInflater.from((context as SwitchThemeActivity))
                    .inflate(R.layout.activity_data_filter, parent, false)
                val colorView: View = ViewFinder.findChildViewById(R.id.theme_color, view)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.theme_color)
                    )
                val colorViewHolder =
                    ThemeViewHolder(
                        ActivityDataFilterBinding(view as ConstraintLayout, colorView)
                    )
                colorViewHolder
            }
        }
    }
}
