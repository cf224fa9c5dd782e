package app.base

/** AppCompatActivity: any of the app's screens. */
typealias BaseActivity = androidx.appcompat.app.AppCompatActivity
