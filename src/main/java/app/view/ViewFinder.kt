package app.view

/** The app's child-view lookup (canonical: views.ViewFinder). */
typealias ViewFinder = views.ViewFinder
