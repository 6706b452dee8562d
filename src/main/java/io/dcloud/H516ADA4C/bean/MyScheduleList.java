/*
 * One schedule entry with goods, course times, address, organ and group details, comparable by
 * course start time. compareTo parses both course_start_time strings with the pattern yyyy-MM-dd
 * HH:mm:ss and orders entries by the resulting milliseconds. Sorting a list of entries therefore
 * puts the earliest start first.
 */
package io.dcloud.H516ADA4C.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyScheduleList  implements Comparable<MyScheduleList> {

    private String goods_id;
    /**
     * Only course_start_time takes part in ordering; course_end_time is carried but never
     * compared.
     */
    private String course_end_time;
    private String goods_name;
    private String course_start_time;
    private String activity_address;
    private String im_id;
    private String goods_img;
    private String group_type;


    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    private String organ_id;

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }


    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
    }

    private String offline_type;
    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCourse_end_time() {
        return course_end_time;
    }

    public void setCourse_end_time(String course_end_time) {
        this.course_end_time = course_end_time;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCourse_start_time() {
        return course_start_time;
    }

    public void setCourse_start_time(String course_start_time) {
        this.course_start_time = course_start_time;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }


    /**
     * If either string fails to parse, the ParseException is printed and the result stays 0, so
     * that pair is treated as equal.
     */
    @Override
    public int compareTo(MyScheduleList o) {
        int res = 0;
        Date date1, date2;
        // A new formatter is built for each call, and both strings are parsed with the same
        // default time zone before their instants are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date1 = sdf.parse(this.course_start_time);
            long time1 = date1.getTime();
            date2 = sdf.parse(o.getCourse_start_time());
            long time2 = date2.getTime();
            // Example: with this start at 09:15:00 and the other at 12:30:00 on the same day,
            // time1 < time2, so the result is -1 and this entry sorts first.
            if (time1 > time2) {
                res = 1;
            } else if (time1 < time2) {
                res = -1;
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }
}
