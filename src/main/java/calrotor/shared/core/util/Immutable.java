package calrotor.shared.core.util;

/**
 * A tag interface for classes whose instances are not meant to change after construction.
 */
public interface Immutable
{
}
