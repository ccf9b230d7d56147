package xcrash.obf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Before
    public void setUp() {
        ActivityTracker.lastActivities.clear();
    }

    /** One page per lifecycle step: the last activity seen at it, its first-seen order kept. */
    @Test
    public void pageTrailKeepsTheLastActivityPerStep() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.recordActivity("create", "demo.Splash");
        tracker.recordActivity("resume", "demo.Splash");
        tracker.recordActivity("create", "demo.Game");

        List<PageInfoBean> pages = tracker.getPages();

        assertEquals(2, pages.size());
        PageInfoBean create = tracker.lastActivities.get("create");
        assertEquals(1, create.getOrder());
        assertEquals("demo.Game", create.getName());
        assertEquals("last_create_activity", create.getStep());
        assertEquals(2, tracker.lastActivities.get("resume").getOrder());
    }

    @Test
    public void foregroundFollowsStartedActivities() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(tracker.isForeground());
        controller.pause().stop();
        assertFalse(tracker.isForeground());
    }
}
