package scratch;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

@RunWith(PortalTestRunner.class)
public class ScratchTest {
    @Before
    public void setUp() { DmrSteps.freshRequests(); }

    @Test
    public void rbl() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        Portal.waitUntil(() -> false);
        System.out.println("=== TABS\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
        ViewPager vp = tabs.findViewById(R.id.viewpager);
        vp.setCurrentItem(1); Portal.waitUntil(() -> false);
        System.out.println("=== TAB1\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
        vp.setCurrentItem(2); Portal.waitUntil(() -> false);
        System.out.println("=== TAB2\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
    }

    @Test
    public void sp() {
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, "9822200001");
        Portal.waitUntil(() -> false);
        System.out.println("=== SPTABS " + tabs.getClass() + "\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
        ViewPager vp = tabs.findViewById(R.id.viewpager);
        vp.setCurrentItem(1); Portal.waitUntil(() -> false);
        System.out.println("=== SPTAB1\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
        vp.setCurrentItem(2); Portal.waitUntil(() -> false);
        System.out.println("=== SPTAB2\n" + Screens.text(tabs) + "\n=== DIALOG " + Screens.dialogText());
    }
}
