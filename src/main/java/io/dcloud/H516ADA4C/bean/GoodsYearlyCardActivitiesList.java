package io.dcloud.H516ADA4C.bean;

/**
 * One yearly-card activity goods entry. It has the fields of GoodsMallList.
 */
public class GoodsYearlyCardActivitiesList extends GoodsMallList {
}
