package app.executor

/** AppCompatActivity (the splash sets its own theme, so it is not a ThemedActivity). */
typealias BaseActivity = androidx.appcompat.app.AppCompatActivity
