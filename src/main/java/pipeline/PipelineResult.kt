package pipeline

/** What a pipeline run hands its observer: the documents it produced. */
class PipelineResult(@JvmField val documents: List<Map<String, Any?>>)
