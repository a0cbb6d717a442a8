package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The journey list; Serializable so it travels in Intent extras.
 */
public class JourneyResult implements Serializable {

    private List<Journey> list;

    public List<Journey> getList() {
        return list;
    }
}
