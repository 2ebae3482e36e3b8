package com.school.management.school.model;

/**
 * One of the teacher's classes, as get_tec_class.php lists it.
 */
public class classItem {

    String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
