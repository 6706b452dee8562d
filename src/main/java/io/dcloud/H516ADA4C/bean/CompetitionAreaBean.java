/*
 * Holds a competition page's error code and three lists: organ_lists for the zones, pic_url for
 * cover pictures and msg_lists for score messages. Each list element is its own nested holder with
 * one or two String fields. Only OrganListsBean is Serializable, so only a zone can go into a
 * Bundle; the outer class and the other two nested classes cannot. Every list stays null until
 * set.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Zones, cover pictures and score messages of a competition.
 */
public class CompetitionAreaBean {

    private String errcode;
    private List<OrganListsBean> organ_lists;
    /**
     * Despite its name, pic_url is a list of PicUrlBean, not a single url string.
     */
    private List<PicUrlBean> pic_url;
    private List<MsgListsBean> msg_lists;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<OrganListsBean> getOrgan_lists() {
        return organ_lists;
    }

    public void setOrgan_lists(List<OrganListsBean> organ_lists) {
        this.organ_lists = organ_lists;
    }

    public List<PicUrlBean> getPic_url() {
        return pic_url;
    }

    public void setPic_url(List<PicUrlBean> pic_url) {
        this.pic_url = pic_url;
    }

    public List<MsgListsBean> getMsg_lists() {
        return msg_lists;
    }

    public void setMsg_lists(List<MsgListsBean> msg_lists) {
        this.msg_lists = msg_lists;
    }

    /**
     * One zone of a competition. Serializable: it goes into a fragment's arguments.
     */
    public static class OrganListsBean implements Serializable {

        /**
         * Both values are Strings. The class is static, so a zone exists without an enclosing
         * CompetitionAreaBean.
         */
        private String contest_zone_id;
        private String name;

        public String getContest_zone_id() {
            return contest_zone_id;
        }

        public void setContest_zone_id(String contest_zone_id) {
            this.contest_zone_id = contest_zone_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A cover picture.
     */
    public static class PicUrlBean {

        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * A score message shown in rotation.
     */
    public static class MsgListsBean {

        /**
         * Each element gives one line of the rotating text.
         */
        private String prompt_info;

        public String getPrompt_info() {
            return prompt_info;
        }

        public void setPrompt_info(String prompt_info) {
            this.prompt_info = prompt_info;
        }
    }
}
