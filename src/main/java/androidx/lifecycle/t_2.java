package androidx.lifecycle;

/** A LifecycleOwner, as the copied lifecycle observers (action.ResultLifecycleObserver, androidx.activity.h_2) name it. */
public interface t_2 extends LifecycleOwner {
}
