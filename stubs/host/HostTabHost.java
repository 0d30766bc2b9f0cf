/*
 * Part of the stand-in device: with no methods of its own, this shadow lets TabHost's real code
 * run in place of Robolectric's, which only records tabs. Registered in robolectric.properties.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
