/*
 * Holds the new-goal form's views. The getters return those same view objects under other names,
 * so a listener set through an alias replaces one set through the field.
 */
package views

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * View binding of layout content_layout, the new-goal form. The extra names are the ones the form's
 * listeners use: radioOne is the Avoid type (checked for a new goal), radioTwo the follow-up type,
 * nameEdit the title, goalEdit the days, dateText the start date, fourthButton the date button and
 * subtitleText the type label.
 */
class ContentLayoutBinding(
    val secondButton: Button,
    val firstButton: Button,
    val thirdButton: Button,
    val fourthButton: Button,
    val iconImage: ImageView,
    val infoText: TextView,
    val dateText: TextView,
    val detailHeader: TextView,
    val noteText: TextView,
    val footerText: TextView,
    val titleText: TextView,
    val subtitleText: TextView,
    val radioOne: RadioButton,
    val radioTwo: RadioButton,
    val radioGroup: RadioGroup,
    val goalEdit: EditText,
    val nameEdit: EditText
) {
    /**
     * titleEdit and editText both return the title field.
     */
    val titleEdit: EditText get() = nameEdit
    val editText: EditText get() = nameEdit
    val daysEdit: EditText get() = goalEdit
    /**
     * Despite its name, dateEdit is the start-date TextView, not an EditText.
     */
    val dateEdit: TextView get() = dateText
    /**
     * dateView and dateButton both return the date Button.
     */
    val dateView: Button get() = fourthButton
    val dateButton: Button get() = fourthButton
    val avoidRadio: RadioButton get() = radioOne
    val followUpRadio: RadioButton get() = radioTwo
    /**
     * radioButton is the follow-up choice, radioTwo, not the Avoid choice checked for a new goal.
     */
    val radioButton: RadioButton get() = radioTwo
    val label: TextView get() = subtitleText
    val descriptionText: TextView get() = subtitleText
}
