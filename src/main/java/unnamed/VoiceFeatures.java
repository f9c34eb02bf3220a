/*
 * Shares one immutable empty set as the feature set given to every voice.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * As características entregues a cada Voice: as vozes do motor não declaram nenhuma especial.
 */
public final class VoiceFeatures {
    public static final Set<String> DEFAULT = Collections.emptySet();
}
