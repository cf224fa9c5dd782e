package base

/** The platform Application. */
typealias BaseApplication = android.app.Application
