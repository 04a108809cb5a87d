/*
 * Pairs a name with a number as two strings; the fields are package-private, so code in the same
 * package can read or write them without the accessors.
 */
package com.cyverix.reception.model;

public class Contact {

      String name;
      String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
