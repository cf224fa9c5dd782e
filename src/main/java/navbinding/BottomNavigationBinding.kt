package navbinding

import com.google.android.material.bottomnavigation.BottomNavigationView

/** The goal history screen's bottom navigation (Progress, History, Record). */
class BottomNavigationBinding(val bottomNavigation: BottomNavigationView)
