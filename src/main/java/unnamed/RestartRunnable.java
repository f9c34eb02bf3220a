/*
 * Ends the app process 300 ms after the thread starts; Motor runs it on a fresh thread, so the
 * thread that detected the failure can return meanwhile.
 */
package unnamed;

import android.os.Process;

public final class RestartRunnable implements Runnable {
    @Override
    public void run() {
        try {
            Thread.sleep(300);
            Process.killProcess(Process.myPid());
        } catch (Throwable thrown) {
            throw RestartRunnable.<RuntimeException>rethrow(thrown);
        }
    }

    // Repassa a exceção como veio, sem embrulhá-la.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception such as InterruptedException leave run
        // without being wrapped.
        throw (T) thrown;
    }
}
