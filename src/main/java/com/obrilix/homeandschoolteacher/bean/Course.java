/*
 * Equality and hash both rest on the name alone, so courses work as set and map keys, and two
 * courses without a name are equal.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

/**
 * A subject a teacher teaches. Two courses with the same name are equal.
 */
public class Course implements Serializable {
    private String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Course course = (Course) o;
        return name != null ? name.equals(course.name) : course.name == null;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, matching equals, which treats two null names as equal.
        return name != null ? name.hashCode() : 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
