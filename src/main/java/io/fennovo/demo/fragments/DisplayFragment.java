/*
 * Builds a pager of three child screens in a fixed order, titled from string resources, and ties a
 * TabLayout to it so that tapping a tab and swiping select the same page.
 */
package io.fennovo.demo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.fennovo.demo.R;
import io.fennovo.demo.fragments.display.AppearanceFragment;
import io.fennovo.demo.fragments.display.GalleryFragment;
import io.fennovo.demo.fragments.display.ImageFilmFragment;
import io.fennovo.demo.helpers.ui.ViewPagerAdapter;

/**
 * Hosts the display tabs: appearance, gallery and image film.
 */
public class DisplayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display, container, false);

        // The child fragment manager makes the pages belong to this fragment, so they are torn
        // down and restored with it rather than with the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of the AddFragment calls sets the page and tab order.
        adapter.AddFragment(new AppearanceFragment(), getString(R.string.display_tab_appearance));
        adapter.AddFragment(new GalleryFragment(), getString(R.string.display_tab_gallery));
        adapter.AddFragment(new ImageFilmFragment(), getString(R.string.display_tab_image_film));

        ViewPager viewPager = view.findViewById(R.id.viewpager_id);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = view.findViewById(R.id.tablayout_id);
        // Creates one tab per adapter page, titled from the adapter's page titles, and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}
