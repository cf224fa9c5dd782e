package app.refresh

/** SwipeRefreshLayout's pull-to-refresh listener. */
typealias RefreshListener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
