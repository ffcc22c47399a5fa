package com.obralix.translate.ui.main;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obralix.translate.pro.R;
import com.obralix.translate.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabBarAndTranslateTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Translate", ((TextView) activity.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals("Voice", ((TextView) activity.findViewById(R.id.tv_voice)).getText().toString());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_image)).getText().toString());
        assertEquals("More", ((TextView) activity.findViewById(R.id.tv_more)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_setting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isResumed()));
    }
}
