/*
 * Rebuilds PaymentConfig from a Parcel through its Parcel constructor, and creates PaymentConfig
 * arrays for the Parcelable machinery.
 */
package in.ixreto.lib;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new PaymentConfig(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentConfig[size];
    }
}
