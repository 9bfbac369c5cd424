package matter.store;

import engine.Resource;

import loader.LoadOptions;

/**
 * Converts a loaded resource into the form that the load options ask for.
 */
public interface ResourceTranscoder {
    public Resource transcode(Resource resource, LoadOptions options);
}
