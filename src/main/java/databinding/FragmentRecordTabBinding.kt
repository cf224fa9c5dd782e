/*
 * Mutable holder of the record tab's nine views; each lateinit field throws
 * UninitializedPropertyAccessException if read before it is assigned.
 */
package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/** View binding of layout fragment_record_tab; RecordTabFragment fills it after looking the views up. */
class FragmentRecordTabBinding {
    lateinit var actionButton: Button
    lateinit var statusIcon: ImageView
    lateinit var todayText: TextView
    lateinit var dayUnitText: TextView
    lateinit var dayCountText: TextView
    lateinit var titleText: TextView
    lateinit var endDateText: TextView
    lateinit var statusText: TextView
    lateinit var headerText: TextView
}
