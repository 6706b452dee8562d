package io.dcloud.H516ADA4C.bean;

/**
 * Reply of the organisation-by-position lookup: the areas near the given longitude and latitude.
 * It has the fields of Area.
 */
public class AreaPositon extends Area {
}
