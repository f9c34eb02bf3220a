package unnamed;

import java.util.concurrent.ThreadFactory;

public final class MotorThreadFactory implements ThreadFactory {
    // A thread do motor ganha uma pilha de 8 MB.
    @Override
    public Thread newThread(Runnable runnable) {
        // 8388608 is 8 × 1024 × 1024. The Thread constructor treats the stack size as a hint the
        // platform may ignore.
        return new Thread(null, runnable, "digalo-motor", 8388608L);
    }
}
