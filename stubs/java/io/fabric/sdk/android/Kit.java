// Stand-in for the Fabric SDK (not served by any registry): a component that Fabric.with() registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
