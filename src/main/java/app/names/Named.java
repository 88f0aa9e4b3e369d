/*
 * Declares a single accessor through which implementors expose a name.
 */
package app.names;

public interface Named {
	public String getName();
}
