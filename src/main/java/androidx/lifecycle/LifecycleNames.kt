package androidx.lifecycle

/** LifecycleRegistry and Lifecycle.State, as androidx.activity.A_2 names them. */
typealias v_2 = LifecycleRegistry

typealias n_2 = Lifecycle.State
