package androidx.lifecycle;

/** The copied lifecycle observers' callback: {@code a(owner, event)}. */
public interface r_2 extends LifecycleObserver {
    void a(t_2 source, m_2 event);
}
