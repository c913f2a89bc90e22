/*
 * Wraps a list of BillDayDetail rows; the list is stored by reference and is null until setList.
 */
package com.pridatra.app.model.purse;

import java.io.Serializable;
import java.util.List;

public class BillDay implements Serializable {

    private List<BillDayDetail> list;

    public List<BillDayDetail> getList() {
        return list;
    }

    public void setList(List<BillDayDetail> list) {
        this.list = list;
    }
}
