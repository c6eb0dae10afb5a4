/*
 * Checks that the device id is created once and kept in a file, and that the system facts come
 * back in the form a caller would join them. The id from SystemInfo2 must match what UniqueId
 * returns and what the file holds, so both paths share one stored value. The telephony,
 * connectivity and Build shadows are then primed before the three getters are read.
 */
package deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.telephony.TelephonyManager;

import deviceid.UniqueId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * The device id kept in its file (deviceid.UniqueId) and the system facts (SystemInfo2), as
 * a caller asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemInfo2Test {
    @Test
    public void theDeviceIdIsKeptInItsFileAndTheSystemFactsAreRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = SystemInfo2.getUniqueId(context);
        assertEquals(24, id.length());
        assertEquals(id, UniqueId.getInstance().getOrCreateId(context));
        // The file lives under cls_android/files inside the app's files directory and holds the id
        // with nothing added, since readString must equal it exactly.
        assertEquals(id, Files.readString(new File(context.getFilesDir(), "cls_android/files/unique").toPath()));

        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier One");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.addDnsServer(InetAddress.getByName("10.0.0.53"));
        link.addDnsServer(InetAddress.getByName("10.0.0.54"));
        // The DNS servers sit on the active network's link properties and come back comma-joined
        // in the order they were added.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        // The brand is set lowercase with surrounding spaces, so the expected PIXEL shows that
        // getBrand trims and upper-cases it.
        ShadowBuild.setBrand(" pixel ");
        assertEquals("PIXEL Carrier One 10.0.0.53,10.0.0.54",
                SystemInfo2.getBrand() + " " + SystemInfo2.getNetworkOperator(context) + " " + SystemInfo2.getDnsString(context));
    }
}
