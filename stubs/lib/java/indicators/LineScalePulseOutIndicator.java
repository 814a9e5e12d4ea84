// Stand-in for the AVLoadingIndicatorView library's LineScalePulseOutIndicator (indicator type 18, not served):
// five bars pulsing from the middle bar outwards.
package indicators;

public class LineScalePulseOutIndicator extends LineScaleIndicator {

    @Override
    protected void createAnimators() {
        long[] delays = {500, 250, 0, 250, 500};
        for (int i = 0; i < 5; i++) {
            final int k = i;
            loop(900, delays[i], v -> scale[k] = v, 1f, 0.3f, 1f);
        }
    }
}
