package com.obrilix.homeandschoolteacher.bean;

/**
 * A school leader: a user with a duty.
 */
public class Leader extends MobileUser {
    /** post of the leader, e.g. headmaster */
    private String duty;

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
