package in.ixreto.lib;

/**
 * Minimal device snapshot schema.
 */
public final class DeviceInfo {
}
