/*
 * Holds the reset screen's nine views and exposes them again under role names, several of which
 * share one view.
 */
package databinding

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

/**
 * Views of the reset content (id content inside layout activity_reset_goal), in the order
 * ResetGoalActivity looks them up. The listeners reach them under the names below.
 */
class ContentResetGoalBinding(
    val button: Button,
    val secondButton: Button,
    val thirdButton: Button,
    val image: ImageView,
    val firstText: TextView,
    val secondText: TextView,
    val thirdText: TextView,
    val switchView: Switch,
    val editText: EditText
) {
    /** Opens the date picker and carries the picked date (ms) as a tag */
    val dateButton: Button get() = secondButton
    /**
     * resetButton and dateButton both return secondButton, so a click listener set through either
     * replaces the other's.
     */
    val resetButton: Button get() = secondButton

    /** The picked reset date */
    val dateText: TextView get() = firstText
    /**
     * dateText and lastResetText are the same view; writing one overwrites what the other shows.
     */
    val lastResetText: TextView get() = firstText

    /** Caption of the pause switch */
    val hintText: TextView get() = secondText

    /** The goal title */
    val goalTitle: TextView get() = thirdText
    /**
     * goalTitle and timeText both return thirdText.
     */
    val timeText: TextView get() = thirdText

    /** The paused indicator */
    val resetIcon: ImageView get() = image

    /** "Pause the new counter" */
    val checkSwitch: Switch get() = switchView

    /** The end comment */
    val commentInput: EditText get() = editText
    /**
     * commentInput and dateField are the same EditText.
     */
    val dateField: EditText get() = editText
}
