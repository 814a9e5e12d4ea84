// Stand-in for the AVLoadingIndicatorView library's LineScalePulseOutRapidIndicator (indicator type 19, not served):
// five bars pulsing quickly from the middle bar outwards.
package indicators;

public class LineScalePulseOutRapidIndicator extends LineScalePulseOutIndicator {

    @Override
    protected void createAnimators() {
        long[] delays = {400, 200, 0, 200, 400};
        for (int i = 0; i < 5; i++) {
            final int k = i;
            loop(650, delays[i], v -> scale[k] = v, 1f, 0.4f, 1f);
        }
    }
}
