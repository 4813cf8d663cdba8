/*
 * Abstract callback that subclasses implement to receive a boolean state.
 */
package unnamed;

public abstract class StateListener{
    public abstract void onStateChanged(boolean state);
}
