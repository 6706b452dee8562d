/*
 * Fixed integer ids for data-binding variables. The binding classes refer to these numbers, so the
 * values must not change.
 */
package io.dcloud.H516ADA4C;

/**
 * Data-binding variable ids, as the data-binding compiler would generate them (sorted by name, _all
 * first). The checked-in bindings in io.dcloud.H516ADA4C.databinding use these values.
 */
public class BR {
    /**
     * 0 stands for all properties at once in change notifications.
     */
    public static final int _all = 0;
    public static final int aboutModel = 1;
    public static final int baseModel = 2;
    public static final int failModel = 3;
    public static final int feedBackModel = 4;
    public static final int hideListener = 5;
    public static final int pictureUrl = 6;
    public static final int settingModel = 7;
}
