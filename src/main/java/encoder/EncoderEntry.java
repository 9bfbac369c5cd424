package encoder;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * One registered encoder and the data class it handles.
 */
public final class EncoderEntry {
    public final Class dataClass;
    public final ResourceEncoder encoder;

    public EncoderEntry(Class dataClass, ResourceEncoder encoder) {
        this.dataClass = dataClass;
        this.encoder = encoder;
    }
}
