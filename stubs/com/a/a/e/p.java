/*
 * Stand-in for the type of the image loader's fragment tree node (r.J()); nothing calls more of it.
 */
package com.a.a.e;

public interface p {
}
