/*
 * Gives serializable models a toString that renders their fields as JSON through Gson.
 */
package com.zalneno.smw.model;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);

    }
}
