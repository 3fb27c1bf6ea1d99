package com.cyleren.culturalcloud.venue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.fragment.VenueFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VenueJobsTest extends JobTest {

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    @Test
    public void venueTab() {
        MainActivity main = StartTest.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        idle();
        Fragment venue = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof VenueFragment) venue = f;
        View root = venue.getView();
        waitFor("venues", () -> texts(root, R.id.tv_title).size() > 0);
        System.out.println("TITLES " + texts(root, R.id.tv_title));
        System.out.println("CATS " + texts(root, R.id.tv_name));
        System.out.println("RANGE " + texts(root, R.id.tv_address_range));
        System.out.println("COUNT " + texts(root, R.id.tv_count_activity));
    }
}
