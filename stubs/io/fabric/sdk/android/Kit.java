// Stand-in for Fabric: the base type of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
