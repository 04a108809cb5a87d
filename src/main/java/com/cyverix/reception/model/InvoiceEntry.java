/*
 * Represents one invoice line of fee, description and serial-number strings plus an Integer ID
 * that alone decides identity. As a result, hash-based sets and maps hold at most one entry per
 * ID, and List.contains and remove match entries by ID.
 */
package com.cyverix.reception.model;

import java.util.Objects;

public class InvoiceEntry {

    private String Fees;
    private Integer ID;
    private String item_desc;

    @Override
    public boolean equals(Object obj) {

        // Null and objects of other types are never equal to an entry.
        if (!(obj instanceof InvoiceEntry)) {
            return false;
        }
        // Objects.equals treats two null IDs as equal, so entries without an ID all match each
        // other; two entries with ID 3 but different Fees or descriptions also match.
        Integer otherId=  ((InvoiceEntry) obj).ID;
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
        // Hashes the ID alone, as equals compares it alone.
        return Objects.hashCode(ID);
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
