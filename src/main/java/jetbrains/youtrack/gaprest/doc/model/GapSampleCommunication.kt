package jetbrains.youtrack.gaprest.doc.model

/**
 * What a sample { } block of a method declares: the request uri, the bodies and a description.
 */
open class GapSampleCommunication {
    /**
     * Must be set inside the sample block, because lateinit throws when it is read unset.
     */
    lateinit var uri: String
    var requestBody: String? = null
    var responseBody: String? = null
    var sampleDoc: String? = null
}
