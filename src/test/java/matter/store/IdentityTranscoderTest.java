package matter.store;

import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IdentityTranscoderTest {
    @Test
    public void fittingTypesPassThroughUnchanged() {
        ResourceTranscoder transcoder = new MatterRepository(5).getTranscoder(ArrayList.class, List.class);
        Resource resource = new SimpleResource<>(new ArrayList<>());
        assertSame(resource, transcoder.transcode(resource, new Options()));
    }
}
