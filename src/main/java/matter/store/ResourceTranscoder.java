/*
 * Narrows Glide's ResourceTranscoder to a single raw transcode method that implementations such as
 * IdentityTranscoder provide.
 */
package matter.store;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder extends com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
    public Resource transcode(Resource resource, Options options);
}
