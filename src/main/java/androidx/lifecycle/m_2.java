package androidx.lifecycle;

/** The lifecycle events, as the copied lifecycle observers name them. */
public enum m_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
}
