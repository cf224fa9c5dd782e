package androidx.lifecycle;

/** The view models' result LiveData under its shrunk name (an A_2); e observes. */
public class B_2 extends A_2 {
    public void e(LifecycleOwner owner, Observer<Object> observer) {
        observe(owner, observer);
    }
}
