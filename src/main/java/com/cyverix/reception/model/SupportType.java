/*
 * Wraps one support type string; the field is public, so writes can skip the setter.
 */
package com.cyverix.reception.model;

public class SupportType {
    public String support_type;

    public String getSupport_type() {
        return support_type;
    }

    public void setSupport_type(String support_type) {
        this.support_type = support_type;
    }
}
