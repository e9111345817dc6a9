/*
 * Stand-in for the image loader's lifecycle: r forwards its fragment's start, stop and destroy
 * here, and each is told to the i_2 that listens.
 */
package com.a.a.e;

import com.a.a.i_2;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private final Set<i_2> listeners = new HashSet<>();
    private boolean started;

    public void addListener(i_2 listener) {
        listeners.add(listener);
        if (started) {
            listener.onStart();
        }
    }

    void a() {
        started = true;
        for (i_2 listener : listeners) {
            listener.onStart();
        }
    }

    void b() {
        started = false;
        for (i_2 listener : listeners) {
            listener.onStop();
        }
    }

    void c() {
        for (i_2 listener : listeners) {
            listener.onDestroy();
        }
    }
}
