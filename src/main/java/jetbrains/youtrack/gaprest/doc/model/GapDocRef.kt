/*
 * Holds the documentation settings for one declaration: an optional custom title, the build it
 * first appeared in, and a deferred GapDocStringBuilder block that renders its text. The since and
 * doc settings are write-once and throw IllegalStateException when set a second time.
 */
package jetbrains.youtrack.gaprest.doc.model

abstract class GapDocRef {
    var customTitle: String? = null
    var since: ReleasedBuild = ReleasedBuild.ANCIENT_TIMES
        set(value) {
            // A reference identity check against the default means "not yet set", so only the
            // first assignment to another build succeeds.
            if (field !== ReleasedBuild.ANCIENT_TIMES) {
                throw IllegalStateException("'since' has already been set")
            }
            field = value
        }

    var buildDoc: (GapDocStringBuilder.() -> Any?)? = null

    fun since(s: () -> ReleasedBuild) {
        since = s()
    }

    fun title(title: () -> String) {
        customTitle = title()
    }

    fun doc(d: GapDocStringBuilder.() -> Any?) {
        buildDoc?.let { throw IllegalStateException("'doc' has already been set") }
        buildDoc = d
    }

    fun ref(s: String): String = "@@$s"
}

/**
 * Fails a declaration with the given message, for example when it is repeated.
 */
fun fail(message: () -> String): Nothing = throw IllegalStateException(message())
