package com.cyverix.reception.model;

/**
 * One question of the help pages with its answer.
 */
public class FAQ {

    private String que;
    private String ans;

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }
}
