package androidx.lifecycle;

/**
 * MutableLiveData under its shrunk name, with its shrunk calls: h posts a value from any thread, d
 * reads the value.
 */
public class A_2 extends MutableLiveData<Object> {
    public void h(Object value) {
        postValue(value);
    }

    public Object d() {
        return getValue();
    }
}
