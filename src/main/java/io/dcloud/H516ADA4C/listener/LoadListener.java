/*
 * Declares a single hideLoding callback that takes no arguments and returns nothing.
 */
package io.dcloud.H516ADA4C.listener;

public interface LoadListener {

    void hideLoding();
}
