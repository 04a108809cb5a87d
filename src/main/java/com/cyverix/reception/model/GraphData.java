/*
 * Carries one cash amount and one invoice creation date, both as strings; nothing here parses
 * them, so numeric or date work on them needs conversion elsewhere.
 */
package com.cyverix.reception.model;

public class GraphData {
    private String amount_cash;
    private String invoice_created_date;

    public String getAmount_cash() {
        return amount_cash;
    }

    public String getInvoice_created_date() {
        return invoice_created_date;
    }

    public void setAmount_cash(String amount_cash) {
        this.amount_cash = amount_cash;
    }

    public void setInvoice_created_date(String invoice_created_date) {
        this.invoice_created_date = invoice_created_date;
    }
}
