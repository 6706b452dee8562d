/*
 * Pairs a grade id with its display name for the picker. Both are plain Strings with no checks,
 * and both stay null until set.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * A school grade offered in the grade picker.
 */
public class GradeBean {

    private String grade_id;
    private String grade_name;

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }
}
