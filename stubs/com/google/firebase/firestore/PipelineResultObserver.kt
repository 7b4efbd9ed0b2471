// Stand-in for Firestore's PipelineResultObserver: gets what a pipeline run produced.
package com.google.firebase.firestore

import pipeline.PipelineResult

fun interface PipelineResultObserver {
    fun onNext(result: PipelineResult?)
}
