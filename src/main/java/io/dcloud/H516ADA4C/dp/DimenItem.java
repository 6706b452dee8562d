/*
 * A plain holder that pairs a public name string with a public value string.
 */
package io.dcloud.H516ADA4C.dp;

public class DimenItem {
    public String name;
    public String value;
}
