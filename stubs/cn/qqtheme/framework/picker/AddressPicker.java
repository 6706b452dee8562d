/*
 * Stand-in for cn.qqtheme.framework.picker.AddressPicker (AndroidPicker 1.x, not served by any
 * registry). Written from the app's callers, which use only its data types: a Province holds Cities,
 * a City holds Counties, and each is an Area with an id and a name. The app never opens the address
 * dialog itself, so it is not here.
 */
package cn.qqtheme.framework.picker;

import java.util.ArrayList;

public class AddressPicker {

    /** A named place with an id. */
    public static abstract class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }
}
