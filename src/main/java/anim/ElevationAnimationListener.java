package anim;

/**
 * Elevation animation by type: 0 to no elevation, 1 to hovered/focused, 2 to pressed, any other
 * back to the resting elevation.
 */
public final class ElevationAnimationListener extends AnimationListenerBase {
    public final int type;
    public final FabAnimationController controller;

    public ElevationAnimationListener(int type, FabAnimationController controller) {
        super(controller);
        this.type = type;
        this.controller = controller;
    }
}
