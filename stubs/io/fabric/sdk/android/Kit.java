/*
 * Plain stand-in for Fabric's Kit, the base of the crash-report service's modules, which is not
 * served.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
