// Stand-ins for minified parts of androidx.fragment's transition code, under the names the calls use; the served
// Fragment keeps getEnterTransitionCallback() package-private, so a fragment stand-in is here too.
@file:Suppress("ClassName")

package androidx.fragment.app

import androidx.core.app.SharedElementCallback

open class Fragment(private val enterTransitionCallback: SharedElementCallback?) {
    open fun getEnterTransitionCallback(): SharedElementCallback? = enterTransitionCallback
}

/** A fragment's transition state; c is the fragment. */
class E0_2(val c: Fragment)

/** A back-stack transaction; o is true for a back navigation. */
class n_2(val o: Boolean)

/** An effect of a fragment operation; c.a is the controller that completes it. */
class e_2(val c: Operation) {

    class Operation(val a: Controller)

    class Controller {
        val completed = ArrayList<e_2>()

        fun c(effect: e_2) {
            completed.add(effect)
        }
    }
}
