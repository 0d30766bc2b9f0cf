/*
 * Part of the stand-in device: lets TabHost.TabSpec's real code run, so a tab's intent is started
 * through the LocalActivityManager. Registered in robolectric.properties.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
