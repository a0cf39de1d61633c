/*
 * Builds the documentation model from every GapDocContainer subtype found on the classpath. Each
 * container is instantiated and runs doYourJob. Its resource descriptions then become GResource
 * objects, and its sub-resource descriptions are attached to entity types. Kotlin runs property
 * initializers and init blocks in the order they are written, and that order matters here. The
 * containers come first, then GTypesHolder is built from them, then the resources are collected
 * using that holder. Last, the init block adds sub-resources to the entity types the holder
 * resolves.
 */
package jetbrains.youtrack.gaprest.doc.model

import mu.KLogging
import org.reflections.Reflections
import org.reflections.scanners.SubTypesScanner
import org.reflections.util.ClasspathHelper
import org.reflections.util.ConfigurationBuilder

class ModelCollector {
    companion object : KLogging() {
        /**
         * The lazy holds one ThreadLocal. Each thread builds its own Reflections scanner on its
         * first get(), so the classpath scan repeats once per thread that uses it. It scans the
         * jetbrains.youtrack and jetbrains.charisma packages plus the location of GapDocContainer,
         * and indexes only subtypes.
         */
        val REFLECTIONS by lazy {
            ThreadLocal.withInitial {
                logger.info { "Initializing reflections..." }
                Reflections(
                    ClasspathHelper.forPackage("jetbrains.youtrack", ModelCollector::class.java.classLoader),
                    ClasspathHelper.forPackage("jetbrains.charisma", ModelCollector::class.java.classLoader),
                    ClasspathHelper.forClass(GapDocContainer::class.java, ModelCollector::class.java.classLoader),
                    SubTypesScanner().apply {
                        configuration = ConfigurationBuilder()
                    }
                )
            }
        }
    }

    private val gapDocContainers: List<GapDocContainer> = instantiateGapDocContainers()

    /**
     * This must stay above gResources: collectResources calls gTypesHolder.getEntityType, and if
     * the order were swapped it would read this property before it is assigned.
     */
    val gTypesHolder = GTypesHolder(gapDocContainers)

    val gResources = collectResources(gapDocContainers)

    /**
     * This runs after gResources is set because it comes later in the class body.
     */
    init {
        collectSubResources(gapDocContainers)
    }

    /**
     * All containers' resources are flattened into one list. A resource counts as a collection
     * only when its methods include GET_ALL, so [GET_ALL, CREATE] gives true and [CREATE] gives
     * false. simpleName!! throws for a type without a simple name, such as an anonymous class.
     */
    private fun collectResources(gapDocContainers: List<GapDocContainer>) =
        gapDocContainers.flatMap {
            logger.debug { "${it.resources.size} resources retrieved from ${it::class.qualifiedName}" }
            it.resources
                .map { gapResourceDocRef ->
                    val methods = convertMethods(gapResourceDocRef.methods)
                    GResource(
                        resourceType = gapResourceDocRef.resourceType.simpleName!!,
                        isCollection = methods.map { it.method }.contains(GHttpMethod.GET_ALL),
                        entityType = gTypesHolder.getEntityType(gapResourceDocRef.entityType),
                        methods = methods,
                        path = GPath(gapResourceDocRef.path, gapResourceDocRef.pathSegment?.name, gapResourceDocRef.pathSegment?.description),
                        customTitle = gapResourceDocRef.customTitle,
                        since = gapResourceDocRef.since,
                        buildDoc = gapResourceDocRef.buildDoc
                    )
                }
        }.also { logger.info { "${it.size} resources collected" } }

    /**
     * Query parameters are copied field by field. Sample communications are appended after
     * construction, with each sample's uri stored as requestCurl.
     */
    private fun convertMethods(methods: List<GapMethodDocRef>) =
        methods
            .map { methodDocRef ->
                GMethodInfo(
                    method = methodDocRef.method,
                    customTitle = methodDocRef.customTitle,
                    buildPermissions = methodDocRef.buildPermissions,
                    segmentName = methodDocRef.pathSegment?.name,
                    segmentDescription = methodDocRef.pathSegment?.description,
                    queryParameters = methodDocRef.queryParams.map { GMethodQueryParameter(it.name, it.type, it.since, it.buildDoc) },
                    since = methodDocRef.since,
                    buildDoc = methodDocRef.buildDoc
                ).also {
                    it.sampleCommunications += methodDocRef
                        .sampleCommunications
                        .map {
                            GSampleCommunication(
                                requestCurl = it.uri,
                                requestBody = it.requestBody,
                                responseBody = it.responseBody,
                                sampleDoc = it.sampleDoc
                            )
                        }
                }
            }

    /**
     * For each container, its standalone sub-resources are processed first, then those declared on
     * entity properties; properties with no subResource are skipped.
     */
    private fun collectSubResources(gapDocContainers: List<GapDocContainer>) {
        gapDocContainers.forEach {
            it.subResources.forEach { gapSubResourceDocRef: GapSubResourceDocRef<*> -> processSubResource(gapSubResourceDocRef) }
            it.entities.forEach { gapEntityDocRef: GapEntityDocRef<*> ->
                logger.debug { "Process subresources of ${gapEntityDocRef.type.qualifiedName}" }
                gapEntityDocRef
                    .properties
                    .forEach { gapEntityProperty ->
                        gapEntityProperty.subResource?.let { gapSubResourceDocRef: GapSubResourceDocRef<*> -> processSubResource(gapSubResourceDocRef) }
                    }
            }
        }
    }

    /**
     * The sub-resource is added to its host entity type's subresources. It counts as a collection
     * only when it resolves to a property whose cardinality is C_0_N or C_1_N. With no property,
     * or with any other cardinality, isCollection is false.
     */
    private fun processSubResource(subresource: GapSubResourceDocRef<*>) {
        val type = gTypesHolder.getEntityType(subresource.entityType)
        val property = subresource.getProperty(gTypesHolder)
        val collectionCardinality = setOf(GCardinality.C_0_N, GCardinality.C_1_N)
        type.subresources += GSubResource(
            host = type,
            property = property,
            isCollection = property != null && collectionCardinality.contains(property.typeRef.cardinality),
            path = GPath(subresource.path),
            entityType = subresource.getType(gTypesHolder),
            methods = convertMethods(subresource.methods),
            since = subresource.since,
            buildDoc = subresource.buildDoc,
            customTitle = subresource.customTitle
        )
    }

    /**
     * Each found subtype is created through its first constructor called with no arguments, so
     * that constructor must take none. doYourJob runs on every container before the list is
     * returned, so the containers are filled in before GTypesHolder and collectResources read
     * them.
     */
    private fun instantiateGapDocContainers() =
        REFLECTIONS.get()
            .getSubTypesOf(GapDocContainer::class.java)
            .also { logger.info { "Found ${it.size} doc containers" } }
            .map { it.constructors.first().newInstance() as GapDocContainer }
            .onEach {
                logger.debug { "Calling ${it::class.qualifiedName}" }
                it.doYourJob()
            }
}
