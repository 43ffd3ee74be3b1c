package calvizo.core.view;

/**
 * Stands in for the image library's older name of {@link TransitionListener}.
 */
@Deprecated
public interface DeprecatedTransitionListener extends TransitionListener {
}
