/*
 * Drives the intro through the helpers of AppHost. The first launch of the main screen must start
 * InformationScreen and lay a TapTargetView highlight over its window, and a second launch must do
 * neither. The info button must reopen the intro. The intro's button must walk its three-page
 * pager, restyling itself for each page, before it closes the intro.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import comm.scrn.blulightfilter.Activities.InformationScreen;
import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Fragments.Fragment1;
import comm.scrn.blulightfilter.Fragments.Fragment2;
import comm.scrn.blulightfilter.Fragments.Fragment3;

public class IntroTest extends AppHost {
    /**
     * True when a TapTargetView sits directly in the window's decor view; only the decor's own
     * children are checked, not deeper descendants.
     */
    private static boolean highlighted(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstLaunchOpensTheIntroAndHighlightsTheSwitchOnce() {
        MainActivity main = launch();
        assertTrue(next() instanceof InformationScreen);
        assertTrue(highlighted(main));

        // The second launch shows that the intro and the highlight happen once: it starts no
        // activity and adds no highlight.
        main = launch();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(highlighted(main));
    }

    @Test
    public void theInfoButtonOpensTheIntro() {
        MainActivity main = launch();
        // Drains the intro started by this first launch, so the next() below sees only what the
        // info button starts.
        shadowOf(app).getNextStartedActivity();
        tap(main.findViewById(R.id.info_btn));
        assertTrue(next() instanceof InformationScreen);
    }

    @Test
    public void theButtonStepsThroughThreePagesAndSkipCloses() {
        launch();
        InformationScreen intro = (InformationScreen) next();
        ViewPager pager = intro.findViewById(R.id.fragment_container);
        FloatingActionButton button = intro.findViewById(R.id.floating_btn);
        ImageView background = intro.findViewById(R.id.fragment_bg);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof Fragment1);
        assertTrue(adapter.getItem(1) instanceof Fragment2);
        assertTrue(adapter.getItem(2) instanceof Fragment3);

        // Row page-1 holds what the intro should show after reaching that page: the button tint
        // colour, the button icon and the background image. Page 1 expects orange with a forward
        // arrow, and page 2 the pitch colour with the done icon.
        int[][] pages = {
                {R.color.frag_orange, R.drawable.ic_arrow_forward, R.drawable.ic_info_orrange},
                {R.color.frag_pitch, R.drawable.ic_info_done, R.drawable.ic_info_pitch}};
        for (int page = 1; page <= 2; page++) {
            tap(button);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(intro.getColor(pages[page - 1][0]), button.getBackgroundTintList().getDefaultColor());
            assertEquals(pages[page - 1][1], shadowOf(button.getDrawable()).getCreatedFromResId());
            assertEquals(pages[page - 1][2], shadowOf(background.getDrawable()).getCreatedFromResId());
        }
        // A third tap, on the last page, closes the intro instead of moving on.
        tap(button);
        assertTrue(intro.isFinishing());

        // A fresh intro built on its own, so the skip check starts from the first page rather than
        // from the intro just finished.
        intro = (InformationScreen) Robolectric.buildActivity(InformationScreen.class).setup().get();
        tap(intro.findViewById(R.id.skip_info));
        assertTrue(intro.isFinishing());
    }
}
