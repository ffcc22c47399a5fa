package com.obralix.translate.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obralix.translate.ui.home.HomeFragment;
import com.obralix.translate.ui.inputvoice.InputVoiceFragment;

/**
 * The main pager's two pages: translate (0) and voice (1). getItem hands back one instance per
 * page, so MainActivity can tell by its type which page it shows.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages = {new HomeFragment(), InputVoiceFragment.newInstance()};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
