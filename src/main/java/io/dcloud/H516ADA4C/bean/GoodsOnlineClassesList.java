package io.dcloud.H516ADA4C.bean;

/**
 * One online class goods entry. It has the fields of GoodsMallList.
 */
public class GoodsOnlineClassesList extends GoodsMallList {
}
