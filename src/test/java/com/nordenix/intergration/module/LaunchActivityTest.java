/*
 * Follows the first-run path. LaunchActivity starts the guide, the guide's button starts the
 * welcome screen, and a second launch goes straight to the welcome screen. The second launch can
 * only differ from the first because the guide left state behind that LaunchActivity reads.
 */
package com.nordenix.intergration.module;

import android.app.Activity;

import com.nordenix.R;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.standin.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Before
    public void setUp() {
        Standins.fresh();
    }

    private static String next(Activity activity) {
        // Pops the next intent the activity started and returns the name of its target class.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideThenTheWelcomeScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(ActivityWelcomePage.class.getName(), next(launch));

        ActivityWelcomePage guide = Robolectric.buildActivity(ActivityWelcomePage.class).setup().get();
        // Runs the pending main-looper tasks so the guide has finished setting up before its
        // button is clicked.
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.v3_guide_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(guide));

        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(again));
    }
}
