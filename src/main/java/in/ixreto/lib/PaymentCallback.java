package in.ixreto.lib;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of a payment flow started through PaymentSdk.
 */
public interface PaymentCallback {
    /**
     * Called when payment Success
     * @param res PaymentResult
     */
    void onSuccess(@NonNull PaymentResult res);

    /**
     * Called when payment is Failure
     * @param error PgError
     */
    void onFailure(@NonNull PgError error);

    /**
     * Called when payment cancelled
     */
    void onCancel();

    /**
     * Called when device info is gathered successfully
     */
    default void onDeviceInfo(@NonNull DeviceInfo info) {}
}
