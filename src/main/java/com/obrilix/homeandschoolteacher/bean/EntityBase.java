package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

/**
 * Base of the xUtils database entities: the int column "id" is the table's auto-increment id.
 */
public class EntityBase implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
