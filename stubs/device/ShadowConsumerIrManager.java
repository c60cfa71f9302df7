// Stand-in for the device's IR emitter: a Robolectric shadow of ConsumerIrManager, named in
// robolectric.properties, since Robolectric serves no IR service. It keeps what is sent.
package device;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
    public record Transmission(int frequency, int[] pattern) {
    }

    /** Whether the device has an emitter; a run may clear it before the activity is created. */
    public boolean present = true;
    public final List<Transmission> sent = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return present;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        sent.add(new Transmission(carrierFrequency, pattern));
    }
}
