package app.session.data

import kotlin.coroutines.CoroutineContext.Element

/** A session event that carries data. */
abstract class SessionEventData : Element
