// Stand-in for citypickerview (com.lljjcoder), not served here: only the members this app calls.
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
