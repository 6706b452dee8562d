/*
 * Declares a single no-argument onBackPressed hook for implementers to handle a back press.
 */
package io.dcloud.H516ADA4C.helper;

public interface FragmentBackPressed {

    void onBackPressed();
}
