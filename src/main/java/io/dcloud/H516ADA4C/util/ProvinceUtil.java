/*
 * Loads the province, city and district tree from the city.xml asset into AddressPicker model
 * objects, and looks up a district code by name. getProvinceInfo parses the whole file on every
 * call and keeps no cache. getCityCode calls it and scans all three levels, so each lookup rereads
 * and reparses the asset.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;

import cn.qqtheme.framework.picker.AddressPicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProvinceUtil {

    /**
     * Returns "" when no province, city and district triple matches. The loop does not stop at a
     * match, so if names repeat, the last match wins. provinceName must not be null, while a null
     * city or district name simply never matches.
     */
    public static String getCityCode(Context context, String provinceName, String cityName, String countryName) {
        String cityCode = "";
        ArrayList<AddressPicker.Province> provinceInfo = getProvinceInfo(context);
        for (AddressPicker.Province provice : provinceInfo) {
            List<AddressPicker.City> cities = provice.getCities();
            for (AddressPicker.City city : cities) {
                List<AddressPicker.County> counties = city.getCounties();
                for (AddressPicker.County county : counties) {
                    String prvoiceName = provice.getAreaName();
                    String mCityName = city.getAreaName();
                    String mcountryName = county.getAreaName();
                    if (provinceName.equals(prvoiceName) && mCityName.equals(cityName) && mcountryName.equals(countryName)){
                        cityCode = county.getAreaId();
                    }
                }
            }
        }
        return cityCode;
    }

    public static ArrayList<AddressPicker.Province> getProvinceInfo(Context context) {
        ArrayList<AddressPicker.Province> provinces = new ArrayList<>();

        InputStream open = null;
        try {
            open = context.getAssets().open("city.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                Document doc = db.parse(open);
             /* 获得文档的根节点 */
                NodeList items = doc.getDocumentElement().getElementsByTagName("province");
                for (int i = 0; i < items.getLength(); i++) {
                    AddressPicker.Province provice=new AddressPicker.Province();
                    /* 遍历province节点的属性 */

                    Element element = (Element) items.item(i);
                    String provinceName = element.getAttribute("name");
                    String provinceLevel = element.getAttribute("level");

                    provice.setAreaName(provinceName);
                    // Province and city ids come from the "level" attribute, while districts take
                    // theirs from "code", which is the value getCityCode returns.
                    provice.setAreaId(provinceLevel);

                    ArrayList<AddressPicker.City> citys = new ArrayList<>();

                    NodeList cityAllNode = element.getElementsByTagName("city");
                    for (int j = 0; j < cityAllNode.getLength(); j++) {
                        Element childNode = (Element) cityAllNode.item(j);

                        AddressPicker.City city = new AddressPicker.City();
                        city.setAreaId(childNode.getAttribute("level"));
                        city.setAreaName(childNode.getAttribute("name"));
                        // Adding the city before filling its districts is fine, because the list
                        // holds the same object that setCounties updates below.
                        citys.add(city);
                        NodeList disTrinode = childNode.getElementsByTagName("district");

                        ArrayList<AddressPicker.County> countrys = new ArrayList<>();

                        for (int k = 0; k < disTrinode.getLength(); k++) {
                            Element disTriLeaf = (Element) disTrinode.item(k);
                            AddressPicker.County country = new AddressPicker.County();
                            country.setAreaId(disTriLeaf.getAttribute("code"));
                            country.setAreaName(disTriLeaf.getAttribute("name"));
                            countrys.add(country);
                        }
                        city.setCounties(countrys);
                    }
                    provice.setCities(citys);
                    provinces.add(provice);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return provinces;
    }

}
