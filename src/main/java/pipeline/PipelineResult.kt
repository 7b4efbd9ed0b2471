package pipeline

/** What a pipeline run hands its observer: the documents it produced. */
class PipelineResult(val documents: List<Map<String, Any?>>)
