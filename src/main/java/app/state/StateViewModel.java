/*
 * Holds a growable items array that a() empties. When the array has any element, a() throws
 * ClassCastException instead; otherwise it sets the count to zero.
 */
package app.state;

import app.dict.Task;

import androidx.lifecycle.E_2;

import l.l_2;

public class StateViewModel extends E_2 {
    public static final Task initialCapacity = new Task(6);

    public final l_2 items = new l_2();

    @Override // androidx.lifecycle.E_2
    public final void a() {
        l_2 array = this.items;
        int i = array.d;
        if (i > 0) {
            // stored values can never be cast to the expected element type
            array.c[0].getClass();
            throw new ClassCastException();
        }
        Object[] objArr = array.c;
        array.d = 0;
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
    }
}
