/*
 * Holds one int, isTime, whose values 0, 1 and 2 are spelled out in the note above the class.
 */
package com.cyleren.culturalcloud.net.model;

//  检测是不是在可签到时间内  isTime:为 0签到还未开始， 1正常可签到 ，2签到结束
public class Check_in {

    private int isTime;

    public int getIsTime() {
        return isTime;
    }

    public void setIsTime(int isTime) {
        this.isTime = isTime;
    }
}
