package zj.alading;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadow: Robolectric's own TabHost shadow fakes addTab (the TabWidget stays empty),
 * so MainActivity's FragmentTabHost runs as the real TabHost instead. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Replaces Robolectric's TabSpec shadow, so real indicators and contents are built. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
