/*
 * Collects one phone-number purchase order across several pages, where each page fills its own
 * fields through the setters and nothing checks that earlier fields are set. It holds a
 * NumberPhoneBean and a MobileStoreBean by reference, so later changes to those beans show through
 * here.
 */
package com.pridatra.app.model.response;

import com.pridatra.app.phonecharge.ui.bean.MobileStoreBean;
import com.pridatra.app.phonecharge.ui.bean.NumberPhoneBean;
import java.io.Serializable;

/**
 * 购买手机号的订单信息, 选号, 选门店, 上传资料三个页面依次填写.
 * imgUrl 为以逗号分隔的四张图片key
 */
public class ResMobileBeOrderObj implements Serializable {

    /**
     * pname, cname, tcDisc and pno are kept exactly as set, and no field is validated here.
     */
    private String pname;
    private String cname;
    private NumberPhoneBean numberPhoneBean;
    private MobileStoreBean msBean;
    private String tcDisc;
    private String name;
    private String pno;
    /**
     * Splitting imgUrl on ',' gives the keys in order. This class does not check how many there
     * are.
     */
    private String imgUrl;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public NumberPhoneBean getNumberPhoneBean() {
        return numberPhoneBean;
    }

    public void setNumberPhoneBean(NumberPhoneBean numberPhoneBean) {
        this.numberPhoneBean = numberPhoneBean;
    }

    public MobileStoreBean getMsBean() {
        return msBean;
    }

    public void setMsBean(MobileStoreBean msBean) {
        this.msBean = msBean;
    }

    public String getTcDisc() {
        return tcDisc;
    }

    public void setTcDisc(String tcDisc) {
        this.tcDisc = tcDisc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
