package unnamed;

import br.voz.digalo.Motor;

import java.util.concurrent.ThreadFactory;

public final class MotorThreadFactory implements ThreadFactory {
    public MotorThreadFactory() {
    }

    // A thread do motor ganha uma pilha de 8 MB.
    @Override
    public Thread newThread(Runnable runnable) {
        Motor motor = Motor.INSTANCE;
        // 8388608 is 8 × 1024 × 1024. The Thread constructor treats the stack size as a hint the
        // platform may ignore.
        return new Thread(null, runnable, "digalo-motor", 8388608L);
    }
}
