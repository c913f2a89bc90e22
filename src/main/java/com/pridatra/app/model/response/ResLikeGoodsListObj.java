/*
 * Wraps the goodS list of ResHTGoodsObj items as a concrete ArrayList. The field is null until
 * setGoodS is called.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ResLikeGoodsListObj implements Serializable {

    private ArrayList<ResHTGoodsObj> goodS;

    public ArrayList<ResHTGoodsObj> getGoodS() {
        return goodS;
    }

    public void setGoodS(ArrayList<ResHTGoodsObj> goodS) {
        this.goodS = goodS;
    }
}
