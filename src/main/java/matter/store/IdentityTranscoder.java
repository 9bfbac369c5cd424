/*
 * Shared transcoder that returns the resource it receives unchanged;
 * MatterRepository.getTranscoder hands it out when the source class already fits the target class.
 */
package matter.store;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class IdentityTranscoder implements ResourceTranscoder {

    public static final IdentityTranscoder INSTANCE;

    static {
        IdentityTranscoder instance = new IdentityTranscoder();
        INSTANCE = instance;
    }

    @Override
    public final Resource transcode(Resource received, Options options) {
        return received;
    }
}
