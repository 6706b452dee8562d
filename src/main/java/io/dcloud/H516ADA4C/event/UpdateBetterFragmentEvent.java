/*
 * Declares no members at all, so an instance holds no state.
 */
package io.dcloud.H516ADA4C.event;

public class UpdateBetterFragmentEvent {
}
