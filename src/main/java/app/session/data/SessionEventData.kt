package app.session.data

import coroutine.SessionEvent

/** A session event that carries data. */
abstract class SessionEventData : SessionEvent
