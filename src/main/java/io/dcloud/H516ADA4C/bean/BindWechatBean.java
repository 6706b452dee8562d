/*
 * Holds the bind reply's values with a plain getter and setter for each and no checks. Every value
 * is a String, including status and the ids, so callers must parse or compare them themselves. The
 * field names keep the reply's snake_case keys. A key that is absent leaves its field null.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * Reply of binding a WeChat account to a phone: the login fields of the bound user, as strings.
 */
public class BindWechatBean {

    private String msg;
    private String user_id;
    private String accid;
    private String token;
    private String options;
    /**
     * Kept as text, so compare it as a string, not as a number.
     */
    private String status;
    private String organ_id;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }
}
