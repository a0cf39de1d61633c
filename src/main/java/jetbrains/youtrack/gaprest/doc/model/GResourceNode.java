package jetbrains.youtrack.gaprest.doc.model;

import java.util.List;

/**
 * A resource or the synthetic root, with the nodes below it; Kotlin reads the getters as the
 * properties resource and subresources.
 */
public interface GResourceNode {
    GResource getResource();

    List<GResourceNode> getSubresources();
}
