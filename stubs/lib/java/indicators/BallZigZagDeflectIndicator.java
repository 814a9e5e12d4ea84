// Stand-in for the AVLoadingIndicatorView library's BallZigZagDeflectIndicator (indicator type 10, not served):
// two mirrored dots running a zigzag out and back again.
package indicators;

public class BallZigZagDeflectIndicator extends BallZigZagIndicator {

    @Override
    protected void createAnimators() {
        loop(2000, 0, v -> x = v, 1 / 6f, 0.5f, 5 / 6f, 0.5f, 1 / 6f);
        loop(2000, 0, v -> y = v, 1 / 6f, 0.5f, 1 / 6f, 0.5f, 1 / 6f);
    }
}
