/*
 * Carries one organ_id string, set at construction and replaceable later through its setter.
 */
package io.dcloud.H516ADA4C.event;

public class UpdateOrganManualEvent {

    private String organ_id;

    public String getOrgan_id() {
        return organ_id;
    }

    public UpdateOrganManualEvent(String organ_id) {
        this.organ_id = organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }
}
