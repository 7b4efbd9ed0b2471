/*
 * The documents of a pipeline run, each a map from field name to value.
 */
package pipeline

class PipelineResult(val documents: List<Map<String, Any?>>)
