package com.tb.starry.bean;

import java.util.List;

/**
 * Bean subclass holding a list of Member objects in the field members.
 */
public class FamilyMembers extends Bean {
    List<Member> members;

    /**
     * Despite the name, getMobiles and setMobiles read and write the members list, and toString
     * prints it under the label mobiles.
     */
    public List<Member> getMobiles() {
        return members;
    }

    public void setMobiles(List<Member> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "FamilyMembers{" +
                "mobiles=" + members +
                '}';
    }
}
