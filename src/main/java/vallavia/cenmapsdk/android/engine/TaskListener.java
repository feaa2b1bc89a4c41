/*
 * Callback with one method, onFinished, taking no arguments and returning nothing.
 */
package vallavia.cenmapsdk.android.engine;

public interface TaskListener {
	void onFinished();
}
