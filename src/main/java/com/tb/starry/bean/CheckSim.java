/*
 * Bean subclass carrying one string value, isBindSim, with a getter, setter and toString.
 */
package com.tb.starry.bean;

public class CheckSim extends Bean {
    String isBindSim;
        

    public String getIsBindSim() {
        return isBindSim;
    }
    
    /**
     * Stores the value as given, with no parsing.
     */
    public void setIsBindSim(String isBindSim) {
        this.isBindSim = isBindSim;
    }

    @Override
    public String toString() {
        return "CheckSim{" +
                "isBindSim='" + isBindSim + '\'' +
                '}';
    }
   

}
