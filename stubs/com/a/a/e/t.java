/*
 * Stand-in for the tree node that r builds of itself.
 */
package com.a.a.e;

class t implements p {
    final r fragment;

    t(r fragment) {
        this.fragment = fragment;
    }
}
