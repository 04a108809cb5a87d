package com.cyverix.reception.model;

import java.util.Objects;

/**
 * Entries are equal when their ID values are equal; Fees, item_desc and sr_no are ignored.
 */
public class InvoiceEntry {

    private String Fees;
    private Integer ID;
    private String item_desc;

    @Override
    public boolean equals(Object obj) {

        // The unconditional cast throws ClassCastException for objects of other types and
        // NullPointerException for null.
        Integer otherId=  ((InvoiceEntry) obj).ID;
        // Objects.equals treats two null IDs as equal.
        if(Objects.equals(ID, otherId)){
            return true;
        }else {
            return false;
        }
    }

    public String getFees() {
        return Fees;
    }

    public Integer getID() {
        return ID;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public String getSr_no() {
        return sr_no;
    }

    private String sr_no;

    @Override
    public int hashCode() {
        // The identity hash breaks the equals contract: entries with equal IDs usually hash
        // differently, so hash-based collections treat them as distinct.
        return super.hashCode();
    }

    public void setFees(String fees) {
        Fees = fees;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }
}
