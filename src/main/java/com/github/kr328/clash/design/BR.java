package com.github.kr328.clash.design;

/**
 * Data-binding property and variable ids used by the binding classes (0 means every property).
 */
public class BR {
    public static final int _all = 0;
    public static final int coupon = 8;
    public static final int description = 12;
    public static final int discount = 13;
    public static final int insets = 17;
    public static final int name = 23;
    public static final int newPassword = 24;
    public static final int oldPassword = 25;
    public static final int password = 27;
    public static final int price = 28;
    public static final int self = 34;
    public static final int surface = 37;
    public static final int totalDays = 38;
    public static final int type = 39;
    public static final int username = 43;
}
