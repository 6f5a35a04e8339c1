// Stand-in for the Fabric SDK (not served by any registry): Fabric.with(context, kits...)
// keeps the application context and the registered kits in a single shared instance.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<Kit>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context app = context.getApplicationContext();
            singleton = new Fabric(app != null ? app : context);
        }
        if (kits != null) {
            for (Kit kit : Arrays.asList(kits)) {
                if (kit != null && !singleton.kits.contains(kit)) {
                    singleton.kits.add(kit);
                }
            }
        }
        return singleton;
    }
}
