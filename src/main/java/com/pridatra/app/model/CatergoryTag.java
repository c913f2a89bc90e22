/*
 * Holds one name; IndustryCatergory keeps a list of these.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class CatergoryTag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
