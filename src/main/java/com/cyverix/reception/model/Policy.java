package com.cyverix.reception.model;

/**
 * One privacy policy entry, kept as the HTML text the server sends.
 */
public class Policy {

    private String policy;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
