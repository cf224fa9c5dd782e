package app.decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A divider under each row of a vertical list. */
class DividerItemDecorator(context: Context) : DividerItemDecoration(context, VERTICAL)
