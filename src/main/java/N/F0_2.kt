package N

/** androidx.core WindowInsetsCompat. */
typealias F0_2 = androidx.core.view.WindowInsetsCompat
